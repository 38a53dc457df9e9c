package cn.com.jalrenia.lingyang.ganguan;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class YinTongTest {

    static View v(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @Test
    public void puttingTheOatsInTheCanOpensTheNextGame() {
        // a paid account, simulated in the test only: the next game is VIP
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_VIP", 0).edit().putString("is_vip", "true").commit();
        YinTong a = startGame(YinTong.class, "ganguan");
        idleFor(1000);
        tap(a, v(a, "yt_maipian"));
        idleFor(1700);
        assertEquals(View.GONE, v(a, "yt_maipian").getVisibility());
        assertEquals("麦片", ((TextView) v(a, "yt_yt_txt")).getText().toString());
        idleFor(2100);
        assertNull(nextStarted());
        idleFor(1500);
        assertEquals(JiHeQianBan.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tapOnAnotherItemWhileOneFliesIsIgnored() {
        YinTong a = startGame(YinTong.class, "ganguan");
        idleFor(1000);
        tap(a, v(a, "yt_shaizhi"));
        tap(a, v(a, "yt_zhuzhi"));
        idleFor(1700);
        assertEquals(View.GONE, v(a, "yt_shaizhi").getVisibility());
        assertEquals(View.VISIBLE, v(a, "yt_zhuzhi").getVisibility());
        assertEquals("骰子", ((TextView) v(a, "yt_yt_txt")).getText().toString());
    }
}
