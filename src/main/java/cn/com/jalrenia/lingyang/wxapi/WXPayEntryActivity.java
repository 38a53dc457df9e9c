/*
 * Reuses the parent's onCreate, which hands the intent to the SDK and then finishes. onResp is
 * replaced so that only a successful pay response stores its prepayId, in file WX_TEMP_PREPAY_ID
 * under the lowercase key.
 */
package cn.com.jalrenia.lingyang.wxapi;

import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * 微信支付的回调：支付成功时保存prepayId，AccountCenter在onResume中读取。
 */
public class WXPayEntryActivity extends WXEntryActivity {

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == 0) {
			T.putSP(this, Constant.WX_TEMP_PREPAY_ID, Constant.WX_TEMP_PREPAY_ID.toLowerCase(), ((PayResp) resp).prepayId);
		}
	}
}
