/*
 * Tests SiZiQi, where white and black pieces are dragged onto sixteen sticks, four to a stick.
 * Sticks whose number mod 4 is 1 or 2 take white and the others take black. Emptying both counters
 * starts JiHeTiZhiZhu after a pause, and a piece on a stick of the other colour is refused.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SiZiQiTest {

    @Test
    public void fillingEveryStickOpensTheNextGame() {
        SiZiQi a = startGame(SiZiQi.class, "ganguan");
        // the next game is VIP: a paid account, simulated here only (after Mulu, which clears it)
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_VIP", 0).edit().putString("is_vip", "true").commit();
        idleFor(1000);
        // white on the sticks of the left half, black on the right half, four pieces a stick
        for (int stick = 1; stick <= 16; stick++) {
            for (int k = 0; k < 4; k++) {
                // For example, stick 5 gives 5 % 4 = 1, so white, and stick 7 gives 3, so black;
                // sixteen sticks at four drops each make 64 drops, 32 of each colour.
                drag(a, v(a, stick % 4 == 1 || stick % 4 == 2 ? "szq_qz_bai" : "szq_qz_hei"), v(a, "szq_mugun_" + stick));
            }
        }
        assertEquals("0", ((TextView) v(a, "szq_bai_txt_no")).getText().toString());
        assertEquals("0", ((TextView) v(a, "szq_hei_txt_no")).getText().toString());
        // The black pile is expected to hide once its last piece is placed.
        assertEquals(View.INVISIBLE, v(a, "szq_qz_hei").getVisibility());
        idleFor(1500);
        assertEquals(JiHeTiZhiZhu.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pieceOnAStickOfTheOtherColourIsRefused() {
        SiZiQi a = startGame(SiZiQi.class, "ganguan");
        idleFor(1000);
        drag(a, v(a, "szq_qz_bai"), v(a, "szq_mugun_1"));
        drag(a, v(a, "szq_qz_hei"), v(a, "szq_mugun_1"));
        // The stick's tag records the colour and count placed on it, so after the refused black
        // drop it still holds one white piece.
        assertEquals("bai,1", v(a, "szq_mugun_1").getTag());
        // Each counter starts at 32: white falls to 31 after its drop, and black stays at 32
        // because its drop was refused.
        assertEquals("31", ((TextView) v(a, "szq_bai_txt_no")).getText().toString());
        assertEquals("32", ((TextView) v(a, "szq_hei_txt_no")).getText().toString());
    }
}
