/*
 * Exercises the recycle screen under Robolectric. Each test seeds a save through the shared Game
 * helpers, opens the screen from Home's second menu button, clicks, advances the main looper with
 * idle, and then checks the views and the database rows the trade wrote. After a trade the button
 * stays locked until both timed stages have passed.
 */
package jp.brinovo.game.Shigeo;

import static jp.brinovo.game.Shigeo.Game.*;
import static org.junit.Assert.*;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecycleTest {

	/**
	 * Home must exist first because the screen is only reached through its menu click; follow
	 * returns the activity that Home started.
	 */
	static Recycle open() {
		Home home = home().get();
		home.findViewById(R.id.menu_button02).performClick();
		return follow(home, Recycle.class);
	}

	@Test
	public void aTradeFillsTheMeterAndAFullMeterGivesASavedChargedBulb() {
		save(4, 0, 0, 1, 2, 10, 0);
		Recycle recycle = open();
		// The counts come from the seeded save: two dead bulbs and ten junk.
		assertEquals("×2", text(recycle, R.id.recycle_dead_bulb));
		assertEquals("×10", text(recycle, R.id.recycle_junk));
		recycle.findViewById(R.id.recycle_button1).performClick();
		assertTrue(shown(recycle, R.id.do_recycle));
		assertFalse(recycle.findViewById(R.id.recycle_button1).isClickable());
		// One trade costs one dead bulb and five junk, so the counts go from 2 and 10 to 1 and 5;
		// it also writes exactly one recycle row.
		assertEquals("1", query("SELECT dead_bulb FROM save_num ORDER BY _id DESC"));
		assertEquals("0", query("SELECT sige_bulb FROM save_num ORDER BY _id DESC"));
		assertEquals("2", query("SELECT charge_bulb FROM save_num ORDER BY _id DESC"));
		assertEquals("5", query("SELECT num FROM junk ORDER BY _id DESC"));
		assertEquals("1", query("SELECT COUNT(*) FROM recycle"));
		// After 2500 ms the result stage shows with the meter full at 5/5, and 4000 ms later the
		// screen returns to its idle text with the new counts.
		idle(2500);
		assertTrue(shown(recycle, R.id.did_recycle));
		assertEquals("5/5", text(recycle, R.id.charge_bulbtext));
		assertTrue(shown(recycle, R.id.charge_bulb5));
		idle(4000);
		assertTrue(shown(recycle, R.id.recycle_text));
		assertEquals("×1", text(recycle, R.id.recycle_dead_bulb));
		assertEquals("×5", text(recycle, R.id.recycle_junk));
		assertTrue(recycle.findViewById(R.id.recycle_button1).isClickable());

		// the next trade starts a new meter
		recycle.findViewById(R.id.recycle_button1).performClick();
		// sige_bulb reads 0 after the filling trade and 1 after this one, which shows the meter
		// restarted.
		assertEquals("1", query("SELECT sige_bulb FROM save_num ORDER BY _id DESC"));
		assertEquals("2", query("SELECT charge_bulb FROM save_num ORDER BY _id DESC"));
	}

	@Test
	public void tooLittleRefusesForTwoSeconds() {
		// Four junk is below the five a trade needs, so the click is refused and nothing is
		// written.
		save(1, 0, 0, 0, 1, 4, 0);
		Recycle recycle = open();
		recycle.findViewById(R.id.recycle_button1).performClick();
		assertTrue(shown(recycle, R.id.dont_recycle));
		assertFalse(shown(recycle, R.id.recycle_text));
		idle(2000);
		assertFalse(shown(recycle, R.id.dont_recycle));
		assertTrue(shown(recycle, R.id.recycle_text));
		assertEquals("0", query("SELECT COUNT(*) FROM recycle"));
		assertEquals("1", query("SELECT sige_bulb FROM save_num ORDER BY _id DESC"));
	}

	@Test
	public void homeButtonAndBackGoHome() {
		save(0, 0, 0, 0, 0, 0, 0);
		Recycle recycle = open();
		recycle.findViewById(R.id.recycle_gohome).performClick();
		// Both ways out reach Home; the button also finishes the screen.
		follow(recycle, Home.class);
		assertTrue(recycle.isFinishing());
		recycle = open();
		pressBack(recycle);
		opened(recycle, Home.class);
	}
}
