/*
 * Starts games the way the catalogue does and drives them with synthetic touches. It runs the main
 * looper after each step, so posted work has finished before the caller checks anything.
 * launchGame sets up Mulu for the section first, then builds the game from an intent shaped like
 * Mulu's; startGame returns just the Activity. tap and drag send MotionEvents at view centres
 * through the window's decor view. nextStarted pops the application's started-activity queue, so
 * each call consumes one intent.
 */
package cn.com.jalrenia.lingyang;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Starts games the way the catalogue does and plays them with a user's touches. */
public final class GameTestSupport {

    private GameTestSupport() {
    }

    /** Builds the section's list as Mulu does, then starts the game as Mulu starts it. */
    public static <A extends Activity> A startGame(Class<A> game, String type) {
        return launchGame(game, type).get();
    }

    /** As startGame, with the controller that takes the game through its lifecycle. */
    public static <A extends Activity> ActivityController<A> launchGame(Class<A> game, String type) {
        // Mulu is built only for what its setup leaves behind for the section; its controller is
        // dropped.
        Robolectric.buildActivity(Mulu.class, new Intent().putExtra("type", type)).setup();
        idle();
        Intent intent = new Intent("android.intent.action.Main");
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication().getPackageName(), game.getName()));
        // packName carries the game's class name, the same extra a game puts on the intent for the
        // next game.
        intent.putExtra("packName", game.getName());
        ActivityController<A> controller = Robolectric.buildActivity(game, intent).setup();
        idle();
        return controller;
    }

    /** The view whose id has this name. */
    public static View v(Activity activity, String idName) {
        // Looks the id up by its resource name, so callers can build names such as
        // home_account_head at run time.
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void drag(Activity activity, View from, View to) {
        int[] start = centre(from);
        int[] end = centre(to);
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, start[0], start[1]);
        // Five evenly spaced moves, in integer steps: from (0,0) to (100,50) they land at (20,10),
        // (40,20), (60,30), (80,40) and (100,50).
        for (int step = 1; step <= 5; step++) {
            touch(activity, down, MotionEvent.ACTION_MOVE,
                    start[0] + (end[0] - start[0]) * step / 5, start[1] + (end[1] - start[1]) * step / 5);
        }
        touch(activity, down, MotionEvent.ACTION_UP, end[0], end[1]);
        idle();
    }

    public static void tap(Activity activity, View view) {
        int[] at = centre(view);
        // Both events share one down time, so the view sees a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(activity, down, MotionEvent.ACTION_UP, at[0], at[1]);
        idle();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    private static void touch(Activity activity, long down, int action, float x, float y) {
        // Meta state is 0. obtain takes the event from a pool, so it is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }
}
