/*
 * Receives the WeChat SDK's callback intent, hands it to the SDK, which dispatches the response to
 * onResp, and closes at once without showing anything. A successful login response leaves its code
 * in preferences for another screen to read.
 */
package cn.com.jalrenia.lingyang.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录的回调：登录成功时保存code，AccountCenter在onResume中读取。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, false);
		api.handleIntent(getIntent(), this);
		// finish() follows at once, so this screen only relays the result and never stays open.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// putSP commits synchronously, so the code is stored before this call returns. A
			// failed or cancelled login stores nothing and leaves any earlier code in place.
			T.putSP(this, Constant.WX_TEMP_LOGIN_CODE, Constant.WX_TEMP_LOGIN_CODE.toLowerCase(), ((SendAuth.Resp) resp).code);
		}
	}
}
