/*
 * Tests for ChaZuoYuanZhuTi, where pillar czyzt_zhu_N is dropped into hole czyzt_dong_N. dropInto
 * sends a DOWN, MOVE and UP through the window's decor view, then idles 1000 ms so the drop
 * settles before any assert runs. A matching drop makes the pillar invisible and adds a view to
 * czyzt_rl. A wrong drop leaves the pillar visible, the hole's background unchanged and zhu_count
 * at 10. After all ten pillars FenHongTa must start. The last test offsets the pillar row with
 * translationX and checks that the pillar moves by the finger's distance.
 */
package cn.com.jalrenia.lingyang.ganguan;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.jalrenia.lingyang.GameTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ChaZuoYuanZhuTiTest {
    private ChaZuoYuanZhuTi game;

    @Before
    public void start() {
        game = GameTestSupport.startGame(ChaZuoYuanZhuTi.class, "ganguan");
        GameTestSupport.idleFor(1100);
    }

    // the user lets go of the pillar when its bottom reaches the middle of the hole
    private void dropInto(View pillar, View hole) {
        int[] p = new int[2];
        int[] h = new int[2];
        pillar.getLocationOnScreen(p);
        hole.getLocationOnScreen(h);
        // Integer division: an odd width rounds down, so the target x can sit half a pixel left of
        // the true centre.
        float x = h[0] + hole.getWidth() / 2;
        // The pillar's centre is aimed half a pillar above the hole's middle, so its bottom edge
        // meets that middle. For example, with hole top 500, hole height 100 and pillar height
        // 120: y = 500 + 50 - 60 = 490, and the pillar's bottom is at 490 + 60 = 550, the hole's
        // middle.
        float y = h[1] + hole.getHeight() / 2 - pillar.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        View window = game.getWindow().getDecorView();
        // The DOWN lands on the pillar's centre, so the finger and the pillar centre coincide and
        // the MOVE point is where that centre should end.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0] + pillar.getWidth() / 2, p[1] + pillar.getHeight() / 2, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        GameTestSupport.idleFor(1000);
    }

    @Test
    public void everyPillarInItsHoleOpensFenHongTa() {
        for (int n = 1; n <= 10; n++) {
            dropInto(GameTestSupport.v(game, "czyzt_zhu_" + n), GameTestSupport.v(game, "czyzt_dong_" + n));
            assertEquals(View.INVISIBLE, GameTestSupport.v(game, "czyzt_zhu_" + n).getVisibility());
        }
        // a stamp for each pillar, beside the 16 views of the layout
        assertEquals(26, game.czyzt_rl.getChildCount());
        GameTestSupport.idleFor(1500);
        assertEquals("cn.com.jalrenia.lingyang.ganguan.FenHongTa", GameTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void pillarOverAnotherHoleSnapsBackUncounted() {
        Drawable hole = GameTestSupport.v(game, "czyzt_dong_2").getBackground();
        dropInto(GameTestSupport.v(game, "czyzt_zhu_1"), GameTestSupport.v(game, "czyzt_dong_2"));
        assertEquals(View.VISIBLE, GameTestSupport.v(game, "czyzt_zhu_1").getVisibility());
        assertSame(hole, GameTestSupport.v(game, "czyzt_dong_2").getBackground());
        assertEquals(10, game.zhu_count);
    }

    @Test
    public void pillarFollowsTheFingerWhenTheRowStandsOffTheLeftEdge() {
        // translationX moves the row 40 px on screen but leaves getLeft of its children unchanged.
        game.czyzt_zhu_ll.setTranslationX(40);
        View pillar = GameTestSupport.v(game, "czyzt_zhu_1");
        int left = pillar.getLeft();
        int[] p = new int[2];
        pillar.getLocationOnScreen(p);
        long t = SystemClock.uptimeMillis();
        View window = game.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0] + 5, p[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[0] + 15, p[1] + 5, 0));
        // The finger moved 10 px between DOWN and MOVE, so left must grow by exactly 10. The 40 px
        // row shift must not leak into the result.
        assertEquals(left + 10, pillar.getLeft());
    }
}
