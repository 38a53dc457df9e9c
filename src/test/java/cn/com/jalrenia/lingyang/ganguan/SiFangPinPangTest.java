/*
 * Robolectric tests for the SiFangPinPang puzzle, where nine shapes are dragged into their slots.
 * In the first test each filled slot turns visible at once, but BuGuiZePinPan starts only after a
 * further pause. In the second, a shape dropped in a slot that is not its own keeps its place and
 * the slot stays hidden. The third shifts the board sideways and checks that a dragged shape still
 * moves by exactly the finger's distance.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.os.SystemClock;
import android.view.MotionEvent;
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
            // Shape i belongs in slot i, and the slot is expected to be VISIBLE right after the
            // drop, before any idling.
            drag(a, v(a, "sfpp_shape_" + i), v(a, "sfpp_" + i));
            assertEquals(View.VISIBLE, v(a, "sfpp_" + i).getVisibility());
        }
        // Nothing is started at the moment the last slot fills; the next game waits for the 1.5 s
        // idle below.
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
        // Slot 2 stays hidden because shape 1 does not belong there.
        assertEquals(View.INVISIBLE, v(a, "sfpp_2").getVisibility());
    }

    @Test
    public void shapeFollowsTheFingerWhenTheBoardStandsOffTheLeftEdge() {
        SiFangPinPang a = startGame(SiFangPinPang.class, "ganguan");
        idleFor(1000);
        // Moving the board 40 px right makes screen and layout coordinates differ, so the drag has
        // to follow the finger's relative motion.
        a.sfpp_rl.setTranslationX(40);
        View piece = v(a, "sfpp_shape_1");
        int left = piece.getLeft();
        int[] p = new int[2];
        piece.getLocationOnScreen(p);
        long t = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0] + 5, p[1] + 5, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[0] + 15, p[1] + 5, 0));
        // The finger moves from x+5 to x+15, so the piece's left edge must move by exactly 10, not
        // by 10 plus the 40 px shift.
        assertEquals(left + 10, piece.getLeft());
    }
}
