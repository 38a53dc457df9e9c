package cn.com.jalrenia.lingyang.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LianXianViewTest {
    static final String[] NAMES = {"zjcf_veg_8", "zjcf_meat_1", "zjcf_rice_3"};
    Activity a;
    List<RelativeLayout> qs = new ArrayList<RelativeLayout>(), as = new ArrayList<RelativeLayout>();
    List<Object> results = new ArrayList<Object>();

    /** Three question cells on the left, their answers on the right in the order given. */
    void host(boolean free, int... answerOrder) {
        a = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(a);
        for (int i = 0; i < 3; i++) {
            qs.add(cell(root, 20, "q_" + NAMES[i], i));
            as.add(cell(root, 220, "a_" + NAMES[answerOrder[i]], i));
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                assertEquals(1001, msg.what);
                results.add(msg.obj);
            }
        };
        root.addView(new LianXianView(a, qs, as, handler, 1001, free));
        a.setContentView(root);
        idle();
    }

    RelativeLayout cell(RelativeLayout root, int x, String tag, int row) {
        RelativeLayout c = new RelativeLayout(a);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(60, 60);
        lp.leftMargin = x;
        lp.topMargin = 20 + row * 100;
        c.setTag(tag);
        root.addView(c, lp);
        return c;
    }

    @Test
    public void resultIsSentOnceWhenEveryLeftCellIsLinked() {
        host(false, 2, 0, 1);
        drag(a, qs.get(0), qs.get(1));       // released off the answers: no link
        drag(a, qs.get(0), as.get(1));       // q_zjcf_veg_8 - a_zjcf_veg_8
        drag(a, qs.get(1), as.get(1));       // that answer is taken: no link
        drag(a, qs.get(1), as.get(2));
        assertTrue(results.isEmpty());
        drag(a, qs.get(2), as.get(0));
        assertEquals(Arrays.asList((Object) Boolean.TRUE), results);
        drag(a, qs.get(0), as.get(0));
        assertEquals(1, results.size());
    }

    @Test
    public void oneWrongPairMakesTheResultFalseUnlessLinkingIsFree() {
        host(false, 0, 1, 2);
        drag(a, qs.get(0), as.get(1));
        drag(a, qs.get(1), as.get(0));
        drag(a, qs.get(2), as.get(2));
        assertEquals(Arrays.asList((Object) Boolean.FALSE), results);

        qs.clear();
        as.clear();
        results.clear();
        host(true, 0, 1, 2);
        drag(a, qs.get(0), as.get(1));
        drag(a, qs.get(1), as.get(0));
        drag(a, qs.get(2), as.get(2));
        assertEquals(Arrays.asList((Object) Boolean.TRUE), results);
    }
}
