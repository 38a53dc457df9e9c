/*
 * Tests for JiHeQianBan, where blue piece jhqb_blue_<shape> must be dropped on red outline
 * jhqb_red_<shape> for ten shapes. Each test starts its own activity instead of sharing one from a
 * @Before method. In the full run each piece becomes invisible, nothing starts until a further
 * 1500 ms pass, and then JiaoChaChuanXian starts and the board is finishing. A piece dropped on a
 * different shape must come back to its original left and top.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JiHeQianBanTest {
    /**
     * Ten shapes; the full run drags each blue piece once, in this order.
     */
    static final String[] SHAPES = {"zhengfangxing", "tuoyuanxing", "liubianxing", "tixing", "dunxing",
            "changfangxing", "huaxing", "shangjiaoxing", "jiaonangxing", "yuanxing"};

    @Test
    public void placingEveryShapeOpensTheNextGame() {
        JiHeQianBan a = startGame(JiHeQianBan.class, "ganguan");
        // the next game is VIP: a paid account, simulated here only (after Mulu, which clears it)
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_VIP", 0).edit().putString("is_vip", "true").commit();
        idleFor(1000);
        for (String s : SHAPES) {
            drag(a, v(a, "jhqb_blue_" + s), v(a, "jhqb_red_" + s));
            idleFor(300);
            assertEquals(View.INVISIBLE, v(a, "jhqb_blue_" + s).getVisibility());
        }
        // Nothing has started yet right after the last drop; the move to the next game only
        // appears once time passes.
        assertNull(nextStarted());
        idleFor(1500);
        assertEquals(JiaoChaChuanXian.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shapeDroppedOnAnotherShapeSnapsBack() {
        JiHeQianBan a = startGame(JiHeQianBan.class, "ganguan");
        idleFor(1000);
        View blue = v(a, "jhqb_blue_tixing");
        int left = blue.getLeft(), top = blue.getTop();
        drag(a, blue, v(a, "jhqb_red_yuanxing"));
        // 2000 ms is a longer wait, so that any return motion has ended before left and top are
        // compared.
        idleFor(2000);
        assertEquals(View.VISIBLE, blue.getVisibility());
        assertEquals(left, blue.getLeft());
        assertEquals(top, blue.getTop());
        assertNull(nextStarted());
    }
}
