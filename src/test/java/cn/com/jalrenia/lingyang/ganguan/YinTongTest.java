package cn.com.jalrenia.lingyang.ganguan;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YinTongTest {

    @Test
    public void puttingTheOatsInTheCanOpensTheNextGame() {
        YinTong a = startGame(YinTong.class, "ganguan");
        // the next game is VIP: a paid account, simulated here only (after Mulu, which clears it)
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_VIP", 0).edit().putString("is_vip", "true").commit();
        idleFor(1000);
        tap(a, v(a, "yt_maipian"));    // the looper runs the flight and the can's shake to their ends
        assertEquals(View.GONE, v(a, "yt_maipian").getVisibility());
        assertEquals("麦片", ((TextView) v(a, "yt_yt_txt")).getText().toString());
        assertNull(nextStarted());
        idleFor(1500);
        assertEquals(JiHeQianBan.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tapOnAnotherItemWhileOneFliesIsIgnored() {
        YinTong a = startGame(YinTong.class, "ganguan");
        idleFor(1000);
        View shaizhi = v(a, "yt_shaizhi"), zhuzhi = v(a, "yt_zhuzhi");
        int[] at = new int[2];
        shaizhi.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + 20, at[1] + 20, 0));
        }
        while (zhuzhi.isEnabled()) {    // only until the first tap's click has started the flight
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, shaizhi.getVisibility());
        tap(a, zhuzhi);
        assertEquals(View.GONE, shaizhi.getVisibility());
        assertEquals(View.VISIBLE, zhuzhi.getVisibility());
        assertEquals("骰子", ((TextView) v(a, "yt_yt_txt")).getText().toString());
    }

    @Test
    public void anItemTappedWhileTheCanShakesStaysPut() {
        YinTong a = startGame(YinTong.class, "ganguan");
        idleFor(1000);
        v(a, "yt_yt").performClick();    // the can shakes for 2 s; the looper has not run yet
        tap(a, v(a, "yt_sha"));
        assertEquals(View.VISIBLE, v(a, "yt_sha").getVisibility());
    }

    @Test
    public void tappingTheCanWhileItShakesWithTheOatsStillOpensTheNextGame() {
        YinTong a = startGame(YinTong.class, "ganguan");
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_VIP", 0).edit().putString("is_vip", "true").commit();
        idleFor(1000);
        View oats = v(a, "yt_maipian");
        oats.performClick();
        while (oats.getVisibility() != View.GONE) {    // until the oats are in and the can shakes
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        tap(a, v(a, "yt_yt"));    // the looper runs the shake to its end
        idleFor(1500);
        assertEquals(JiHeQianBan.class.getName(), nextStarted().getComponent().getClassName());
    }
}
