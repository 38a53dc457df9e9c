package cn.com.jalrenia.lingyang.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.GameSettingDetail;
import cn.com.jalrenia.lingyang.Home;
import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;
import cn.com.jalrenia.lingyang.wxapi.WXEntryActivity;
import cn.com.jalrenia.lingyang.wxapi.WXPayEntryActivity;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static cn.com.jalrenia.lingyang.ParseTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    Application app = RuntimeEnvironment.getApplication();
    ActivityController<AccountCenter> c;
    AccountCenter a;

    @Before
    public void setUp() {
        start();
        // opened from Home's account badge
        c = Robolectric.buildActivity(AccountCenter.class, new Intent().putExtra("from", "home")).setup();
        a = c.get();
    }

    @After
    public void tearDown() throws Exception {
        stop();
    }

    /**
     * Reads a preference whose file is the given name and whose key is that name lower-cased. For
     * example, sp("IS_VIP") reads file IS_VIP, key is_vip; the result is an empty string when
     * unset.
     */
    String sp(String file) {
        return T.getSP(app, file, file.toLowerCase(), "");
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the next started activity intent, or null when the click started nothing.
     */
    Intent click(int id) {
        a.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    void awaitText(final int id, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(id));
            }
        });
    }

    /** The sign-in that WeChat's user-info answer leads to; returns the stored account id. */
    String login(String openId, String nickName) throws Exception {
        // Calls the lookup directly with an empty avatar URL. Waiting for the nickname to show
        // means the account has loaded and ACCOUNT_ID has been stored.
        a.getAccountByOpenIdFromServer(openId, "u", nickName, "");
        awaitText(R.id.account_info_detail_nickname, nickName);
        return sp("ACCOUNT_ID");
    }

    /** The user is in WeChat: its answer reaches the callback activity in the intent WeChat sends (built as
     *  the SDK's MMessageActV2.send builds it), which finishes, and AccountCenter resumes. */
    void wechat(BaseResp resp, Class<? extends Activity> target) {
        // Paused first, as if the user had left for WeChat; it is resumed only after the callback
        // activity has finished.
        c.pause();
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = target.getName();
        args.bundle = b;
        MMessageActV2.send(app, args);
        // The callback activity is built from the intent that send queued, and it must finish
        // during setup.
        assertTrue(Robolectric.buildActivity(target, shadowOf(app).getNextStartedActivity()).setup().get().isFinishing());
        c.resume();
    }

    /** WeChat Pay's answer to a paid order: only a test sends it. */
    void paid(int errCode) {
        PayResp p = new PayResp();
        p.errCode = errCode;
        // Each call sends a different prepay id.
        p.prepayId = "wx" + System.nanoTime();
        wechat(p, WXPayEntryActivity.class);
    }

    JSONObject server(String id) throws Exception {
        return rest("GET", "classes/Account_LingYang/" + id, null);
    }

    @Test
    public void loggedOutShowsLoginAndPricesAndLoginFindsNoWechat() {
        // The price is stored before rebuilding the activity, because the one from setUp was
        // created without it.
        T.putSP(app, "VIP_PRICE", "vip_price", "30");   // as Home stores it from the config server
        c = Robolectric.buildActivity(AccountCenter.class, new Intent().putExtra("from", "home")).setup();
        a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.account_info_login_ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.account_info_detail_ll).getVisibility());
        assertEquals("限时抢购：30元", text(R.id.account_center_price));
        // The original-price line names the month 30 days from now.
        String month = T.format(T.dateAdd(new Date(), 30, TimeUnit.DAYS), "yyyy年MM月");
        assertEquals("(" + month + "恢复原价50元)", text(R.id.account_center_yuanjia));
        click(R.id.account_info_login_rl);
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

        TextView links = (TextView) a.findViewById(R.id.account_info_login_yinsi);
        // The first two clickable spans open GameSettingDetail with Constant.yonghuxieyi and then
        // Constant.yingsi as the html extra.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        String[] html = {Constant.yonghuxieyi, Constant.yingsi};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            Intent it = shadowOf(app).getNextStartedActivity();
            assertEquals(GameSettingDetail.class.getName(), it.getComponent().getClassName());
            assertEquals(html[i], it.getStringExtra("html"));
        }
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Home.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void wechatLoginCodeIsTriedAndAccountIsCreatedThenUpdated() throws Exception {
        // the sign-in URLs are out of reach here: short timeouts, so no test waits on them
        Field client = OkHttpUtils.class.getDeclaredField("client");
        Field handler = OkHttpUtils.class.getDeclaredField("mainHandler");
        client.setAccessible(true);
        handler.setAccessible(true);
        // OkHttpUtils keeps its client and callback handler in static fields. Replacing them gives
        // 1 s timeouts and posts callbacks to the main looper, which await runs.
        client.set(null, new OkHttpClient.Builder().connectTimeout(1, TimeUnit.SECONDS).readTimeout(1, TimeUnit.SECONDS).build());
        handler.set(null, new Handler(Looper.getMainLooper()));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code1";
        wechat(resp, WXEntryActivity.class);
        // WXEntryActivity stores the code before the failed exchange shows its toast.
        assertEquals("code1", sp(Constant.WX_TEMP_LOGIN_CODE));
        awaitToast("微信用户信息返回错误");
        client.set(null, null);

        String openId = "o" + System.nanoTime();
        // The first sign-in for a new openId creates the account with vip 0 and keeps a copy in
        // the local datastore; the temporary code is cleared.
        String id = login(openId, "小明");
        assertEquals("等级：普通用户", text(R.id.account_info_detail_vip));
        JSONObject o = server(id);
        assertEquals(openId, o.getString("openId"));
        assertEquals(0, o.getInt("vip"));
        assertEquals("小明", ParseQuery.getQuery("Account_LingYang").fromLocalDatastore().get(id).getString("nickName"));
        assertEquals("", sp(Constant.WX_TEMP_LOGIN_CODE));

        // Signing in again with the same openId returns the same id, updates the nickname and
        // leaves a single object for that openId.
        assertEquals(id, login(openId, "小红"));
        assertEquals("小红", server(id).getString("nickName"));
        assertEquals(1, rest("GET", "classes/Account_LingYang?where=" + URLEncoder.encode("{\"openId\":\"" + openId + "\"}", "UTF-8"), null).getJSONArray("results").length());
    }

    @Test
    public void signInWhoseAvatarCannotBeFetchedShowsTheFallbackHead() throws Exception {
        final ImageView head = (ImageView) a.findViewById(R.id.account_info_head);
        // Cleared so the wait below ends only once a drawable is set again.
        head.setImageDrawable(null);
        String openId = "o" + System.nanoTime();
        // The avatar URL points at a local port with nothing to fetch, so the fallback resource
        // ends up on the head view.
        a.getAccountByOpenIdFromServer(openId, "u", "小明", "http://127.0.0.1:9/head.png");
        awaitText(R.id.account_info_detail_nickname, "小明");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return head.getDrawable() != null;
            }
        });
        assertEquals(R.drawable.icon_account_head, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertEquals(openId, server(sp("ACCOUNT_ID")).getString("openId"));
    }

    @Test
    public void buyingNeedsLoginOrderStaysUnpaidAndOnlyPaymentCallbackMakesVip() throws Exception {
        click(R.id.account_vip_pay_rl);
        awaitToast("请先登陆！");

        String id = login("o" + System.nanoTime(), "n");
        // Emptied so the wait below can tell when the order service writes a new order id.
        Constant.WX_PAY_PARTNER_ORDER_ID = "";
        click(R.id.account_vip_pay_rl);
        assertEquals("支付中...", text(R.id.account_vip_pay_rl_txt));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !Constant.WX_PAY_PARTNER_ORDER_ID.isEmpty();   // the order service has answered
            }
        });
        // Creating the order alone changes nothing: the button keeps its paying text, vip stays 0
        // on the server and IS_VIP stays false.
        assertEquals("支付中...", text(R.id.account_vip_pay_rl_txt));
        assertEquals(0, server(id).getInt("vip"));
        assertEquals("false", sp("IS_VIP"));

        // Only the payment callback makes the user VIP. vip becomes 2, the order id and the
        // channel local are saved on the server, and IS_VIP turns true.
        paid(BaseResp.ErrCode.ERR_OK);
        awaitText(R.id.account_info_detail_vip, "等级：VIP");
        assertEquals("立即购买", text(R.id.account_vip_pay_rl_txt));
        JSONObject o = server(id);
        assertEquals(2, o.getInt("vip"));
        assertEquals(Constant.WX_PAY_PARTNER_ORDER_ID, o.getString("orderId"));
        assertEquals("local", o.getString("channel"));
        assertEquals("true", sp("IS_VIP"));
        // The stored prepay id is cleared asynchronously, so the test waits for it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sp(Constant.WX_TEMP_PREPAY_ID).isEmpty();
            }
        });

        // Buying again as a VIP only shows a toast.
        click(R.id.account_vip_pay_rl);
        awaitToast("您已是尊贵的永久会员，无需再充值！");
    }

    @Test
    public void cancelledPaymentDeniedLoginAndBlockedAccountChangeNothing() throws Exception {
        // A cancelled payment stores no prepay id, and a denied sign-in stores no code.
        paid(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("", sp(Constant.WX_TEMP_PREPAY_ID));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c";
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        wechat(resp, WXEntryActivity.class);
        assertEquals("", sp(Constant.WX_TEMP_LOGIN_CODE));

        // an account the server has blocked (status 1), pinned by an earlier visit
        String id = rest("POST", "classes/Account_LingYang", "{\"openId\":\"o" + System.nanoTime() + "\",\"vip\":2,\"status\":1}").getString("objectId");
        ParseQuery.getQuery("Account_LingYang").get(id).pin();
        T.putSP(app, "ACCOUNT_ID", "account_id", id);
        c = Robolectric.buildActivity(AccountCenter.class, new Intent().putExtra("from", "game")).setup();
        a = c.get();
        awaitToast("退出登陆成功");
        // showedToast checks every toast shown in the test, not just the latest, which is the
        // sign-out one.
        assertTrue(ShadowToast.showedToast("当前用户状态异常"));
        assertEquals("", sp("ACCOUNT_ID"));
        assertEquals("false", sp("IS_VIP"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.account_info_login_ll).getVisibility());
    }

    @Test
    public void logoutDeleteAccountAndContactUs() throws Exception {
        // With nobody signed in, logout and contact-us each only show a toast.
        click(R.id.account_logout_ll_logout);
        assertEquals("当前没有登陆用户", ShadowToast.getTextOfLatestToast());
        click(R.id.account_logout_ll_contactus);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());

        String openId = "o" + System.nanoTime();
        final String id = login(openId, "n");
        click(R.id.account_logout_ll_logout);
        assertEquals("退出登陆成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp("ACCOUNT_ID"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.account_info_login_ll).getVisibility());
        // Logout also removes the local copy, possibly after the toast, hence the wait.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ParseQuery.getQuery("Account_LingYang").fromLocalDatastore().whereEqualTo("objectId", id).count() == 0;
            }
        });

        // The same openId maps back to the same object, so id still names it for the checks below.
        login(openId, "m");
        paid(BaseResp.ErrCode.ERR_OK);
        awaitText(R.id.account_info_detail_vip, "等级：VIP");
        // Deletion asks for confirmation in a dialog; its button is found by its text and clicked.
        click(R.id.account_logout_ll_del);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<View>();
        dialog.findViewsWithText(found, "确定注销", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        awaitToast("账号已注销");
        ParseObject o = ParseQuery.getQuery("Account_LingYang").get(id);
        // Deletion keeps the server object but drops vip to 0 and sets expireAt to the time of
        // deletion, within the last 60 s.
        assertEquals(0, o.getInt("vip"));
        assertTrue(System.currentTimeMillis() - o.getDate("expireAt").getTime() < 60000);
        assertEquals("", sp("ACCOUNT_ID"));
        assertEquals("false", sp("IS_VIP"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.account_info_login_ll).getVisibility());
    }
}
