/*
 * Makes the random strings and MD5 signatures that WeChat Pay requests need, and fills a PayReq
 * for launching payment. genSign serves both NetWorkFactory's unified order and genPayReq, so both
 * share one format: sorted keys, empty values skipped, merchant key last. toHex writes uppercase
 * hex; signatures keep it, and nonces are lowercased.
 */
package cn.com.jalrenia.lingyang.wxapi.pay.utils;

import cn.com.jalrenia.lingyang.util.Constant;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * 微信支付：随机串、签名和调起支付的请求。
 */
public class WXpayUtils {

	/**
	 * 32位16进制随机串
	 */
	public static String genNonceStr() {
		// 16 random bytes become 32 hex characters.
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		return toHex(bytes).toLowerCase();
	}

	/**
	 * 签名：参数按名字排序（空值不参与），拼成 k1=v1&k2=v2&key=商户密钥，MD5后转大写。
	 */
	public static String genSign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// Copying into a TreeMap sorts the keys of any Map: {b=2, a=1, c=} gives a=1&b=2&key=
		// followed by the merchant key.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (entry.getValue() != null && entry.getValue().length() > 0) {
				sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}
		sb.append("key=").append(Constant.WX_PAY_API_KEY);
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return toHex(md5.digest(sb.toString().getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 填好调起微信支付的请求
	 */
	public static void genPayReq(String prepayId, PayReq req) {
		req.appId = Constant.WX_APP_ID;
		req.partnerId = Constant.WX_PAY_PARTNER_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		// The timestamp is whole seconds since the epoch.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		// These lowercase names, not PayReq's field names, are what gets signed, over exactly
		// these six values.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		req.sign = genSign(params);
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
