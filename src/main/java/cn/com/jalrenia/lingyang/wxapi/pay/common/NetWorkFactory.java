/*
 * Sends a WeChat Pay unified order. UnfiedOrder copies the order's fields into a key-sorted map,
 * signs them with WXpayUtils.genSign, writes each entry as an XML element in that order and posts
 * the document through a shared OkHttp client. The call returns at once. OkHttp's callback thread
 * hands the outcome to a main-looper Handler, so Success and Faiulre both run on the main thread.
 * Success gets the raw reply body, not parsed. Network errors, unreadable bodies and non-200
 * statuses go to Faiulre.
 */
package cn.com.jalrenia.lingyang.wxapi.pay.common;

import android.os.Handler;
import android.os.Looper;

import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.wxapi.pay.bean.OrederSendInfo;
import cn.com.jalrenia.lingyang.wxapi.pay.utils.WXpayUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 微信支付统一下单。
 */
public class NetWorkFactory {

	public interface Listerner {
		void Success(String o);

		void Faiulre(String e);
	}

	private static OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(10, TimeUnit.SECONDS)
			.build();
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 以微信统一下单的XML（订单参数加签名）POST到Constant.WX_PAY_UNIFIED_ORDER_URL。
	 * 返回的body交给Success，失败交给Faiulre，都在主线程调用。
	 */
	public static void UnfiedOrder(OrederSendInfo info, final Listerner listerner) {
		// A TreeMap keeps the keys sorted, so the elements come out in the same order genSign
		// signs them, with sign landing between out_trade_no and spbill_create_ip.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", info.getAppid());
		params.put("mch_id", info.getMch_id());
		params.put("nonce_str", info.getNonce_str());
		params.put("body", info.getBody());
		params.put("out_trade_no", info.getOut_trade_no());
		params.put("total_fee", info.getTotal_fee());
		params.put("spbill_create_ip", info.getSpbill_create_ip());
		params.put("notify_url", info.getNotify_url());
		params.put("trade_type", info.getTrade_type());
		// The signature is made before sign is put, so it covers only the nine order fields.
		// genSign skips null or empty values, while escape still writes them as empty elements.
		params.put("sign", WXpayUtils.genSign(params));

		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			xml.append('<').append(entry.getKey()).append('>')
					.append(escape(entry.getValue()))
					.append("</").append(entry.getKey()).append('>');
		}
		xml.append("</xml>");

		Request request = new Request.Builder()
				.url(Constant.WX_PAY_UNIFIED_ORDER_URL)
				.post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), xml.toString()))
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				handler.post(new Runnable() {
					public void run() {
						listerner.Faiulre(e.getMessage());
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) {
				final String body;
				try {
					// Reading the body is I/O, so it happens here on the callback thread. A read
					// failure is routed through onFailure, so the listener still gets Faiulre.
					body = response.body().string();
				} catch (IOException e) {
					onFailure(call, e);
					return;
				}
				final int code = response.code();
				handler.post(new Runnable() {
					public void run() {
						// Only exactly 200 counts as success: a 204 reply, for example, reaches
						// Faiulre as "HTTP 204".
						if (code == 200) {
							listerner.Success(body);
						} else {
							listerner.Faiulre("HTTP " + code);
						}
					}
				});
			}
		});
	}

	private static String escape(String value) {
		if (value == null) {
			return "";
		}
		// & is replaced first, so the & inside the later &lt; and &gt; is not escaped a second
		// time: a<b&c becomes a&lt;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
