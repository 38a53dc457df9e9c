/*
 * Robolectric tests for the BuGuiZePinPan board, where piece bgzpp_fk_N belongs in hole
 * bgzpp_dong_N. A piece dropped on its own hole is hidden and gives its background Drawable to the
 * hole. A piece dropped on another hole stays visible, leaves that hole with no background and
 * keeps zhu_count at 17. Once all 17 pieces are placed and 1500 ms more pass, FenJieJiHePan must
 * be the next activity started. The last test checks that a piece still sliding into its hole
 * keeps its place while a second piece is dropped off the board.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.jalrenia.lingyang.GameTestSupport;
import cn.com.jalrenia.lingyang.util.T;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BuGuiZePinPanTest {
    private BuGuiZePinPan game;

    @Before
    public void start() {
        game = GameTestSupport.startGame(BuGuiZePinPan.class, "ganguan");
        GameTestSupport.idleFor(1000);
    }

    @Test
    public void everyPieceInItsHoleOpensFenJieJiHePan() {
        // the next game is VIP-only in the catalogue: a paid account, simulated here
        T.putSP(game, "IS_VIP", "is_vip", "true");
        // n runs 1 to 17, the count the refusal test expects zhu_count to start from, so the last
        // pass here is the one that completes the board.
        for (int n = 1; n <= 17; n++) {
            View piece = GameTestSupport.v(game, "bgzpp_fk_" + n);
            GameTestSupport.drag(game, piece, GameTestSupport.v(game, "bgzpp_dong_" + n));
            // 300 ms outlasts the 200 ms slide, so the checks below see the piece after it has
            // settled.
            GameTestSupport.idleFor(300);
            assertEquals(View.GONE, piece.getVisibility());
            // assertSame needs the hole to hold the very Drawable object the piece had, not an
            // equal copy.
            assertSame(piece.getBackground(), GameTestSupport.v(game, "bgzpp_dong_" + n).getBackground());
        }
        GameTestSupport.idleFor(1500);
        assertEquals("cn.com.jalrenia.lingyang.ganguan.FenJieJiHePan", GameTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void pieceOverAnotherHoleSnapsBackUncounted() {
        GameTestSupport.drag(game, GameTestSupport.v(game, "bgzpp_fk_1"), GameTestSupport.v(game, "bgzpp_dong_2"));
        GameTestSupport.idleFor(300);
        assertEquals(View.VISIBLE, GameTestSupport.v(game, "bgzpp_fk_1").getVisibility());
        assertNull(GameTestSupport.v(game, "bgzpp_dong_2").getBackground());
        // A refused drop must leave the count at its starting 17.
        assertEquals(17, game.zhu_count);
    }

    @Test
    public void pieceDroppedOffTheBoardWhileAnotherSlidesInLeavesThatOneInItsHole() {
        View piece = GameTestSupport.v(game, "bgzpp_fk_1"), hole = GameTestSupport.v(game, "bgzpp_dong_1");
        int[] p = new int[2], h = new int[2];
        piece.getLocationOnScreen(p);
        hole.getLocationOnScreen(h);
        long t = SystemClock.uptimeMillis();
        View window = game.getWindow().getDecorView();
        // These events go through the decor view by hand, and nothing idles after the UP. The
        // slide is therefore still running when the next drag begins.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0] + 5, p[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, h[0] + 5, h[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, h[0] + 5, h[1] + 5, 0));
        // the slide into the hole takes 200 ms: the next piece is let go on the tip before it ends
        GameTestSupport.drag(game, GameTestSupport.v(game, "bgzpp_fk_2"), GameTestSupport.v(game, "bgzpp_tip"));
        GameTestSupport.idleFor(300);
        assertEquals(View.GONE, piece.getVisibility());
        assertSame(piece.getBackground(), hole.getBackground());
    }
}
