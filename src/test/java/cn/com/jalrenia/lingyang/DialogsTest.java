/*
 * Shows AdDialog and CustomDialog on a bare Activity, as a caller would, and checks what each
 * click does. Tapping AdDialog's promo area opens a market page and dismisses the dialog without
 * messaging the caller's Handler. Ticking its checkbox and then closing sends message 0 and stores
 * false under AD_DIALOG_SHOW. CustomDialog reports confirm and cancel to its listener without
 * closing, and setBtnLoadFinish gives the confirm button a new background.
 */
package cn.com.jalrenia.lingyang;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.com.jalrenia.lingyang.dialog.AdDialog;
import cn.com.jalrenia.lingyang.dialog.CustomDialog;
import cn.com.jalrenia.lingyang.util.T;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The two public dialogs nothing in the app opens, shown as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void adDialogPromoAndCloseWithDontShowAgain() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> sent = new ArrayList<>();
        // Records each message's what on the main looper. Posted messages arrive only when the
        // looper is idled, which is why the checks follow idle().
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        };
        AdDialog promo = new AdDialog(a, R.style.dialog, handler);
        promo.show();
        promo.findViewById(R.id.dialog_ad_rl).performClick();
        idle();
        // nextStarted consumes the started intent, so the later assertNull sees only what the
        // close path started.
        assertEquals("market://details?id=cn.com.jalrenia.xuexiyouxi", nextStarted().getDataString());
        assertFalse(promo.isShowing());
        assertTrue(sent.isEmpty());

        AdDialog close = new AdDialog(a, R.style.dialog, handler);
        close.show();
        close.findViewById(R.id.dialog_ad_cb).performClick();
        close.findViewById(R.id.dialog_ad_close).performClick();
        idle();
        assertFalse(close.isShowing());
        assertNull(nextStarted());
        // Exactly one message, with what 0, came from the close path, and none came from the promo
        // tap.
        assertEquals("[0]", sent.toString());
        assertEquals("false", T.getSP(a, "AD_DIALOG_SHOW", "ad_dialog_show", ""));
    }

    @Test
    public void customDialogButtonsTellTheCallerAndStay() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> clicks = new ArrayList<>();
        CustomDialog d = new CustomDialog(a, R.style.dialog, "home_bg.dll", "home_enter.dll", "home_setting.dll",
                (dialog, v, isConfirm) -> clicks.add(isConfirm));
        d.show();
        View confirm = d.findViewById(R.id.dialog_custom_btn_confirm);
        assertNotNull(d.findViewById(R.id.dialog_custom_bg).getBackground());
        confirm.performClick();
        d.findViewById(R.id.dialog_custom_btn_cancel).performClick();
        assertEquals("[true, false]", clicks.toString());
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());
        // The Drawable object is kept so that assertNotSame proves setBtnLoadFinish installed a
        // different one rather than leaving the old one in place.
        Drawable before = confirm.getBackground();
        d.setBtnLoadFinish();
        assertNotNull(confirm.getBackground());
        assertNotSame(before, confirm.getBackground());
    }
}
