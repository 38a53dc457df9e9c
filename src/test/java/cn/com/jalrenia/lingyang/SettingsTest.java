package cn.com.jalrenia.lingyang;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import static cn.com.jalrenia.lingyang.ParseTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    Application app = RuntimeEnvironment.getApplication();
    GameSetting setting;

    @Before
    public void setUp() {
        start();
        setting = Robolectric.buildActivity(GameSetting.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        stop();
    }

    /**
     * Returns the next started activity intent, or null if the click started nothing.
     */
    Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    String page(int row) {
        Intent it = click(setting, row);
        assertEquals(GameSettingDetail.class.getName(), it.getComponent().getClassName());
        // Replays the row's intent into a real GameSettingDetail and returns its yingsi_html text
        // for the caller's prefix checks.
        return ((TextView) Robolectric.buildActivity(GameSettingDetail.class, it).setup().get().findViewById(R.id.yingsi_html)).getText().toString();
    }

    Feedback feedback(String text) {
        // The activity is built from the feedback row's intent; returning it lets the caller check
        // whether it finished.
        Feedback f = Robolectric.buildActivity(Feedback.class, click(setting, R.id.setting_feedback)).setup().get();
        ((EditText) f.findViewById(R.id.feedback_txt)).setText(text);
        f.findViewById(R.id.feedback_send).performClick();
        return f;
    }

    @Test
    public void rowsOpenAgreementPrivacyReportFeedbackAboutAndBackGoesHome() {
        String name = app.getString(R.string.app_name);
        assertTrue(page(R.id.setting_yonghuxieyi).startsWith(name + "用户协议"));
        assertTrue(page(R.id.setting_yingsi).startsWith(name + "隐私政策"));
        Intent web = click(setting, R.id.setting_jubao);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.gdjubao.cn/jb/mindex.html", web.getDataString());
        assertEquals(Feedback.class.getName(), click(setting, R.id.setting_feedback).getComponent().getClassName());
        String about = page(R.id.setting_about);
        assertTrue(about, about.contains(name) && about.contains("版本：V1.0"));
        setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Home.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void feedbackIsSavedOnTheServerAndTheScreenCloses() throws Exception {
        // nanoTime keeps the text unique, so the where query matches only this test's object even
        // if earlier runs left feedback rows on the server.
        String text = "反馈 " + System.nanoTime();
        Feedback f = feedback(text);
        awaitToast("感谢您的反馈");
        assertTrue(f.isFinishing());
        String where = URLEncoder.encode("{\"content\":\"" + text + "\"}", "UTF-8");
        assertEquals(1, rest("GET", "classes/Feedback?where=" + where, null).getJSONArray("results").length());
    }

    @Test
    public void aFailedFeedbackSaveSaysSo() throws Exception {
        // the Parse Server down: Parse's retries shortened to keep the test quick
        stop();
        // Parse was started in setUp and destroyed just above; it starts again below with the
        // changed URL and retry delay.
        String url = Constant.PARSE_SERVER_URL;
        Constant.PARSE_SERVER_URL = "http://127.0.0.1:9/parse/";
        // setDefaultInitialRetryDelay is reached by reflection and set to 1 ms, so the failed save
        // reports within the 15 s that await allows.
        Method delay = Class.forName("com.parse.ParseRequest").getMethod("setDefaultInitialRetryDelay", long.class);
        delay.setAccessible(true);
        delay.invoke(null, 1L);
        try {
            start();
            Feedback f = feedback("x");
            awaitToast("提交失败，请稍后再试");
            assertFalse(f.isFinishing());
        } finally {
            // Both settings are put back even when an assertion fails; tearDown then destroys this
            // second Parse instance.
            Constant.PARSE_SERVER_URL = url;
            delay.invoke(null, 1000L);
        }
    }
}
