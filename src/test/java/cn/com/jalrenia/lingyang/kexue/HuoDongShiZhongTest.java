package cn.com.jalrenia.lingyang.kexue;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.widget.MyClockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuoDongShiZhongTest {

	HuoDongShiZhong a;
	TextView title;
	int dial;

	@Before
	public void start() {
		// no ads: the banner's endless animations would run the clock past the first question
		// before the window gets focus
		cn.com.jalrenia.lingyang.util.T.putSP(org.robolectric.RuntimeEnvironment.getApplication(), "AD", "ad", "false");
		a = startGame(HuoDongShiZhong.class, "kexue");
		// the window gets focus, as on a device once it shows (startGame leaves it without)
		a.getWindow().getDecorView().dispatchWindowFocusChanged(true);
		idleFor(1000);
		title = (TextView) a.findViewById(R.id.hdsz_title);
		dial = a.findViewById(R.id.hdsz_bang).getWidth() / 4 * 3;
	}

	/** Takes the hand at radius r on the clock, at its angle from, and turns it to the angle to. */
	void turn(int r, int from, int to) {
		View clock = a.findViewById(R.id.hdsz_clock);
		int[] at = new int[2];
		clock.getLocationOnScreen(at);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			double t = Math.toRadians(i == 0 ? from : to);
			a.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, actions[i], (float) (at[0] + clock.getWidth() / 2
					+ r * Math.sin(t)), (float) (at[1] + clock.getHeight() / 2 - r * Math.cos(t)), 0));
		}
		idle();
	}

	/** The asked time "题目：H:MM" as the angles of the hour and the minute hand. */
	int[] asked() {
		String[] t = title.getText().toString().substring(3).split(":");
		return new int[] { Integer.parseInt(t[0]) % 12 * 30, Integer.parseInt(t[1]) * 6 };
	}

	@Test
	public void fiveTimesSetOpenTheNextGame() {
		a.getSharedPreferences("IS_VIP", 0).edit().putString("is_vip", "true").commit(); // simulated paid account
		for (int i = 0; i < 5; i++) {
			int[] t = asked();
			boolean hour = MyClockView.kedu_hour / 30 != t[0] / 30;
			if (hour) {
				turn(dial / 10, MyClockView.kedu_hour, t[0] + 15);
			}
			// each finished turn is an answer: the minute hand is turned (in place if it is right)
			// unless the hour hand's turn already gave the time
			if (!hour || MyClockView.kedu_min != t[1]) {
				turn(dial * 3 / 10, MyClockView.kedu_min, t[1]);
			}
			idleFor(1500);
		}
		assertEquals(JiuDaXingXing.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void wrongTimeKeepsTheQuestion() {
		String question = title.getText().toString();
		turn(dial * 3 / 10, MyClockView.kedu_min, (asked()[1] + 90) % 360);
		idleFor(3000);
		assertEquals(question, title.getText().toString());
	}
}
