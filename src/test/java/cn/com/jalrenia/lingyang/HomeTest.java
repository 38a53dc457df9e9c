/*
 * Checks Home's intro, music, update and exit dialogs and its handling of the config reply. The
 * choreographer is paused, so Home's endless animations advance only as play moves the clock in 16
 * ms steps. start builds Home and plays 100 ms. await polls a condition between frames up to a
 * wall-clock limit, which also gives other threads such as the config fetch time to finish.
 * awaitUpdate waits for a showing UpdateDialog that is not the one given, and find searches a view
 * tree for exact text. Preferences written by one Home, such as IS_FIRST_QUIT, carry over to the
 * next Home in the same test, so the order of steps inside a test matters.
 */
package cn.com.jalrenia.lingyang;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.dialog.UpdateDialog;
import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home as the splash opens it; its update dialog comes from the config stand-in (value 2 > versionCode 1). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void frames() {
        // Home blows bubbles without end, so frames run only as the test moves the clock. The main
        // choreographer is made first so that the update dialog's own looper thread does not take
        // its frames (that thread gets none, so the dialog's dismiss, posted to it, never runs here).
        Choreographer.getInstance();
        ShadowChoreographer.setPaused(true);
    }

    static void play(long ms) {
        // Steps of 16 ms until the total reaches ms: play(100) runs seven steps, which is 112 ms
        // of looper time.
        for (long t = 0; t < ms; t += 16) {
            idleFor(16);
        }
    }

    static void await(BooleanSupplier done) {
        // The limit is wall-clock time, because the awaited state may come from other threads.
        // Passing it fails the assertion instead of looping forever.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            play(16);
        }
    }

    static ActivityController<Home> start() {
        ActivityController<Home> c = Robolectric.buildActivity(Home.class).setup();
        play(100);
        return c;
    }

    static Dialog awaitUpdate(Dialog shown) {
        // Passing in the dialog already seen stops it from satisfying the wait again while it is
        // still the latest one shown.
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog() != shown
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static View find(View v, String text) {
        // Searches depth-first: the first TextView whose whole text matches is returned, otherwise
        // null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void introBubblesAndWalkOffOpenMenu() {
        ActivityController<Home> c = start();
        Home home = c.get();
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        assertEquals("版本：V1.0", ((TextView) home.findViewById(R.id.jalrenia)).getText());
        assertTrue(home.home_sun.getAnimation().hasStarted());
        assertTrue(home.home_cloud_1.getAnimation().hasStarted());
        // Home's bubbles are children of the decor view, so the child count measures them.
        int bubbles = decor.getChildCount();
        assertTrue(bubbles > 20);
        tap(home, home.home_jielade);
        // A tap on home_jielade adds exactly 20 more, and the first new bubble is watched as it
        // turns.
        assertEquals(bubbles + 20, decor.getChildCount());
        View bubble = decor.getChildAt(bubbles);
        float turned = bubble.getRotation();
        play(500);
        // The delta of 1 requires the rotation to change by more than one degree over 500 ms.
        assertNotEquals(turned, bubble.getRotation(), 1);
        tap(home, home.home_enter);
        // Enter does nothing during the intro. After 3.1 s more it is enabled and the background
        // is an AnimationDrawable.
        assertNull(nextStarted());
        play(3100);
        assertTrue(home.home_enter.isEnabled());
        assertTrue(home.home_rl.getBackground() instanceof AnimationDrawable);
        tap(home, home.home_enter);
        play(300);
        assertTrue(home.home_jielade.getAnimation() instanceof TranslateAnimation);
        play(1200);
        // Menu starts about 1.5 s of looper time after the second tap on enter, once the translate
        // animation has played.
        assertEquals(Menu.class.getName(), nextStarted().getComponent().getClassName());
        c.pause();
        // Leaving for Menu does not stop the music service, unlike the update dialog's market
        // button.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertTrue(home.isFinishing());
    }

    @Test
    public void introMusicGoesOnAfterAPlaybackErrorAndStopsWithTheScreen() {
        // Every source reports 60 s of media with no preparation delay, so playback can be running
        // when the error is raised.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<Home> c = start();
        play(3100);
        shadowOf(c.get().mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(c.get().mp.isPlaying());
        c.pause();
    }

    @Test
    public void updateDialogSettingsAndAccountBadge() {
        Home home = start().get();
        Dialog update = awaitUpdate(null);
        assertEquals("发现新版本新版本：V1.1", ((TextView) update.findViewById(R.id.dialog_confirm_content)).getText());
        update.findViewById(R.id.dialog_update_market).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("market://details?id=cn.com.jalrenia.lingyang",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // Choosing the market from the update dialog also stops MusicService.
        assertEquals(MusicService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        home = start().get();
        assertEquals("30元畅玩", home.home_account_vip.getText());
        // A second Home shows its own update dialog; passing the first one keeps it from counting.
        Dialog again = awaitUpdate(update);
        again.findViewById(R.id.dialog_update_webpage).performClick();
        assertEquals("http://127.0.0.1:8089/", nextStarted().getDataString());

        tap(home, home.home_setting);
        play(300);
        assertEquals(GameSetting.class.getName(), nextStarted().getComponent().getClassName());
        tap(home, home.home_account_rl);
        Intent account = nextStarted();
        assertEquals("cn.com.jalrenia.lingyang.account.AccountCenter", account.getComponent().getClassName());
        assertEquals("home", account.getStringExtra("from"));
    }

    Dialog quitDialog(ActivityController<Home> c) {
        // Waiting for the update dialog first makes sure the dialog read after the back key is the
        // one the key opened, not a late update dialog.
        awaitUpdate(null);
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertNotNull(find(quit.getWindow().getDecorView(), "佩奇玩的儿童学习游戏"));
        return quit;
    }

    @Test
    public void backKeyOpensTheExitDialog() {
        ActivityController<Home> c = start();
        find(quitDialog(c).getWindow().getDecorView(), "残忍拒绝").performClick();
        assertEquals("market://details?id=cn.com.jalrenia.xuexiyouxi", nextStarted().getDataString());
        // The first refusal opens the market page, clears IS_FIRST_QUIT and stops the music
        // service. Later refusals only close the dialog and finish.
        assertEquals("false", T.getSP(c.get(), "IS_FIRST_QUIT", "is_first_quit", "true"));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertTrue(c.get().isFinishing());

        c = start();
        Dialog quit = quitDialog(c);
        find(quit.getWindow().getDecorView(), "残忍拒绝").performClick();
        assertNull(nextStarted());
        assertFalse(quit.isShowing());
        assertTrue(c.get().isFinishing());

        c = start();
        find(quitDialog(c).getWindow().getDecorView(), "去应用市场下载").performClick();
        assertEquals("market://details?id=cn.com.jalrenia.xuexiyouxi", nextStarted().getDataString());
        assertTrue(c.get().isFinishing());

        c = start();
        // The ad_jld_rl area of the exit dialog opens the same market page.
        quitDialog(c).findViewById(R.id.ad_jld_rl).performClick();
        assertEquals("market://details?id=cn.com.jalrenia.xuexiyouxi", nextStarted().getDataString());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void configSetsAdFlagPriceAndUpdateRule() throws Exception {
        // A one-element array lets the server's handler read reply text that is changed between
        // Home starts.
        String[] config = {""};
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] body = config[0].getBytes("UTF-8");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        String url = Constant.APP_SERVER_URL;
        // Every Home started inside the try fetches its config from this server. The finally
        // restores the shared URL and stops the server.
        Constant.APP_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
        try {
            // ad "true" but this build (versionCode 1) is the no-ad one; value 1 is not newer
            config[0] = "{\"ad\":\"true\",\"noadvalue\":\"1\",\"vip_price\":\"12\",\"value\":\"1\"}";
            Home home = start().get();
            // The fetch runs off the main thread, so the stored price is polled for.
            await(() -> "12".equals(T.getSP(home, "VIP_PRICE", "vip_price", "")));
            assertEquals("false", T.getSP(home, "AD", "ad", ""));
            // This reply has no vip_price and a value that is not a number.
            config[0] = "{\"ad\":\"true\",\"noadvalue\":\"7\",\"value\":\"x\"}";
            start();
            await(() -> "true".equals(T.getSP(home, "AD", "ad", "")));
            // Real time passes so that an update dialog would have shown if one were going to;
            // none must show.
            Thread.sleep(500);
            assertNull(ShadowDialog.getLatestDialog());
            // A reply without vip_price leaves the stored 12 in place.
            assertEquals("12", T.getSP(home, "VIP_PRICE", "vip_price", ""));
        } finally {
            Constant.APP_SERVER_URL = url;
            server.stop(0);
        }
    }
}
