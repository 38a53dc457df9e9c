/*
 * Robolectric shadows supply the activity, the looper, the started-intent queue and the latest
 * dialog. texts walks the dialog's view tree to list what it shows. The screenshot is composed by
 * drawing the activity's window and then the dialog's window onto one bitmap.
 */
package cn.com.jalrenia.lingyang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, under Robolectric: launches SplashActivity as the launcher does, runs
 * the main looper, prints the activity and dialog that show, and writes their screenshot to
 * target/start.png. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Three seconds of main-looper time let the splash's posted work run before anything is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // peek leaves the intent in the queue, unlike getNextStartedActivity.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Activity: " + activity.getClass().getName()
                + (next == null ? "" : ", starting " + next.getComponent().getClassName()));
        System.out.println("Dialog: " + (dialog == null || !dialog.isShowing() ? "none"
                : texts(dialog.getWindow().getDecorView(), new StringBuilder())));

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        // A dialog has its own window, so it is drawn separately. The canvas is first covered with
        // a translucent colour over the activity, then shifted by half the size difference to
        // centre the box. For example, a 1080-wide screen and an 800-wide box give an x offset of
        // 140.
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((shot.getWidth() - box.getWidth()) / 2f, (shot.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        // The path is resolved against the working directory; the printed absolute path shows
        // where the file went.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static StringBuilder texts(View view, StringBuilder into) {
        // Depth-first: each shown, non-empty TextView appends [text] in tree order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.append("[").append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
