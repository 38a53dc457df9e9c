package cn.com.jalrenia.lingyang.ganguan;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JiaoChaChuanXianTest {

    static View v(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @Test
    public void lacingEveryButtonOpensTheNextGame() {
        JiaoChaChuanXian a = startGame(JiaoChaChuanXian.class, "ganguan");
        // the next game is VIP: a paid account, simulated here only (after Mulu, which clears it)
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_VIP", 0).edit().putString("is_vip", "true").commit();
        idleFor(1000);
        // crosswise: left 1 to right 6, left 2 to right 5, ...
        for (int i = 1; i <= 6; i++) {
            drag(a, v(a, "jccx_q_" + i), v(a, "jccx_a_" + (7 - i)));
        }
        assertNull(nextStarted());
        idleFor(1500);
        assertEquals(GouChengShanJiaoXing.class.getName(), nextStarted().getComponent().getClassName());
    }
}
