package cn.com.jalrenia.lingyang.ganguan;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SiFangPinPangTest {

    @Test
    public void fillingEverySlotOpensTheNextGame() {
        SiFangPinPang a = startGame(SiFangPinPang.class, "ganguan");
        // the next game is VIP: a paid account, simulated here only (after Mulu, which clears it)
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_VIP", 0).edit().putString("is_vip", "true").commit();
        idleFor(1000);
        for (int i = 1; i <= 9; i++) {
            drag(a, v(a, "sfpp_shape_" + i), v(a, "sfpp_" + i));
            assertEquals(View.VISIBLE, v(a, "sfpp_" + i).getVisibility());
        }
        assertNull(nextStarted());
        idleFor(1500);
        assertEquals(BuGuiZePinPan.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pieceDroppedInAnotherSlotSnapsBack() {
        SiFangPinPang a = startGame(SiFangPinPang.class, "ganguan");
        idleFor(1000);
        View piece = v(a, "sfpp_shape_1");
        int left = piece.getLeft(), top = piece.getTop();
        drag(a, piece, v(a, "sfpp_2"));
        assertEquals(View.VISIBLE, piece.getVisibility());
        assertEquals(left, piece.getLeft());
        assertEquals(top, piece.getTop());
        assertEquals(View.INVISIBLE, v(a, "sfpp_2").getVisibility());
    }
}
