/*
 * Runs the launcher activity main under Robolectric. It shows a credit first and later, on a
 * java.util.Timer driven by the real clock, the title with its start button. Pressing start
 * chooses Prologue or Home from the first-launch row and finishes the title. pressStart clicks,
 * runs 500 ms of main-looper time and returns the intent of the next started activity.
 */
package jp.brinovo.game.Shigeo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	static Intent pressStart(main activity) {
		activity.findViewById(R.id.startbutton).performClick();
		Game.idle(500);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void creditShowsThenTheTitleWithItsStartButton() throws InterruptedException {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		// Right after setup only the credit is up, so the start button does not exist yet.
		assertNull(activity.findViewById(R.id.startbutton));
		Game.await(activity, R.id.startbutton);
		assertNotNull(activity.findViewById(R.id.startbutton));
		assertNotNull(activity.findViewById(R.id.title).getAnimation());
	}

	@Test
	public void firstStartWritesTheDateTurnsSoundOnAndOpensThePrologue() throws InterruptedException {
		main activity = Game.title();
		Intent next = pressStart(activity);
		assertEquals(Prologue.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("FIRST", false));
		SharedPreferences sound = activity.getSharedPreferences("SOUND", 0);
		assertTrue(sound.getBoolean("BGM", false));
		assertTrue(sound.getBoolean("SE", false));
		// Row 1 starts dated "1111". A first start replaces that date with the current 12-digit
		// stamp, sets charge_bulb to 1 and copies the same date into junk row 1.
		String date = Game.query("SELECT update_date FROM save_num WHERE _id = 1");
		assertTrue(date.matches("\\d{12}"));
		assertEquals("1", Game.query("SELECT charge_bulb FROM save_num WHERE _id = 1"));
		assertEquals(date, Game.query("SELECT date FROM junk WHERE _id = 1"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void laterStartOpensHome() throws InterruptedException {
		// The first start replaces the "1111" date, so the second title in the same test sees a
		// later launch.
		pressStart(Game.title());
		Intent next = pressStart(Game.title());
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeClosing() throws InterruptedException {
		main activity = Game.title();
		Game.pressBack(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("アプリを閉じますか？", shadowOf(dialog).getMessage().toString());
		// The negative button dismisses the dialog and keeps the title open.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Game.idle(0);
		assertFalse(activity.isFinishing());
		Game.pressBack(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle(0);
		assertTrue(activity.isFinishing());
	}
}
