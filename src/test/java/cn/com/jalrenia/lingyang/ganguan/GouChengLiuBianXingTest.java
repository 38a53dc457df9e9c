/*
 * Tests for GouChengLiuBianXing, where piece gclbx_lbx_N goes on place gclbx_bg_N to build a
 * hexagon. A correct drop hides the piece and makes its place visible. A piece on another place
 * stays visible, that place stays invisible, and lbx_count remains 6. After all six pieces and
 * 1500 ms more, SiZiQi must be the next activity started.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.jalrenia.lingyang.GameTestSupport;
import cn.com.jalrenia.lingyang.util.T;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GouChengLiuBianXingTest {
    private GouChengLiuBianXing game;

    @Before
    public void start() {
        game = GameTestSupport.startGame(GouChengLiuBianXing.class, "ganguan");
        GameTestSupport.idleFor(1000);
    }

    @Test
    public void hexagonBuiltOpensSiZiQi() {
        // the next game is VIP-only in the catalogue: a paid account, simulated here
        T.putSP(game, "IS_VIP", "is_vip", "true");
        // Six drops, one for each place, matching the lbx_count of 6 that the refusal test expects
        // to stay untouched.
        for (int n = 1; n <= 6; n++) {
            GameTestSupport.drag(game, GameTestSupport.v(game, "gclbx_lbx_" + n), GameTestSupport.v(game, "gclbx_bg_" + n));
            // Waits 300 ms before reading visibility, as the refusal test also does.
            GameTestSupport.idleFor(300);
            assertEquals(View.INVISIBLE, GameTestSupport.v(game, "gclbx_lbx_" + n).getVisibility());
            assertEquals(View.VISIBLE, GameTestSupport.v(game, "gclbx_bg_" + n).getVisibility());
        }
        GameTestSupport.idleFor(1500);
        assertEquals("cn.com.jalrenia.lingyang.ganguan.SiZiQi", GameTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void pieceOnAnotherPlaceSnapsBackUncounted() {
        // Piece 1 aimed at place 2 is the smallest mismatch: a neighbouring number, not a far one.
        GameTestSupport.drag(game, GameTestSupport.v(game, "gclbx_lbx_1"), GameTestSupport.v(game, "gclbx_bg_2"));
        GameTestSupport.idleFor(300);
        assertEquals(View.VISIBLE, GameTestSupport.v(game, "gclbx_lbx_1").getVisibility());
        assertEquals(View.INVISIBLE, GameTestSupport.v(game, "gclbx_bg_2").getVisibility());
        assertEquals(6, game.lbx_count);
    }
}
