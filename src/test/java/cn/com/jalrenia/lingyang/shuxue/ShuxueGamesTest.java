/*
 * Plays each maths game from its catalogue entry to the end with drags and taps, checking which
 * game it opens next, and then checks the mistakes each game refuses. start keeps the running
 * activity in the field a, which every helper reads, so each later start call switches all the
 * helpers to the new game. paid stores a VIP flag that the VIP-locked next games need. opens waits
 * out the closing delay and then reads the started intent.
 */
package cn.com.jalrenia.lingyang.shuxue;

import static cn.com.jalrenia.lingyang.GameTestSupport.drag;
import static cn.com.jalrenia.lingyang.GameTestSupport.idleFor;
import static cn.com.jalrenia.lingyang.GameTestSupport.launchGame;
import static cn.com.jalrenia.lingyang.GameTestSupport.nextStarted;
import static cn.com.jalrenia.lingyang.GameTestSupport.startGame;
import static cn.com.jalrenia.lingyang.GameTestSupport.tap;
import static cn.com.jalrenia.lingyang.GameTestSupport.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Each maths game, started the way the catalogue starts it, played to its end by the touches a
 * user makes; then the mistakes each game checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ShuxueGamesTest {

	/**
	 * English number words used as tags for sticks 11 to 19 of CaiSeXiaoShuBang.
	 */
	static final String[] WORDS = { "one", "two", "three", "four", "five", "six", "seven", "eight", "nine" };
	/**
	 * Tags of the eleven ShuShuBangZhu pieces; the list has 51 and 52 where a single 5 would
	 * otherwise stand.
	 */
	static final String[] SSBZ = { "1", "2", "3", "4", "51", "52", "6", "7", "8", "9", "10" };

	Activity a;

	/** Starts the game from the catalogue's list; its first round comes one second later. */
	void start(Class<? extends Activity> game) {
		a = startGame(game, "shuxue");
		// 1100 ms covers the one-second wait before the first round, plus a margin.
		idleFor(1100);
	}

	String text(String id) {
		return ((TextView) v(a, id)).getText().toString();
	}

	void drop(String piece, String target) {
		drag(a, v(a, piece), v(a, target));
		// The 300 ms idle lets each drop take effect before the next step reads the screen.
		idleFor(300);
	}

	/** A paid account, simulated in the test only, so a next game flagged "vip" opens. */
	void paid() {
		a.getSharedPreferences("IS_VIP", Context.MODE_PRIVATE).edit().putString("is_vip", "true").commit();
	}

	void opens(String game) {
		// Waits 1.6 s for the closing delay; the game must then be finishing, and the intent must
		// name the next game both as its component and in the packName extra.
		idleFor(1600);
		assertTrue(a.isFinishing());
		Intent next = nextStarted();
		assertEquals("cn.com.jalrenia.lingyang.shuxue." + game, next.getComponent().getClassName());
		assertEquals(next.getComponent().getClassName(), next.getStringExtra("packName"));
	}

	/** Taps the grid cell at row r, column c (from 1) of a grid with the given columns. */
	void cell(String grid, int cols, int r, int c) {
		// Cells are numbered row by row from zero, so row 2, column 3 of a 10-column grid is child
		// 12.
		tap(a, ((GridView) v(a, grid)).getChildAt((r - 1) * cols + c - 1));
		idleFor(150); // a grid clicks once the pressed state ends
	}

	@Test
	public void shuZhiYuChouMa() {
		start(ShuZhiYuChouMa.class);
		for (int n = 1; n <= 10; n++) {
			drop("szycm_fk_no_" + n, "szycm_yp_" + n);
			assertEquals(View.VISIBLE, v(a, "szycm_no_" + n).getVisibility());
		}
		opens("HuiSeChuangZhuBang");
	}

	@Test
	public void huiSeChuangZhuBang() {
		start(HuiSeChuangZhuBang.class);
		for (int n = 1; n <= 9; n++) {
			drop("hsczb_fk_" + n, "hsczb_yz_" + n);
			assertEquals(View.INVISIBLE, v(a, "hsczb_fkbg_" + n).getVisibility());
		}
		opens("ShuShuKan");
	}

	@Test
	public void shuShuKan() {
		start(ShuShuKan.class);
		paid();
		for (int n = 1; n <= 5; n++) {
			// Stick n takes n pieces, and its pile is expected to hide after the last of them, for
			// example after 3 drops on stick 3.
			for (int k = 0; k < n; k++) {
				drop("ssk_z_" + n, "ssk_zhu_" + n);
			}
			assertEquals(View.INVISIBLE, v(a, "ssk_z_" + n).getVisibility());
		}
		opens("ChengPan");
	}

	@Test
	public void chengPan() {
		start(ChengPan.class);
		paid();
		View weight = v(a, "cp_red_qz");
		for (int round = 0; round < 6; round++) {
			// Drops weights until the weight piece is disabled, which ends the round; more than
			// six drops fails the assertion.
			for (int drops = 0; weight.isEnabled(); drops++) {
				assertTrue(drops < 6);
				drop("cp_red_qz", "cp_red");
			}
			// 2.6 s lets the round settle and the next one appear.
			idleFor(2600);
		}
		opens("FangChuiBangXiang");
	}

	@Test
	public void chengPanLeftAfterARoundPlaysNoMoreRounds() {
		// launchGame hands back the controller, so the test can pause, stop and destroy the
		// activity itself.
		ActivityController<ChengPan> c = launchGame(ChengPan.class, "shuxue");
		a = c.get();
		idleFor(1100);
		View weight = v(a, "cp_red_qz");
		while (weight.isEnabled()) {
			drop("cp_red_qz", "cp_red");
		}
		idleFor(1100); // the pans level out; the next round comes 1.5 s later
		// Presses back and tears the activity down before the 1.5 s timer for the next round
		// fires.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		c.pause().stop().destroy();
		idleFor(2000);
		// The weight staying disabled shows that no new round began after the activity was
		// destroyed.
		assertFalse(weight.isEnabled());
	}

	@Test
	public void fangChuiBangXiang() {
		start(FangChuiBangXiang.class);
		paid();
		for (int n = 1; n <= 9; n++) {
			for (int k = 0; k < n; k++) {
				// Box n takes n sticks, so 1 + 2 + … + 9 = 45 drops, which brings the counter from
				// 45 to 0.
				drop("fcbx_bang", "fcbx_box_" + n);
			}
		}
		assertEquals("0", text("fcbx_txt_no"));
		opens("ShuShuBangZhu");
	}

	@Test
	public void shuShuBangZhu() {
		start(ShuShuBangZhu.class);
		paid();
		for (String s : SSBZ) {
			drop("ssbz_bang_" + s, "ssbz_yz_" + s);
			assertEquals(View.INVISIBLE, v(a, "ssbz_bang_" + s).getVisibility());
		}
		opens("CaiSeXiaoShuBang");
	}

	@Test
	public void caiSeXiaoShuBang() {
		start(CaiSeXiaoShuBang.class);
		paid();
		for (int n = 1; n <= 19; n++) {
			// Sticks up to 10 use the digit as tag, and 11 to 19 use the word; n = 13 gives
			// WORDS[2], "three".
			String tag = n <= 10 ? "" + n : WORDS[n - 11];
			drop("csxsb_bang_" + tag, "csxsb_" + tag);
			assertEquals(View.VISIBLE, v(a, "csxsb_" + tag).getVisibility());
		}
		opens("SaiGenBang");
	}

	@Test
	public void saiGenBang() {
		start(SaiGenBang.class);
		paid();
		for (int n = 1; n <= 9; n++) {
			drop("sgb_pai_rl_" + n, "sgb_bang_" + n);
			idleFor(600);
			// Each stick's tag becomes "1" followed by n once its card lands, for example "13" for
			// n = 3.
			assertEquals("1" + n, v(a, "sgb_bang_" + n).getTag());
		}
		opens("ShiChuangZhuLian");
	}

	@Test
	public void saiGenBangCardDropsOnItsStickOnAnInsetScreen() {
		start(SaiGenBang.class);
		((View) v(a, "sgb_rl").getParent()).setPadding(100, 0, 0, 0); // e.g. a display cutout
		idleFor(100);
		// Takes the first card in the row, wherever it lies; its tag names the stick it belongs
		// on.
		View pai = ((ViewGroup) v(a, "sgb_pai_ll")).getChildAt(0), bang = v(a, "sgb_bang_" + pai.getTag());
		drag(a, pai, bang);
		idleFor(900);
		assertEquals("1" + pai.getTag(), bang.getTag());
	}

	@Test
	public void shiChuangZhuLian() {
		start(ShiChuangZhuLian.class);
		paid();
		for (int round = 0; round < 5; round++) {
			// a user counting the beads picks the matching number; trying each in turn does too
			for (int k = 1; k <= 3; k++) {
				tap(a, v(a, "sczl_answer_" + k));
			}
			// 1.6 s lets the next round appear before its answers are tapped.
			idleFor(1600);
		}
		opens("LianXuShuBang");
	}

	@Test
	public void lianXuShuBang() {
		start(LianXuShuBang.class);
		paid();
		for (int round = 0; round < 5; round++) {
			int n = nums("lxsb_title")[0];
			// Number n maps to row (n-1)/10+1 and column (n-1)%10+1, so 37 gives row 4, column 7,
			// and 100 gives row 10, column 10.
			cell("lxsb_gv", 10, (n - 1) / 10 + 1, (n - 1) % 10 + 1);
			idleFor(1600);
		}
		opens("ErBeiShu");
	}

	@Test
	public void erBeiShu() {
		start(ErBeiShu.class);
		paid();
		// ErBeiShu takes its pieces only in this order, and each place must already be showing
		// before its piece is dropped.
		for (String n : "1 3 4 7 6 5 2".split(" ")) {
			assertEquals(View.VISIBLE, v(a, "ebs_yz_" + n).getVisibility());
			drop("ebs_fk_" + n, "ebs_yz_" + n);
		}
		opens("PingFangZhuLian");
	}

	@Test
	public void pingFangZhuLian() {
		start(PingFangZhuLian.class);
		paid();
		for (int i = 1; i <= 10; i++) {
			// Round i shows i squared as the result, and tapping next moves on to i + 1.
			assertEquals(i * i + "", text("pfzl_title_jieguo"));
			tap(a, v(a, "pfzl_next_ll"));
			idleFor(1000);
		}
		opens("ChengFaBang");
	}

	/** The numbers a text shows, e.g. "3 X 4" gives {3, 4}. */
	int[] nums(String id) {
		// Runs of non-digits become single spaces, so "3 X 4" becomes "3 4" and splits into two
		// numbers; a text with no digits would leave one empty string, and parseInt would throw.
		String[] s = text(id).replaceAll("\\D+", " ").trim().split(" ");
		int[] n = new int[s.length];
		for (int i = 0; i < n.length; i++) {
			n[i] = Integer.parseInt(s[i]);
		}
		return n;
	}

	/** Taps the top-left block of rows × width cells, all of it or all but its last cell. */
	void block(String grid, int cols, int rows, int width, boolean all) {
		for (int r = 1; r <= rows; r++) {
			for (int c = 1; c <= width; c++) {
				// When all is false, only the cell at the last row and last column is left out, so
				// a 2 × 3 block taps five cells.
				if (all || r < rows || c < width) {
					cell(grid, cols, r, c);
				}
			}
		}
	}

	@Test
	public void chengFaBang() {
		start(ChengFaBang.class);
		paid();
		for (int round = 0; round < 5; round++) {
			int[] ab = nums("cfb_title");
			// The title's two factors give a block of ab[0] rows by ab[1] columns, and filling it
			// has to disable the grid.
			block("cfb_gv", 10, ab[0], ab[1], true);
			assertFalse(v(a, "cfb_gv").isEnabled());
			// 6.1 s covers the pause before the next round appears.
			idleFor(6100);
		}
		opens("ChuFaBang");
	}

	@Test
	public void chuFaBang() {
		start(ChuFaBang.class);
		for (int round = 0; round < 5; round++) {
			int[] dd = nums("chufb_title");
			// dd[0] / dd[1] rows of dd[1] beads use the whole dividend; for example, 12 ÷ 3 fills
			// 4 rows of 3.
			block("chufb_gv", 9, dd[0] / dd[1], dd[1], true);
			assertEquals("还剩 0 颗", text("chufb_beichushu_txt"));
			idleFor(6100);
		}
		// the section's list ends with "more": the screen closes and nothing else opens
		assertTrue(a.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void wrongDropsCountNothing() {
		start(ShuZhiYuChouMa.class);
		// Piece 1 is dropped on place 2, so it stays visible and number 1 stays hidden.
		drop("szycm_fk_no_1", "szycm_yp_2");
		assertEquals(View.VISIBLE, v(a, "szycm_fk_no_1").getVisibility());
		assertEquals(View.INVISIBLE, v(a, "szycm_no_1").getVisibility());

		start(HuiSeChuangZhuBang.class);
		drop("hsczb_fk_1", "hsczb_box");
		assertEquals(View.VISIBLE, v(a, "hsczb_fkbg_1").getVisibility());

		start(ShuShuKan.class);
		drop("ssk_z_1", "ssk_zhu_2");
		assertEquals(View.VISIBLE, v(a, "ssk_z_1").getVisibility());

		start(ChengPan.class);
		// A weight dropped on the base instead of the pan leaves the pan's tag at "0".
		drop("cp_red_qz", "cp_dizuo");
		assertEquals("0", v(a, "cp_red").getTag());

		start(FangChuiBangXiang.class);
		// Box 0 takes nothing, so the counter stays at 45; box 1 takes one stick, and the second
		// drop there is refused, leaving 44.
		drop("fcbx_bang", "fcbx_box_0");
		assertEquals("45", text("fcbx_txt_no"));
		drop("fcbx_bang", "fcbx_box_1");
		drop("fcbx_bang", "fcbx_box_1");
		assertEquals("44", text("fcbx_txt_no"));

		start(ShuShuBangZhu.class);
		drop("ssbz_bang_1", "ssbz_yz_2");
		assertEquals(View.VISIBLE, v(a, "ssbz_bang_1").getVisibility());

		start(CaiSeXiaoShuBang.class);
		drop("csxsb_bang_1", "csxsb_2");
		assertEquals(View.VISIBLE, v(a, "csxsb_bang_1").getVisibility());
		assertEquals(View.INVISIBLE, v(a, "csxsb_2").getVisibility());

		start(SaiGenBang.class);
		// Card 1 dropped on stick 2 leaves that stick's tag at "10" and the card still enabled.
		drop("sgb_pai_rl_1", "sgb_bang_2");
		idleFor(600);
		assertEquals("10", v(a, "sgb_bang_2").getTag());
		assertTrue(v(a, "sgb_pai_rl_1").isEnabled());

		// ErBeiShu takes its pieces in one order only: 2 comes last, even on its own place
		start(ErBeiShu.class);
		drop("ebs_fk_2", "ebs_yz_2");
		assertEquals(View.VISIBLE, v(a, "ebs_fk_2").getVisibility());
		assertEquals(View.INVISIBLE, v(a, "ebs_yz_3").getVisibility());
	}

	@Test
	public void wrongAnswersLeaveTheRoundOpen() {
		start(ShiChuangZhuLian.class);
		String right = ((ShiChuangZhuLian) a).answer;
		// Takes answer 2 when answer 1 is right, and answer 1 otherwise, so the tapped one is
		// always wrong.
		TextView wrong = (TextView) v(a, text("sczl_answer_1").equals(right) ? "sczl_answer_2" : "sczl_answer_1");
		tap(a, wrong);
		idleFor(1600);
		assertEquals(45f, wrong.getTextSize(), 0.1f);
		assertTrue(v(a, "sczl_answer_1").isEnabled() && v(a, "sczl_answer_3").isEnabled());

		start(LianXuShuBang.class);
		// n % 100 + 1 gives the next number, wrapping 100 round to 1, so the tap misses: 37 gives
		// 38.
		int n = nums("lxsb_title")[0] % 100 + 1;
		cell("lxsb_gv", 10, (n - 1) / 10 + 1, (n - 1) % 10 + 1);
		assertTrue(v(a, "lxsb_gv").isEnabled());
	}

	@Test
	public void chengFaBangWaitsForAWrongBeadToBeTakenBack() {
		start(ChengFaBang.class);
		int[] ab = nums("cfb_title");
		while (ab[0] * ab[1] == 100) { // no bead lies outside a 10 X 10 block
			block("cfb_gv", 10, 10, 10, true);
			idleFor(6100);
			ab = nums("cfb_title");
		}
		// Picks a cell just outside the block: below it in column 1 when there are fewer than 10
		// rows, otherwise right of it in row 1; a 3 × 4 block gives row 4, column 1.
		int r = ab[0] < 10 ? ab[0] + 1 : 1, c = ab[0] < 10 ? 1 : ab[1] + 1;
		cell("cfb_gv", 10, r, c);
		block("cfb_gv", 10, ab[0], ab[1], true);
		// With the wrong bead still set, the full block does not end the round.
		assertTrue(v(a, "cfb_gv").isEnabled());
		cell("cfb_gv", 10, r, c);
		// Once the wrong bead is taken back, exactly the block is set, which ends the round.
		assertFalse(v(a, "cfb_gv").isEnabled());
	}

	@Test
	public void chuFaBangTakesNoMoreBeadsThanTheDividend() {
		start(ChuFaBang.class);
		int[] dd = nums("chufb_title");
		while (dd[0] == 81) { // no bead lies outside a 9 X 9 block
			block("chufb_gv", 9, 9, 9, true);
			idleFor(6100);
			dd = nums("chufb_title");
		}
		// Uses q rows of dd[1] beads, with the outside cell below in column 1 if q < 9, otherwise
		// right of the block in row 1.
		int q = dd[0] / dd[1], r = q < 9 ? q + 1 : 1, c = q < 9 ? 1 : dd[1] + 1;
		cell("chufb_gv", 9, r, c);
		// The wrong bead plus every block cell but the last makes dd[0] beads in all; for 12 ÷ 3
		// that is 1 + 11 = 12, so the count reaches zero.
		block("chufb_gv", 9, q, dd[1], false);
		assertEquals("还剩 0 颗", text("chufb_beichushu_txt"));
		cell("chufb_gv", 9, q, dd[1]); // one bead too many: refused
		assertEquals("还剩 0 颗", text("chufb_beichushu_txt"));
		assertTrue(v(a, "chufb_gv").isEnabled());
		cell("chufb_gv", 9, r, c); // the wrong bead taken back
		cell("chufb_gv", 9, q, dd[1]);
		// The corrected set fills exactly the block, so the round ends and the grid is disabled.
		assertFalse(v(a, "chufb_gv").isEnabled());
	}
}
