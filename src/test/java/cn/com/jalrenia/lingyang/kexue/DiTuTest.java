/*
 * Tests the four map games by tapping the screen point of each asked area. tapArea reads the
 * area's rectangle from the game's map asset and scales it from a 1920 × 1497 map to the hot view,
 * where the map is centred and letterboxed, then sends a down and an up event at that point. play
 * answers ten questions, reading each answer from the activity, and then checks which game opened
 * next. The last test shows that a drag, or a tap on another area, keeps the question.
 */
package cn.com.jalrenia.lingyang.kexue;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.com.jalrenia.lingyang.R;
import cn.com.jalrenia.lingyang.widget.hotarea.HotClickView;

import java.util.Scanner;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The four map games: ten named areas tapped on the map, then the next game of the section. */
@RunWith(RobolectricTestRunner.class)
public class DiTuTest {

	/** Taps the area with this id where the map shows it on the screen (slide: the finger moves that far before it lifts). */
	static void tapArea(Activity a, HotClickView v, String map, String id, float slide) throws Exception {
		// The \A delimiter makes next() return the whole asset as a single string.
		String xml = new Scanner(a.getAssets().open(map + "_map.xml"), "UTF-8").useDelimiter("\\A").next();
		// Finds the entry quoted with this id, followed by pts holding four integers that are used
		// as two opposite corners.
		Matcher m = Pattern.compile("\"" + id + "\" pts=\"(\\d+),(\\d+),(\\d+),(\\d+)\"").matcher(xml);
		assertTrue(id, m.find());
		// This is the scale that fits the map inside the view while keeping its aspect ratio; for
		// a 960 × 960 view, s = min(0.5, 0.641) = 0.5.
		float s = Math.min(v.getWidth() / 1920f, v.getHeight() / 1497f);
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		// The point is the area's centre, shifted by half the spare width because the map is
		// centred. With s = 0.5 in a 960-wide view the map is 960 wide, so the offset is 0, and
		// corners 100 and 300 give x = at[0] + 100.
		float x = at[0] + (v.getWidth() - 1920 * s) / 2 + s * (Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3))) / 2;
		float y = at[1] + (v.getHeight() - 1497 * s) / 2 + s * (Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4))) / 2;
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// A nonzero slide moves the up event sideways, so the touch becomes a drag that the game
		// should not count as a tap.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x + slide, y, 0));
		idle();
	}

	<A extends Activity> void play(Class<A> game, String map, int hotview, Function<A, String> answer,
			Class<?> next) throws Exception {
		A a = startGame(game, "kexue");
		// the next game is VIP-locked: a paid account, simulated from the test
		a.getSharedPreferences("IS_VIP", 0).edit().putString("is_vip", "true").commit();
		idleFor(1000);
		for (int i = 0; i < 10; i++) {
			// The answer is read afresh each round because the activity moves to a new question
			// after each right tap.
			tapArea(a, (HotClickView) a.findViewById(hotview), map, answer.apply(a), 0);
			idleFor(1500);
		}
		assertEquals(next.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void zhongGuoDiTu() throws Exception {
		play(ZhongGuoDiTu.class, "zgdt", R.id.zgdt_hotview, a -> a.answer, YaZhouDiTu.class);
	}

	@Test
	public void yaZhouDiTu() throws Exception {
		play(YaZhouDiTu.class, "yzdt", R.id.yzdt_hotview, a -> a.answer, ShiJieDiTu.class);
	}

	@Test
	public void shiJieDiTu() throws Exception {
		play(ShiJieDiTu.class, "sjdt", R.id.sjdt_hotview, a -> a.answer, HuoDongShiZhong.class);
	}

	@Test
	public void jiuDaXingXing() throws Exception {
		play(JiuDaXingXing.class, "jdxx", R.id.jdxx_hotview, a -> a.answer, ZiMuPaiXuHe.class);
	}

	@Test
	public void dragOrTapOnAnotherAreaKeepsTheQuestion() throws Exception {
		ZhongGuoDiTu a = startGame(ZhongGuoDiTu.class, "kexue");
		idleFor(1000);
		TextView title = (TextView) a.findViewById(R.id.zgdt_title);
		String question = title.getText().toString();
		tapArea(a, a.mHotView, "zgdt", a.answer, 20); // a drag inside the area is no tap
		// Picks an area that is never the answer: hebei, or henan when the answer is hebei.
		tapArea(a, a.mHotView, "zgdt", a.answer.equals("hebei") ? "henan" : "hebei", 0);
		idleFor(3000);
		assertEquals(question, title.getText().toString());
		tapArea(a, a.mHotView, "zgdt", a.answer, 0);
		idleFor(1500);
		assertNotEquals(question, title.getText().toString());
	}
}
