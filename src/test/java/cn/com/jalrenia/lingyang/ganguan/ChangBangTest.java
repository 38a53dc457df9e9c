/*
 * Tests for ChangBang, where rods cb_b_N are dragged onto shadows cb_yz_N. shownRod picks which
 * rod to use next. The full run places ten rods in whatever order they show up, expects each
 * placed rod to be GONE, and after 1500 ms expects YinTong to start. A rod dropped on the next
 * shadow must stay visible, leave that shadow's background Drawable in place and keep b_count at
 * 10.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.graphics.drawable.Drawable;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.jalrenia.lingyang.GameTestSupport;
import cn.com.jalrenia.lingyang.util.T;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ChangBangTest {
    private ChangBang game;

    @Before
    public void start() {
        game = GameTestSupport.startGame(ChangBang.class, "ganguan");
        GameTestSupport.idleFor(1000);
    }

    /**
     * Scans rods 1 to 10 and returns the lowest-numbered visible one, or 0 when none of the ten is
     * visible.
     */
    private int shownRod() {
        for (int n = 1; n <= 10; n++) {
            if (GameTestSupport.v(game, "cb_b_" + n).getVisibility() == View.VISIBLE) {
                return n;
            }
        }
        return 0;
    }

    @Test
    public void everyRodOnItsShadowOpensYinTong() {
        // the next game is VIP-only in the catalogue: a paid account, simulated here
        T.putSP(game, "IS_VIP", "is_vip", "true");
        // The loop counts drops rather than rod numbers, because shownRod supplies the number each
        // time.
        for (int i = 0; i < 10; i++) {
            int n = shownRod();
            GameTestSupport.drag(game, GameTestSupport.v(game, "cb_b_" + n), GameTestSupport.v(game, "cb_yz_" + n));
            GameTestSupport.idleFor(300);
            assertEquals(View.GONE, GameTestSupport.v(game, "cb_b_" + n).getVisibility());
        }
        GameTestSupport.idleFor(1500);
        assertEquals("cn.com.jalrenia.lingyang.ganguan.YinTong", GameTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void rodOnAnotherShadowSnapsBackUncounted() {
        int n = shownRod();
        // n % 10 + 1 picks the following shadow and wraps, so the target never matches: 3 goes to
        // 4, and 10 goes to 1.
        Drawable shadow = GameTestSupport.v(game, "cb_yz_" + (n % 10 + 1)).getBackground();
        GameTestSupport.drag(game, GameTestSupport.v(game, "cb_b_" + n), GameTestSupport.v(game, "cb_yz_" + (n % 10 + 1)));
        assertEquals(View.VISIBLE, GameTestSupport.v(game, "cb_b_" + n).getVisibility());
        assertSame(shadow, GameTestSupport.v(game, "cb_yz_" + (n % 10 + 1)).getBackground());
        assertEquals(10, game.b_count);
    }
}
