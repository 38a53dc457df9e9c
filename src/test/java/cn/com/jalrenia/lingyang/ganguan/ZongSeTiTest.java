/*
 * Tests ZongSeTi, where ten prisms are stacked in order. Prism n goes on mark n and hides once it
 * is placed. After the tenth, HenXiangFenHongTa opens following a pause. Prism 2 dropped before
 * prism 1 snaps back to where it was.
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
public class ZongSeTiTest {

    @Test
    public void stackingEveryPrismInOrderOpensTheNextGame() {
        ZongSeTi a = startGame(ZongSeTi.class, "ganguan");
        // the next game is VIP: a paid account, simulated here only (after Mulu, which clears it)
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_VIP", 0).edit().putString("is_vip", "true").commit();
        idleFor(1000);
        for (int n = 1; n <= 10; n++) {
            // Mark n is expected to be showing before prism n is dropped onto it.
            assertEquals(View.VISIBLE, v(a, "zst_ying_" + n).getVisibility());
            drag(a, v(a, "zst_ti_" + n), v(a, "zst_ying_" + n));
            idleFor(300);
            assertEquals(View.INVISIBLE, v(a, "zst_ti_" + n).getVisibility());
        }
        assertNull(nextStarted());
        idleFor(1500);
        // The next game opens only after the 1.5 s idle, not at the moment the last prism lands.
        assertEquals(HenXiangFenHongTa.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void prismOutOfOrderSnapsBack() {
        ZongSeTi a = startGame(ZongSeTi.class, "ganguan");
        idleFor(1000);
        View prism = v(a, "zst_ti_2");
        int left = prism.getLeft(), top = prism.getTop();
        // Prism 2 is refused even on its own mark, because prism 1 has not been placed yet.
        drag(a, prism, v(a, "zst_ying_2"));
        idleFor(300);
        assertEquals(View.VISIBLE, prism.getVisibility());
        assertEquals(left, prism.getLeft());
        assertEquals(top, prism.getTop());
        assertEquals(View.INVISIBLE, v(a, "zst_ying_2").getVisibility());
    }
}
