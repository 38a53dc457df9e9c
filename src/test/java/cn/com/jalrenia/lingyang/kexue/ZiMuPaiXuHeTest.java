/*
 * Tests ZiMuPaiXuHe, the section's last game, where each of the 26 letter tiles is dragged to the
 * box named by its tag and is disabled once boxed. After the last tile the screen finishes and
 * opens nothing. A tile dropped in a wrong box stays enabled at its place.
 */
package cn.com.jalrenia.lingyang.kexue;

import static cn.com.jalrenia.lingyang.GameTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZiMuPaiXuHeTest {

	ZiMuPaiXuHe a;

	@Before
	public void start() {
		a = startGame(ZiMuPaiXuHe.class, "kexue");
		idleFor(1000);
	}

	@Test
	public void allLettersBoxedCloseTheLastGame() {
		for (int i = 1; i <= 26; i++) {
			View tile = v(a, "zmpxh_" + i);
			// The tile's tag names its box, so the test works whatever order the tiles are laid
			// out in.
			drag(a, tile, v(a, "zmpxh_box_" + tile.getTag()));
			idle();
			assertFalse(tile.isEnabled());
		}
		idleFor(1500);
		// the next entry of the section is "more": the screen just closes
		assertTrue(a.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void letterInAnotherBoxGoesBack() {
		View tile = v(a, "zmpxh_1");
		int left = tile.getLeft(), top = tile.getTop();
		// Uses box b when the tile's tag is a, and box a otherwise, so the box is never the tile's
		// own.
		drag(a, tile, v(a, "zmpxh_box_" + ("a".equals(tile.getTag()) ? "b" : "a")));
		idle();
		assertTrue(tile.isEnabled());
		assertEquals(left, tile.getLeft());
		assertEquals(top, tile.getTop());
	}
}
