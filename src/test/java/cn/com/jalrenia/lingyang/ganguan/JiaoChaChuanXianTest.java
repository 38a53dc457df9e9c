package cn.com.jalrenia.lingyang.ganguan;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JiaoChaChuanXianTest {

    @Test
    public void lacingEveryButtonOpensTheNextGame() {
        JiaoChaChuanXian a = startGame(JiaoChaChuanXian.class, "ganguan");
        // the next game is VIP: a paid account, simulated here only (after Mulu, which clears it)
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_VIP", 0).edit().putString("is_vip", "true").commit();
        idleFor(1000);
        // crosswise: left 1 to right 6, left 2 to right 5, ...
        for (int i = 1; i <= 5; i++) {
            drag(a, v(a, "jccx_q_" + i), v(a, "jccx_a_" + (7 - i)));
        }
        // right 6 already holds left 1's thread: left 6 laces nothing there
        drag(a, v(a, "jccx_q_6"), v(a, "jccx_a_6"));
        idleFor(1500);
        assertNull(nextStarted());
        drag(a, v(a, "jccx_q_6"), v(a, "jccx_a_1"));
        assertNull(nextStarted());
        idleFor(1500);
        assertEquals(GouChengShanJiaoXing.class.getName(), nextStarted().getComponent().getClassName());
    }
}
