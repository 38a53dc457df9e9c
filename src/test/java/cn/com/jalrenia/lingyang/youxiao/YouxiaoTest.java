package cn.com.jalrenia.lingyang.youxiao;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.util.T;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;

/** The five youxiao games, started from the catalogue and played to their score stamp. */
@RunWith(RobolectricTestRunner.class)
public class YouxiaoTest {

    // Frames follow the clock as on a device (by default each frame request moves the clock on, so
    // an idle runs every animation to its end at once, before a user could touch a swimming fish).
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    // lets ms pass, a frame every 16 ms
    static void run(long ms) {
        for (long t = 0; t < ms; t += 16) {
            idleFor(16);
        }
    }

    static void assertStamp(Activity a, int n) {
        ImageView s = a.findViewById(R.id.score);
        assertEquals(View.VISIBLE, s.getVisibility());
        assertTrue(((BitmapDrawable) s.getBackground()).getBitmap().sameAs(((BitmapDrawable) T.getImageFromAssets(a, "score_" + n + ".dll")).getBitmap()));
    }

    static String tip(Activity a) {
        return ((TextView) a.findViewById(R.id.tip)).getText().toString();
    }

    static List<View> views(Activity a, int... ids) {
        List<View> l = new ArrayList<>();
        for (int id : ids) {
            l.add(a.findViewById(id));
        }
        return l;
    }

    // the plank the prompt asks for (longest, second longest, ...) by the widths on screen, or another
    static View plank(Activity a, boolean asked) {
        List<View> p = views(a, R.id.bjcd_muban_1, R.id.bjcd_muban_2, R.id.bjcd_muban_3, R.id.bjcd_muban_4, R.id.bjcd_muban_5);
        p.sort(Comparator.comparingInt(View::getWidth));
        int i = tip(a).contains("第二") ? 1 : 0;
        i = tip(a).contains("长") ? 4 - i : i;
        return p.get(asked ? i : (i + 2) % 5);
    }

    @Test
    public void biJiaoChangDuanPlaysToFullScore() {
        BiJiaoChangDuan a = startGame(BiJiaoChangDuan.class, "youxiao");
        run(1100);
        for (int round = 0; round < 10; round++) {
            tap(a, plank(a, true));
            run(4300);
        }
        assertStamp(a, 10);
    }

    @Test
    public void biJiaoChangDuanWrongPlankIsNotCounted() {
        BiJiaoChangDuan a = startGame(BiJiaoChangDuan.class, "youxiao");
        run(1100);
        tap(a, plank(a, false));
        run(4300);
        tap(a, plank(a, true));
        run(4300);
        assertEquals(1, BiJiaoChangDuan.score);
        assertEquals(3, a.stepIndex);
    }

    // the pan of the red scale holding the fruit the prompt asks for (heavier or lighter: the pans'
    // weights, which the other two scales show by their tilt), or the other pan
    static View pan(Activity a, boolean asked) {
        View l = a.findViewById(R.id.bjqz_cheng_pan_3_left), r = a.findViewById(R.id.bjqz_cheng_pan_3_right);
        return ((Integer) l.getTag() > (Integer) r.getTag()) == tip(a).contains("重") == asked ? l : r;
    }

    @Test
    public void biJiaoQingZhongPlaysToFullScore() {
        BiJiaoQingZhong a = startGame(BiJiaoQingZhong.class, "youxiao");
        run(1100);
        for (int round = 0; round < 10; round++) {
            tap(a, pan(a, true));
            run(3200);
        }
        assertStamp(a, 10);
    }

    @Test
    public void biJiaoQingZhongWrongPanIsNotCounted() {
        BiJiaoQingZhong a = startGame(BiJiaoQingZhong.class, "youxiao");
        run(1100);
        tap(a, pan(a, false));
        run(3200);
        tap(a, pan(a, true));
        run(3200);
        assertEquals(1, BiJiaoQingZhong.score);
        assertEquals(3, a.stepIndex);
    }

    // among the swimming fish 2-4, the one that looks like fish 1, or another
    static View fish(Activity a, boolean asked) {
        Object target = a.findViewById(R.id.gcxt_fish_1).getTag();
        for (View f : views(a, R.id.gcxt_fish_2, R.id.gcxt_fish_3, R.id.gcxt_fish_4)) {
            if (target.equals(f.getTag()) == asked) {
                return f;
            }
        }
        return null;
    }

    // Fish 4 starts 3.7 s into a round, all swim on screen 7.7 s in. After the tap each fish stops at
    // the end of its crossing; the round ends when fish 4 has stopped, about 13.7 s in.
    static void fishRound(GuangChaXiangTong a, boolean asked) {
        run(7700);
        tap(a, fish(a, asked));
        for (int step = a.stepIndex, t = 0; a.stepIndex == step && t < 7000; t += 16) {
            idleFor(16);
        }
    }

    @Test
    public void guangChaXiangTongPlaysToFullScore() {
        GuangChaXiangTong a = startGame(GuangChaXiangTong.class, "youxiao");
        run(1000);
        for (int round = 0; round < 10; round++) {
            fishRound(a, true);
        }
        assertStamp(a, 10);
    }

    @Test
    public void guangChaXiangTongWrongFishIsNotCounted() {
        GuangChaXiangTong a = startGame(GuangChaXiangTong.class, "youxiao");
        run(1000);
        fishRound(a, false);
        fishRound(a, true);
        assertEquals(1, GuangChaXiangTong.score);
        assertEquals(3, a.stepIndex);
    }

    // tapped just after fish 1 set off again: the next round waits until it has stopped too
    @Test
    public void guangChaXiangTongNoOldFishSwimsIntoTheNextRound() {
        GuangChaXiangTong a = startGame(GuangChaXiangTong.class, "youxiao");
        run(11500);
        List<ObjectAnimator> fish = new ArrayList<>(a.aniList);
        tap(a, a.findViewById(R.id.gcxt_fish_4));
        for (int t = 0; a.stepIndex == 1 && t < 12000; t += 16) {
            idleFor(16);
        }
        for (ObjectAnimator f : fish) {
            assertFalse(f.isRunning());
        }
    }

    @Test
    public void guangChaXiangTongGoesOnAfterTheScreenWasOff() {
        ActivityController<GuangChaXiangTong> c = launchGame(GuangChaXiangTong.class, "youxiao");
        run(1000);
        c.pause().resume();
        fishRound(c.get(), true);
        assertEquals(2, c.get().stepIndex);
    }

    // links each question cell to the answer cell with the same picture, or the first two crosswise
    static void link(Activity a, boolean right) {
        List<View> q = views(a, R.id.xzyz_q_rl_1, R.id.xzyz_q_rl_2, R.id.xzyz_q_rl_3);
        List<View> ans = views(a, R.id.xzyz_a_rl_1, R.id.xzyz_a_rl_2, R.id.xzyz_a_rl_3);
        for (int i = 0; i < 3; i++) {
            String name = ((String) q.get(right || i == 2 ? i : 1 - i).getTag()).substring(2);
            for (View c : ans) {
                if (c.getTag().equals("a_" + name)) {
                    drag(a, q.get(i), c);
                }
            }
        }
        run(2200);
    }

    @Test
    public void xingZhuangYingZiPlaysToFullScore() {
        XingZhuangYingZi a = startGame(XingZhuangYingZi.class, "youxiao");
        run(600);
        for (int round = 0; round < 10; round++) {
            link(a, true);
        }
        assertStamp(a, 10);
    }

    @Test
    public void xingZhuangYingZiWrongPairsAreNotCounted() {
        XingZhuangYingZi a = startGame(XingZhuangYingZi.class, "youxiao");
        run(600);
        link(a, false);
        link(a, true);
        assertEquals(1, XingZhuangYingZi.score);
        assertEquals(3, a.stepIndex);
    }

    // the shoes of the side the prompt asks for ("左" left, "右" right), or of the other side
    static List<View> shoes(Activity a, boolean asked) {
        List<View> l = new ArrayList<>();
        for (View s : views(a, R.id.zygx_shoe_1, R.id.zygx_shoe_2, R.id.zygx_shoe_3, R.id.zygx_shoe_4, R.id.zygx_shoe_5)) {
            if (((String) s.getTag()).startsWith("left") == tip(a).contains("左") == asked) {
                l.add(s);
            }
        }
        return l;
    }

    // The shoes stand turned: GameTestSupport.tap aims at the turned top-left corner plus half the
    // size, off the shoe. This touches the middle of its box (the turning pivot) through the window.
    static void tapShoe(Activity a, View s) {
        int[] at = new int[2];
        ((View) s.getParent()).getLocationOnScreen(at);
        float x = at[0] + s.getLeft() + s.getWidth() / 2f, y = at[1] + s.getTop() + s.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }

    // taps every asked shoe (any one shoe when none is asked: the round then ends without a point)
    static boolean shoeRound(Activity a) {
        List<View> asked = shoes(a, true);
        for (View s : asked.isEmpty() ? shoes(a, false).subList(0, 1) : asked) {
            tapShoe(a, s);
        }
        run(2200);
        return !asked.isEmpty();
    }

    @Test
    public void zuoYouGuangXiPlaysToFullScore() {
        ZuoYouGuangXi a = startGame(ZuoYouGuangXi.class, "youxiao");
        run(200);
        int points = 0;
        for (int round = 0; round < 10; round++) {
            points += shoeRound(a) ? 1 : 0;
        }
        // 10 unless a round had no shoe of the asked side
        assertStamp(a, points);
    }

    @Test
    public void zuoYouGuangXiWrongShoeCostsTheRound() {
        ZuoYouGuangXi a = startGame(ZuoYouGuangXi.class, "youxiao");
        run(200);
        int points = 0;
        for (int round = 0; shoes(a, true).isEmpty() || shoes(a, false).isEmpty(); round++) {
            assertTrue(round < 9);
            points += shoeRound(a) ? 1 : 0;
        }
        int step = a.stepIndex;
        tapShoe(a, shoes(a, false).get(0));
        run(20);
        assertEquals(step, a.stepIndex);
        shoeRound(a);
        assertEquals(points, ZuoYouGuangXi.score);
        assertEquals(step + 1, a.stepIndex);
    }

    @Test
    public void zuoYouGuangXiShoeTappedTwiceCountsOnce() {
        ZuoYouGuangXi a = startGame(ZuoYouGuangXi.class, "youxiao");
        run(200);
        for (int round = 0; shoes(a, true).size() < 2; round++) {
            assertTrue(round < 9);
            shoeRound(a);
        }
        int step = a.stepIndex;
        // all asked shoes but two, then one of those two twice
        List<View> asked = shoes(a, true);
        for (View s : asked.subList(2, asked.size())) {
            tapShoe(a, s);
        }
        tapShoe(a, asked.get(0));
        run(300);
        tapShoe(a, asked.get(0));
        run(20);
        assertEquals(step, a.stepIndex);
    }
}
