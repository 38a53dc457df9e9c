/*
 * Tests for FenJieJiHePan. Three shapes (zfx, lbx, yx) each have holes of sizes 1 to 3, and the
 * size-k hole takes k coloured parts. Dragging fjjhp_fk_<shape>_<k>_<colour> onto
 * fjjhp_dong_<shape>_<k> hides the loose part and shows the matching fjjhp_<shape>_<k>_<colour>
 * view. With every part placed, ZuHeJiHeTiPan must be the next activity. A part dropped on a hole
 * of another size must be refused, with zhu_count left at 18.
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
public class FenJieJiHePanTest {
    private FenJieJiHePan game;

    @Before
    public void start() {
        game = GameTestSupport.startGame(FenJieJiHePan.class, "ganguan");
        GameTestSupport.idleFor(1000);
    }

    /**
     * Row k-1 lists the colours of the size-k parts: 1 + 2 + 3 = 6 parts per shape, times 3 shapes
     * gives the 18 that zhu_count starts from.
     */
    private static final String[][] COLOURS = {{"red"}, {"orange", "yellow"}, {"blue", "yellow", "green"}};

    @Test
    public void everyPartInItsShapesHoleOpensZuHeJiHeTiPan() {
        // the next game is VIP-only in the catalogue: a paid account, simulated here
        T.putSP(game, "IS_VIP", "is_vip", "true");
        for (String shape : new String[] {"zfx", "lbx", "yx"}) {
            for (int k = 1; k <= 3; k++) {
                for (String colour : COLOURS[k - 1]) {
                    String part = shape + "_" + k + "_" + colour;
                    // The hole id omits the colour, so every part of one shape and size goes into
                    // the same hole.
                    GameTestSupport.drag(game, GameTestSupport.v(game, "fjjhp_fk_" + part), GameTestSupport.v(game, "fjjhp_dong_" + shape + "_" + k));
                    assertEquals(View.INVISIBLE, GameTestSupport.v(game, "fjjhp_fk_" + part).getVisibility());
                    assertEquals(View.VISIBLE, GameTestSupport.v(game, "fjjhp_" + part).getVisibility());
                }
            }
        }
        GameTestSupport.idleFor(1500);
        assertEquals("cn.com.jalrenia.lingyang.ganguan.ZuHeJiHeTiPan", GameTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void partOverAnotherSizesHoleSnapsBackUncounted() {
        // The shape matches and only the size differs (3 against 2), so size alone must cause the
        // refusal.
        GameTestSupport.drag(game, GameTestSupport.v(game, "fjjhp_fk_zfx_3_blue"), GameTestSupport.v(game, "fjjhp_dong_zfx_2"));
        assertEquals(View.VISIBLE, GameTestSupport.v(game, "fjjhp_fk_zfx_3_blue").getVisibility());
        assertEquals(View.INVISIBLE, GameTestSupport.v(game, "fjjhp_zfx_3_blue").getVisibility());
        assertEquals(18, game.zhu_count);
    }
}
