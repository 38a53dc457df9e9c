/*
 * Tests YuanZhuTiJieTi, which has twenty-five cylinders, five of each of five colours, and each
 * fits only the hole with its colour and number. Setting all of them opens FenShuXiaoRen after a
 * pause. A cylinder put into a hole of its own colour but another number returns to its start and
 * leaves that hole hidden.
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
public class YuanZhuTiJieTiTest {
    /**
     * Each colour name forms both the piece id yztjt_z_<colour>_<n> and the hole id
     * yztjt_zhu_<colour>_<n>.
     */
    static final String[] COLOURS = {"red", "blue", "orange", "yellow", "green"};

    @Test
    public void settingEveryCylinderOpensTheNextGame() {
        YuanZhuTiJieTi a = startGame(YuanZhuTiJieTi.class, "ganguan");
        // the next game is VIP: a paid account, simulated here only (after Mulu, which clears it)
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_VIP", 0).edit().putString("is_vip", "true").commit();
        idleFor(1000);
        for (String c : COLOURS) {
            for (int n = 1; n <= 5; n++) {
                drag(a, v(a, "yztjt_z_" + c + "_" + n), v(a, "yztjt_zhu_" + c + "_" + n));
                // The 300 ms idle lets the drop settle before the hole's visibility is read.
                idleFor(300);
                assertEquals(View.VISIBLE, v(a, "yztjt_zhu_" + c + "_" + n).getVisibility());
            }
        }
        assertNull(nextStarted());
        idleFor(1500);
        assertEquals(FenShuXiaoRen.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cylinderDroppedInAnotherHoleOfItsColourSnapsBack() {
        YuanZhuTiJieTi a = startGame(YuanZhuTiJieTi.class, "ganguan");
        idleFor(1000);
        View cylinder = v(a, "yztjt_z_red_1");
        int left = cylinder.getLeft(), top = cylinder.getTop();
        drag(a, cylinder, v(a, "yztjt_zhu_red_2"));
        // The 2 s idle gives any return movement time to end before the position is compared.
        idleFor(2000);
        assertEquals(View.VISIBLE, cylinder.getVisibility());
        assertEquals(left, cylinder.getLeft());
        assertEquals(top, cylinder.getTop());
        assertEquals(View.INVISIBLE, v(a, "yztjt_zhu_red_2").getVisibility());
    }
}
