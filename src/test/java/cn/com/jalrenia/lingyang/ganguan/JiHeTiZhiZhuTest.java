/*
 * Tests for JiHeTiZhiZhu, where three kinds of pillar come in sizes 1 to 3. Pillar
 * jhtzz_zhu_<code>_N goes on hole jhtzz_zhu_<name>_N. Each fitting drop makes the hole view
 * visible, and after all nine drops and a further 1500 ms, YuanZhuTiJieTi starts. A pillar put on
 * a hole of its kind but another size must return to its own left and top, leaving that hole
 * invisible.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JiHeTiZhiZhuTest {
    /**
     * Each row pairs the pillar's id code with the hole's id name for the same kind; for example,
     * zf pillars go into zhengfang holes.
     */
    static final String[][] KINDS = {{"zf", "zhengfang"}, {"sj", "shanjiao"}, {"y", "yuan"}};

    @Test
    public void settingEveryPillarInItsHoleOpensTheNextGame() {
        JiHeTiZhiZhu a = startGame(JiHeTiZhiZhu.class, "ganguan");
        // the next game is VIP: a paid account, simulated here only (after Mulu, which clears it)
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_VIP", 0).edit().putString("is_vip", "true").commit();
        idleFor(1000);
        for (String[] k : KINDS) {
            for (int n = 1; n <= 3; n++) {
                drag(a, v(a, "jhtzz_zhu_" + k[0] + "_" + n), v(a, "jhtzz_zhu_" + k[1] + "_" + n));
                // 1300 ms per drop, longer than the other boards wait, before the hole's
                // visibility is read.
                idleFor(1300);
                assertEquals(View.VISIBLE, v(a, "jhtzz_zhu_" + k[1] + "_" + n).getVisibility());
            }
        }
        // Right after the ninth drop nothing has started; the next game appears only after the
        // wait below.
        assertNull(nextStarted());
        idleFor(1500);
        assertEquals(YuanZhuTiJieTi.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pillarDroppedOnAHoleOfAnotherSizeSnapsBack() {
        JiHeTiZhiZhu a = startGame(JiHeTiZhiZhu.class, "ganguan");
        idleFor(1000);
        View pillar = v(a, "jhtzz_zhu_zf_1");
        int left = pillar.getLeft(), top = pillar.getTop();
        // Same kind, size 1 against size 2, so the size alone must cause the refusal.
        drag(a, pillar, v(a, "jhtzz_zhu_zhengfang_2"));
        idleFor(2000);
        assertEquals(View.VISIBLE, pillar.getVisibility());
        assertEquals(left, pillar.getLeft());
        assertEquals(top, pillar.getTop());
        assertEquals(View.INVISIBLE, v(a, "jhtzz_zhu_zhengfang_2").getVisibility());
    }
}
