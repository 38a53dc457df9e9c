/*
 * Tests for HenXiangFenHongTa, where row pieces hxfht_ti_N are laid on spots hxfht_ying_N in order
 * from piece 1. Each correct drop hides the piece and shows the next spot. A piece dropped out of
 * turn finds its spot invisible, stays where it is and leaves ti_count at 8. Once all eight pieces
 * are placed, ChangBang must start.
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
public class HenXiangFenHongTaTest {
    private HenXiangFenHongTa game;

    @Before
    public void start() {
        game = GameTestSupport.startGame(HenXiangFenHongTa.class, "ganguan");
        GameTestSupport.idleFor(1000);
    }

    @Test
    public void rowBuiltFromTheLargestOpensChangBang() {
        // the next game is VIP-only in the catalogue: a paid account, simulated here
        T.putSP(game, "IS_VIP", "is_vip", "true");
        for (int n = 1; n <= 8; n++) {
            GameTestSupport.drag(game, GameTestSupport.v(game, "hxfht_ti_" + n), GameTestSupport.v(game, "hxfht_ying_" + n));
            GameTestSupport.idleFor(300);
            assertEquals(View.INVISIBLE, GameTestSupport.v(game, "hxfht_ti_" + n).getVisibility());
            // Math.min caps at 8: there is no ninth spot after the last piece, so the check falls
            // back to spot 8, which must still be visible.
            assertEquals(View.VISIBLE, GameTestSupport.v(game, "hxfht_ying_" + Math.min(n + 1, 8)).getVisibility());
        }
        GameTestSupport.idleFor(1500);
        assertEquals("cn.com.jalrenia.lingyang.ganguan.ChangBang", GameTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void pieceOutOfTurnSnapsBackUncounted() {
        // Piece 2 is moved before piece 1 has revealed spot 2, so this drop is out of turn.
        GameTestSupport.drag(game, GameTestSupport.v(game, "hxfht_ti_2"), GameTestSupport.v(game, "hxfht_ying_2"));
        assertEquals(View.VISIBLE, GameTestSupport.v(game, "hxfht_ti_2").getVisibility());
        assertEquals(View.INVISIBLE, GameTestSupport.v(game, "hxfht_ying_2").getVisibility());
        // 8 is the starting count, so a refused piece must not lower it.
        assertEquals(8, game.ti_count);
    }
}
