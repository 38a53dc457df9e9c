/*
 * Tests for FenHongTa, a tower of eight layers fht_fk_N built on spots fht_yz_N from layer 1
 * upward. Each correct drop hides the layer and shows the next spot. A layer moved out of turn
 * finds its spot still invisible, stays visible and leaves fk_count at 8. Once all eight layers
 * are placed, ZongSeTi must start.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.jalrenia.lingyang.GameTestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FenHongTaTest {
    private FenHongTa game;

    @Before
    public void start() {
        game = GameTestSupport.startGame(FenHongTa.class, "ganguan");
        GameTestSupport.idleFor(1000);
    }

    @Test
    public void towerBuiltFromTheBottomOpensZongSeTi() {
        for (int n = 1; n <= 8; n++) {
            GameTestSupport.drag(game, GameTestSupport.v(game, "fht_fk_" + n), GameTestSupport.v(game, "fht_yz_" + n));
            GameTestSupport.idleFor(300);
            assertEquals(View.INVISIBLE, GameTestSupport.v(game, "fht_fk_" + n).getVisibility());
            // Math.min caps the index at 8, so after the last layer, which has no ninth spot, the
            // check falls back to spot 8 still being visible.
            assertEquals(View.VISIBLE, GameTestSupport.v(game, "fht_yz_" + Math.min(n + 1, 8)).getVisibility());
        }
        GameTestSupport.idleFor(1500);
        assertEquals("cn.com.jalrenia.lingyang.ganguan.ZongSeTi", GameTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void layerOutOfTurnSnapsBackUncounted() {
        // Layer 2 is the first move, before layer 1 has revealed spot 2.
        GameTestSupport.drag(game, GameTestSupport.v(game, "fht_fk_2"), GameTestSupport.v(game, "fht_yz_2"));
        assertEquals(View.VISIBLE, GameTestSupport.v(game, "fht_fk_2").getVisibility());
        assertEquals(View.INVISIBLE, GameTestSupport.v(game, "fht_yz_2").getVisibility());
        assertEquals(8, game.fk_count);
    }
}
