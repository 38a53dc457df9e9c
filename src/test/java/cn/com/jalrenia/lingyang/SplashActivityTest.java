/*
 * Tests SplashActivity's consent dialog. Declining finishes the screen without storing anything;
 * agreeing stores consent, fetches the config from Constant.APP_SERVER_URL and starts Home. For
 * the ad rule, adFlagAfter serves each JSON body from a local HttpServer and replays the
 * agreement, so the AD preference written from that body can be read back. The server URL is
 * captured per test instance and restored in restore, which also stops the local server.
 */
package cn.com.jalrenia.lingyang;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final String serverUrl = Constant.APP_SERVER_URL;
    private HttpServer server;
    /**
     * volatile because HttpServer's thread reads this field in the handler while the test thread
     * writes it between launches.
     */
    private volatile String config;

    @After
    public void restore() {
        Constant.APP_SERVER_URL = serverUrl;
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void decliningFinishesAndStoresNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        click(ShadowDialog.getLatestDialog(), "暂不使用");
        assertTrue(splash.get().isFinishing());
        // Declining leaves IS_AGREE_YINGSI and AD at the defaults passed to getSP.
        assertEquals("false", T.getSP(app, "IS_AGREE_YINGSI", "is_agree_yingsi", "false"));
        assertEquals("none", T.getSP(app, "AD", "ad", "none"));
    }

    @Test
    public void agreeingReadsTheConfigAndReachesHome() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        click(ShadowDialog.getLatestDialog(), "同意使用");
        Intent next = waitForStart();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertEquals("true", T.getSP(app, "IS_AGREE_YINGSI", "is_agree_yingsi", "false"));
        assertEquals("true", T.getSP(app, "AD", "ad", "none"));
        assertEquals("false", T.getSP(app, "SHOW_CPU", "show_cpu", "none"));
        // With consent stored, a second launch shows no dialog.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adFlagFollowsTheConfigRule() throws Exception {
        // versionCode is 1: noadvalue 1 means this build gets no ads
        assertEquals("true", adFlagAfter("{\"ad\":\"true\",\"noadvalue\":\"0\"}", "x"));
        assertEquals("false", adFlagAfter("{\"ad\":\"true\",\"noadvalue\":\"1\"}", "x"));
        assertEquals("false", adFlagAfter("{\"ad\":\"no\",\"noadvalue\":\"0\"}", "x"));
        // Without an ad key, the preference keeps the value it had before, here x.
        assertEquals("x", adFlagAfter("{\"noadvalue\":\"0\"}", "x"));
    }

    private String adFlagAfter(String json, String before) throws Exception {
        if (server == null) {
            // Created once per test on port 0, so the system picks a free port; the URL is then
            // pointed at its /config path.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/config", exchange -> {
                byte[] body = config.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            Constant.APP_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
        }
        config = json;
        // AD is seeded with before, so a body without an ad key shows up as an unchanged value.
        T.putSP(app, "AD", "ad", before);
        Robolectric.buildActivity(SplashActivity.class).setup();
        click(ShadowDialog.getLatestDialog(), "同意使用");
        waitForStart();
        // Consent is reset so that the next call's launch shows the dialog again.
        T.putSP(app, "IS_AGREE_YINGSI", "is_agree_yingsi", "false");
        return T.getSP(app, "AD", "ad", "none");
    }

    private static Intent waitForStart() throws InterruptedException {
        // Up to 100 rounds of looper idle plus a 50 ms sleep, about 5 s in all, giving work off
        // the main thread time to finish.
        for (int i = 0; i < 100; i++) {
            GameTestSupport.idle();
            Intent next = GameTestSupport.nextStarted();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started");
    }

    private static void click(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the dialog's window for views showing that text and clicks the first; get(0)
        // throws if none matches.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertNotNull(dialog);
        found.get(0).performClick();
        GameTestSupport.idle();
    }
}
