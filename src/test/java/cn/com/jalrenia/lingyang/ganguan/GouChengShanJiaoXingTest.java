/*
 * Tests for GouChengShanJiaoXing, where four triangle pieces gcsjx_sjx_N go on places gcsjx_bg_N.
 * Each correct drop hides the piece and reveals its place. A piece set on another place stays
 * visible, keeps that place invisible and leaves sjx_count at 4. With all four placed, and after a
 * 1500 ms wait, GouChengLiuBianXing must be the next activity started.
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
public class GouChengShanJiaoXingTest {
    private GouChengShanJiaoXing game;

    @Before
    public void start() {
        game = GameTestSupport.startGame(GouChengShanJiaoXing.class, "ganguan");
        GameTestSupport.idleFor(1000);
    }

    @Test
    public void triangleBuiltOpensGouChengLiuBianXing() {
        // the next game is VIP-only in the catalogue: a paid account, simulated here
        T.putSP(game, "IS_VIP", "is_vip", "true");
        // Four drops, the same 4 that sjx_count holds untouched in the refusal test.
        for (int n = 1; n <= 4; n++) {
            GameTestSupport.drag(game, GameTestSupport.v(game, "gcsjx_sjx_" + n), GameTestSupport.v(game, "gcsjx_bg_" + n));
            GameTestSupport.idleFor(300);
            assertEquals(View.INVISIBLE, GameTestSupport.v(game, "gcsjx_sjx_" + n).getVisibility());
            assertEquals(View.VISIBLE, GameTestSupport.v(game, "gcsjx_bg_" + n).getVisibility());
        }
        GameTestSupport.idleFor(1500);
        // The hexagon game is the one started next, so finishing this board leads into the screen
        // tested by GouChengLiuBianXingTest.
        assertEquals("cn.com.jalrenia.lingyang.ganguan.GouChengLiuBianXing", GameTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void pieceOnAnotherPlaceSnapsBackUncounted() {
        GameTestSupport.drag(game, GameTestSupport.v(game, "gcsjx_sjx_1"), GameTestSupport.v(game, "gcsjx_bg_2"));
        GameTestSupport.idleFor(300);
        assertEquals(View.VISIBLE, GameTestSupport.v(game, "gcsjx_sjx_1").getVisibility());
        // The wrong place stays invisible, so a refused piece reveals nothing.
        assertEquals(View.INVISIBLE, GameTestSupport.v(game, "gcsjx_bg_2").getVisibility());
        assertEquals(4, game.sjx_count);
    }
}
