/*
 * Drives the Menu activity under Robolectric: the four section buttons and the VIP button each
 * start their screen after a delay, back goes to Home, and the food row advances one stage per
 * day. The feeding state lives in the FOOD preference as a date and a stage number, which setFood
 * writes and food reads, so a test can fake the previous day's progress before building a fresh
 * Menu. Each test starts from empty preferences, because Robolectric gives each test a new
 * application.
 */
package cn.com.jalrenia.lingyang;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.util.T;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Builds the activity through setup, while the food row is still hidden, then lets 4000 ms of
     * looper time pass; feedingTakesOneStageADay then finds the row visible.
     */
    static Menu menu() {
        Menu m = Robolectric.buildActivity(Menu.class).setup().get();
        assertEquals(View.INVISIBLE, m.food_rl.getVisibility());
        idleFor(4000);
        return m;
    }

    static String food() {
        return T.getSP(RuntimeEnvironment.getApplication(), "FOOD", "food", "");
    }

    static void setFood(String stage, boolean yesterday) {
        // Today, or 86,400,000 ms (one day) earlier when yesterday is set. For example,
        // setFood("2", true) stores yesterday's date, a comma and 2, so the third stage is the one
        // due.
        Date day = new Date(System.currentTimeMillis() - (yesterday ? 86400000L : 0));
        T.putSP(RuntimeEnvironment.getApplication(), "FOOD", "food", T.format(day, "yyyy-MM-dd") + "," + stage);
    }

    static void feed(Menu m, ImageView food) {
        tap(m, food);
        // The 1300 ms let the tap's reaction finish before the caller reads preferences, toasts or
        // dialogs.
        idleFor(1300);
    }

    @Test
    public void sectionsOpenMuluVipOpensAccountBackGoesHome() {
        Menu m = menu();
        ImageView[] buttons = {m.menu_ganguang_btn, m.menu_shuxue_btn, m.menu_kexue_btn, m.menu_youxiao_btn};
        String[] types = {"ganguan", "shuxue", "kexue", "youxiao"};
        for (int i = 0; i < 4; i++) {
            tap(m, buttons[i]);
            // Nothing starts at the tap itself; the section opens only after the 1300 ms idle.
            assertNull(nextStarted());
            idleFor(1300);
            Intent mulu = nextStarted();
            assertEquals(Mulu.class.getName(), mulu.getComponent().getClassName());
            assertEquals(types[i], mulu.getStringExtra("type"));
        }
        tap(m, m.menu_vip_btn);
        idleFor(1300);
        Intent vip = nextStarted();
        assertEquals("cn.com.jalrenia.lingyang.account.AccountCenter", vip.getComponent().getClassName());
        assertEquals("game", vip.getStringExtra("from"));
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Home.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(m.isFinishing());
    }

    @Test
    public void feedingTakesOneStageADayAndGivesTheReward() {
        Menu m = menu();
        assertEquals(View.VISIBLE, m.food_rl.getVisibility());
        assertFalse(m.food_huluobo.isEnabled());
        feed(m, m.food_naipin);
        assertEquals(T.format() + ",1", food());
        assertEquals("第一天喂食完成，明天再来", ShadowToast.getTextOfLatestToast());

        // Reopened on the same day, the next food stays disabled and dimmed to alpha 0.4.
        m = menu();
        assertFalse(m.food_huluobo.isEnabled());
        assertEquals(0.4f, m.food_huluobo.getAlpha(), 0.01);

        // Faking yesterday's stage 1 makes the second food the one to feed.
        setFood("1", true);
        m = menu();
        feed(m, m.food_huluobo);
        assertEquals(T.format() + ",2", food());

        setFood("2", true);
        m = menu();
        feed(m, m.food_jitui);
        assertEquals(T.format() + ",3", food());
        // The third stage sets FOOD_FINISH and shows the reward dialog.
        assertEquals("true", T.getSP(m, "FOOD_FINISH", "food_finish", "false"));
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        assertTrue(((TextView) reward.findViewById(R.id.dialog_food_txt)).getText().toString().startsWith("解锁《幼小衔接》"));
    }

    @Test
    public void foodOutOfTurnOrDimmedChangesNothing() {
        Context app = RuntimeEnvironment.getApplication();
        setFood("1", false);
        Menu m = menu();
        // One tap is out of turn (the third food) and one repeats the first food, already fed
        // today; neither changes the stored stage or shows a toast.
        feed(m, m.food_jitui);
        feed(m, m.food_naipin);
        assertEquals(T.format() + ",1", food());
        assertNull(ShadowToast.getTextOfLatestToast());

        // After all three stages, every food looks enabled at full alpha. Tapping each still
        // leaves stage 3, with no toast, no dialog and FOOD_FINISH unset.
        setFood("3", true);
        m = menu();
        for (ImageView f : new ImageView[]{m.food_naipin, m.food_huluobo, m.food_jitui}) {
            assertTrue(f.isEnabled());
            assertEquals(1f, f.getAlpha(), 0);
            feed(m, f);
        }
        assertTrue(food().endsWith(",3"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("false", T.getSP(app, "FOOD_FINISH", "food_finish", "false"));
    }
}
