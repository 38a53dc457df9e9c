/*
 * Tests for FenShuXiaoRen, where the holes fsxr_dong_1 to fsxr_dong_4 are ViewGroups that are
 * filled with figure pieces fsxr_xr_*. Each accepted piece is hidden at its source and adds one
 * child to the hole. After all four figures are complete, SiFangPinPang must start. A front piece
 * dropped into an empty hole is refused: it stays visible, the hole has no children, and dongList
 * still holds 4 entries.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.jalrenia.lingyang.GameTestSupport;
import cn.com.jalrenia.lingyang.util.T;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FenShuXiaoRenTest {
    private FenShuXiaoRen game;

    @Before
    public void start() {
        game = GameTestSupport.startGame(FenShuXiaoRen.class, "ganguan");
        GameTestSupport.idleFor(1000);
    }

    @Test
    public void fourFiguresPutTogetherOpenSiFangPinPang() {
        // the next game is VIP-only in the catalogue: a paid account, simulated here
        T.putSP(game, "IS_VIP", "is_vip", "true");
        // Row h lists what goes into hole h+1, in order. Holes 1 and 2 take a coloured piece and
        // then a front; holes 3 and 4 take left, right and then front, so the front always comes
        // last.
        String[][] holes = {{"2_red", "2_front_1"}, {"2_orange", "2_front_2"},
                {"3_yellow_left", "3_yellow_right", "3_front_1"}, {"3_blue_left", "3_blue_right", "3_front_2"}};
        for (int h = 0; h < 4; h++) {
            ViewGroup hole = (ViewGroup) GameTestSupport.v(game, "fsxr_dong_" + (h + 1));
            for (int i = 0; i < holes[h].length; i++) {
                GameTestSupport.drag(game, GameTestSupport.v(game, "fsxr_xr_" + holes[h][i]), hole);
                assertEquals(View.INVISIBLE, GameTestSupport.v(game, "fsxr_xr_" + holes[h][i]).getVisibility());
                // Each accepted piece adds exactly one child, so after piece i the hole holds i +
                // 1.
                assertEquals(i + 1, hole.getChildCount());
            }
        }
        GameTestSupport.idleFor(1500);
        assertEquals("cn.com.jalrenia.lingyang.ganguan.SiFangPinPang", GameTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void frontIntoAnEmptyHoleSnapsBackUncounted() {
        GameTestSupport.drag(game, GameTestSupport.v(game, "fsxr_xr_2_front_1"), GameTestSupport.v(game, "fsxr_dong_1"));
        assertEquals(View.VISIBLE, GameTestSupport.v(game, "fsxr_xr_2_front_1").getVisibility());
        assertEquals(0, ((ViewGroup) GameTestSupport.v(game, "fsxr_dong_1")).getChildCount());
        assertEquals(4, game.dongList.size());
    }
}
