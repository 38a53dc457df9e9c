/*
 * Checks the Mulu catalogue for each section type: how many pages its pager holds, the badge
 * pattern of the first page, and what tapping a game, the flags, the market link or the account
 * area starts. It also checks how lock and AD preferences change the badges. The helpers find the
 * grid shown on the pager's current page and read its laid-out cells. orangeDotX renders
 * mulu_bezRound to a bitmap, so only the test run in NATIVE graphics mode uses it.
 */
package cn.com.jalrenia.lingyang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.com.jalrenia.lingyang.util.Constant;
import cn.com.jalrenia.lingyang.util.T;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MuluTest {

    static Mulu mulu(String type) {
        // The type extra picks the section; idle runs the looper's pending work before the grid is
        // read.
        Mulu m = Robolectric.buildActivity(Mulu.class, new Intent().putExtra("type", type)).setup().get();
        idle();
        return m;
    }

    static ViewPager pager(Mulu m) {
        return (ViewPager) m.findViewById(R.id.mulu_viewpager);
    }

    static GridView grid(Mulu m) {
        ViewPager vp = pager(m);
        for (int i = 0; i < vp.getChildCount(); i++) {
            // ViewPager lays its pages side by side one width apart, so the current page's view
            // starts at currentItem × width. With a 1080-px pager, page 1 sits at left 1080. The
            // method returns null when no child matches.
            if (vp.getChildAt(i).getLeft() == vp.getCurrentItem() * vp.getWidth()) return (GridView) vp.getChildAt(i);
        }
        return null;
    }

    static View icon(Mulu m, int cell) {
        return ((ViewGroup) grid(m).getChildAt(cell)).findViewById(R.id.mulu_gv_item_image);
    }

    static String badges(Mulu m) {
        StringBuilder s = new StringBuilder();
        GridView gv = grid(m);
        for (int i = 0; i < gv.getChildCount(); i++) {
            // One character per visible cell: '+' where mulu_gv_item_vip shows, '-' otherwise. So
            // "-++++-" means cells 1 to 4 carry it.
            s.append(gv.getChildAt(i).findViewById(R.id.mulu_gv_item_vip).getVisibility() == View.VISIBLE ? '+' : '-');
        }
        return s.toString();
    }

    static int orangeDotX(Mulu m) {
        View dots = m.findViewById(R.id.mulu_bezRound);
        Bitmap b = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(b));
        for (int x = 0; x < b.getWidth(); x++) {
            // Returns the first column on the bitmap's middle row whose pixel equals that exact
            // opaque colour, or -1 if none. Turning to a later page must raise the result.
            if (b.getPixel(x, b.getHeight() / 2) == 0xFFFA9807) return x;
        }
        return -1;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void catalogueWalkInPagesAndGameStart() {
        Mulu m = mulu("shuxue");
        assertEquals(3, pager(m).getAdapter().getCount());
        assertEquals("数字与筹码", ((TextView) grid(m).getChildAt(0).findViewById(R.id.mulu_gv_item_txt)).getText());
        assertEquals("1元畅玩", m.mulu_account_vip.getText());
        assertEquals(View.VISIBLE, m.mulu_jld.getVisibility());
        assertEquals(View.VISIBLE, m.mulu_shouzhi.getVisibility());

        // Tapping the first game adds one view to mulu_icon_rl and disables the grid while the
        // game starts.
        tap(m, icon(m, 0));
        idleFor(1500);
        assertEquals(1, m.mulu_icon_rl.getChildCount());
        assertFalse(grid(m).isEnabled());
        Intent game = nextStarted();
        assertEquals("cn.com.jalrenia.lingyang.shuxue.ShuZhiYuChouMa", game.getComponent().getClassName());
        assertEquals("android.intent.action.Main", game.getAction());
        assertEquals("cn.com.jalrenia.lingyang.shuxue.ShuZhiYuChouMa", game.getStringExtra("packName"));

        int dot = orangeDotX(m);
        // Dragging from the right flag to the left turns to page 1, and the dot is then drawn
        // further right.
        drag(m, m.mulu_flag_right, m.mulu_flag_left);
        idleFor(1000);
        assertEquals(1, pager(m).getCurrentItem());
        assertEquals("彩色小数棒", ((TextView) grid(m).getChildAt(0).findViewById(R.id.mulu_gv_item_txt)).getText());
        assertTrue(orangeDotX(m) > dot);

        tap(m, m.mulu_jld);
        idleFor(1200);
        // The market link opens, and the SHOUZHI preference turns false, hiding mulu_shouzhi.
        assertEquals("market://details?id=cn.com.jalrenia.jielade", nextStarted().getDataString());
        assertEquals("false", T.getSP(m, "SHOUZHI", "shouzhi", "true"));
        assertEquals(View.INVISIBLE, m.mulu_shouzhi.getVisibility());

        tap(m, m.mulu_account_rl);
        Intent account = nextStarted();
        assertEquals("cn.com.jalrenia.lingyang.account.AccountCenter", account.getComponent().getClassName());
        assertEquals("game", account.getStringExtra("from"));
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(m.isFinishing());
    }

    @Test
    public void lockedVipGameGoesToRewardVideoAndMoreOnlySounds() {
        Mulu m = mulu("youxiao");
        // Cell 1 is a locked game. Instead of starting it, the screen opens AccountCenter, shows
        // the toast and records the game's class name in Constant.NEED_UNLOCK_PACKAGENAME.
        tap(m, icon(m, 1));
        idleFor(500);
        Intent account = nextStarted();
        assertEquals("cn.com.jalrenia.lingyang.account.AccountCenter", account.getComponent().getClassName());
        assertEquals("game", account.getStringExtra("from"));
        assertEquals("广告填充不足请多试几次，或者购买去广告功能", ShadowToast.getTextOfLatestToast());
        assertEquals("cn.com.jalrenia.lingyang.youxiao.BiJiaoQingZhong", Constant.NEED_UNLOCK_PACKAGENAME);
        assertEquals("-++++-", badges(m));

        // Cell 5 starts nothing and leaves the grid enabled and mulu_icon_rl empty.
        tap(m, icon(m, 5));
        idleFor(1500);
        assertNull(nextStarted());
        assertTrue(grid(m).isEnabled());
        assertEquals(0, m.mulu_icon_rl.getChildCount());
    }

    @Test
    public void listAndBadgesFollowAdFlagAndLocks() {
        String[] types = {"youxiao", "shuxue", "kexue", "ganguan"};
        int[] pages = {1, 3, 2, 4};
        // Index i matches types[i]; each pattern covers only the first page's cells.
        String[] withAd = {"-++++-", "---+++", "-+++++", "---+++"};
        String[] noAd = {"----+-", "------", "-----+", "------"};
        for (int i = 0; i < 4; i++) {
            Mulu m = mulu(types[i]);
            assertEquals(pages[i], pager(m).getAdapter().getCount());
            assertEquals(withAd[i], badges(m));
        }
        // A lock preference uses the file LOCK_ plus the upper-cased class name and the key lock
        // plus the lower-cased name. Setting it to false drops that game's badge from cell 1, so
        // "-++++-" becomes "--+++-".
        T.putSP(RuntimeEnvironment.getApplication(), "LOCK_CN.COM.JALRENIA.LINGYANG.YOUXIAO.BIJIAOQINGZHONG",
                "lockcn.com.jalrenia.lingyang.youxiao.bijiaoqingzhong", "false");
        assertEquals("--+++-", badges(mulu("youxiao")));
        // With AD false, every section keeps fewer badges, as the noAd patterns list.
        T.putSP(RuntimeEnvironment.getApplication(), "AD", "ad", "false");
        for (int i = 0; i < 4; i++) {
            assertEquals(noAd[i], badges(mulu(types[i])));
        }
    }
}
