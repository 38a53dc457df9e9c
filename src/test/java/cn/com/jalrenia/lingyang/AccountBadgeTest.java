package cn.com.jalrenia.lingyang;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.account.AccountCenter;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static cn.com.jalrenia.lingyang.ParseTestSupport.*;
import static cn.com.jalrenia.lingyang.GameTestSupport.v;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountBadgeTest {

    Application app = RuntimeEnvironment.getApplication();
    String config = Constant.APP_SERVER_URL;

    @Before
    public void setUp() {
        // Home's endless animations: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        // no config answer, so no update dialog: Home shows it from a thread of its own, and under
        // Robolectric that stops the main looper taking the posts of other threads
        Constant.APP_SERVER_URL = "http://127.0.0.1:9/config";
        start();
    }

    @After
    public void tearDown() throws Exception {
        Constant.APP_SERVER_URL = config;
        stop();
    }

    String sp(String file) {
        return T.getSP(app, file, file.toLowerCase(), "");
    }

    /** An account on the server as sign-ins and purchases left it, its id stored as the app stores it. */
    String account(int vip, int status) throws Exception {
        String id = rest("POST", "classes/Account_LingYang", "{\"openId\":\"o" + System.nanoTime()
                + "\",\"nickName\":\"n\",\"head\":\"\",\"vip\":" + vip + ",\"status\":" + status + "}").getString("objectId");
        T.putSP(app, "ACCOUNT_ID", "account_id", id);
        return id;
    }

    /** Starts the screen and waits until its badge has been drawn from the account. */
    TextView badge(Class<? extends Activity> screen, String name) throws Exception {
        Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("type", "ganguan")).setup().get();
        final ImageView head = (ImageView) v(a, name + "_account_head");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return head.getDrawable() != null;
            }
        });
        return (TextView) v(a, name + "_account_vip");
    }

    /** Taps the badge: AccountCenter opens, told where from. */
    String opened(TextView badge) {
        ((View) badge.getParent()).performClick();
        Intent it = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountCenter.class.getName(), it.getComponent().getClassName());
        return it.getStringExtra("from");
    }

    boolean pinned(String id) throws Exception {
        return ParseQuery.getQuery("Account_LingYang").fromLocalDatastore().whereEqualTo("objectId", id).count() == 1;
    }

    @Test
    public void homeFetchesAndPinsTheStoredAccountAndBadgesShowVip() throws Exception {
        String id = account(2, 0);
        TextView badge = badge(Home.class, "home");
        assertEquals("VIP", badge.getText().toString());
        assertEquals("true", sp("IS_VIP"));
        assertTrue(pinned(id));
        assertEquals(id, sp("ACCOUNT_ID"));
        assertEquals("home", opened(badge));
        badge = badge(Mulu.class, "mulu");
        assertEquals("VIP", badge.getText().toString());
        assertEquals("game", opened(badge));
    }

    @Test
    public void badgesFollowVipAndStatus() throws Exception {
        account(1, 0);
        T.putSP(app, "IS_VIP", "is_vip", "true");
        assertEquals("", badge(Home.class, "home").getText().toString());   // vip 1 keeps the text
        assertEquals("true", sp("IS_VIP"));

        account(0, 0);
        assertEquals("普通", badge(Home.class, "home").getText().toString());
        assertEquals("false", sp("IS_VIP"));
        assertEquals("普通", badge(Mulu.class, "mulu").getText().toString());

        final String id = account(2, 1);
        assertEquals("无广告", badge(Home.class, "home").getText().toString());
        assertEquals("当前用户状态异常", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp("ACCOUNT_ID"));
        assertEquals("false", sp("IS_VIP"));
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !pinned(id);
            }
        });

        // Mulu reads only the pinned copy: one left by an earlier Home visit
        ParseQuery.getQuery("Account_LingYang").get(id).pin();
        T.putSP(app, "ACCOUNT_ID", "account_id", id);
        assertEquals("无广告", badge(Mulu.class, "mulu").getText().toString());
        assertEquals("", sp("ACCOUNT_ID"));
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !pinned(id);
            }
        });
    }
}
