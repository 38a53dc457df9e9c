/*
 * Tests ZuHeJiHeTiPan, the section's last game, where fifteen pieces named by shape and colour
 * each drop into their matching hole. When every hole is filled, the screen finishes after a pause
 * and starts nothing. A piece dropped into a hole of another shape returns to its place.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ZuHeJiHeTiPanTest {
    /**
     * Each entry serves both as the piece suffix after zhjhtp_fk_ and as the hole suffix after
     * zhjhtp_; wbx_red and wbx_red1 are separate pieces.
     */
    static final String[] PIECES = {"yx_red", "cfx_yellow", "cfx_blue", "sjx_red", "sjx_blue", "sjx_green",
            "zfx_blue", "zfx_yellow", "zfx_green", "zfx_red", "wbx_green", "wbx_blue", "wbx_red", "wbx_red1", "wbx_yellow"};

    @Test
    public void fillingEveryHoleEndsTheSection() {
        ZuHeJiHeTiPan a = startGame(ZuHeJiHeTiPan.class, "ganguan");
        idleFor(1000);
        for (String p : PIECES) {
            drag(a, v(a, "zhjhtp_fk_" + p), v(a, "zhjhtp_" + p));
            assertEquals(View.VISIBLE, v(a, "zhjhtp_" + p).getVisibility());
        }
        // The activity is still running at this point, so finishing happens only in the delayed
        // step after the idle.
        assertFalse(a.isFinishing());
        idleFor(1500);
        // the last game: the next entry is "more", so the screen closes back to the catalogue
        assertTrue(a.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void pieceDroppedInAHoleOfAnotherShapeSnapsBack() {
        ZuHeJiHeTiPan a = startGame(ZuHeJiHeTiPan.class, "ganguan");
        idleFor(1000);
        View piece = v(a, "zhjhtp_fk_cfx_yellow");
        int left = piece.getLeft(), top = piece.getTop();
        // The yellow cfx piece is dropped on the yx hole, which is a different shape, so the drop
        // is refused.
        drag(a, piece, v(a, "zhjhtp_dong_yx"));
        assertEquals(View.VISIBLE, piece.getVisibility());
        assertEquals(left, piece.getLeft());
        assertEquals(top, piece.getTop());
        assertEquals(View.INVISIBLE, v(a, "zhjhtp_cfx_yellow").getVisibility());
    }
}
