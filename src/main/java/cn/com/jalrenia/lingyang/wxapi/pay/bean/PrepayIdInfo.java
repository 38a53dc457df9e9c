/*
 * Holds a unified-order reply as XStream reads it from the root xml element, one String per
 * element; callers can read only prepay_id.
 */
package cn.com.jalrenia.lingyang.wxapi.pay.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 微信支付统一下单的返回（XStream从 &lt;xml&gt; 中读取）。
 */
@XStreamAlias("xml")
public class PrepayIdInfo {
	private String return_code;
	private String return_msg;
	private String appid;
	private String mch_id;
	private String nonce_str;
	private String sign;
	private String result_code;
	private String prepay_id;
	private String trade_type;
	private String err_code;
	private String err_code_des;

	public String getPrepay_id() {
		return prepay_id;
	}
}
