/*
 * Exercises the Home screen against saved state written by Game.save and Game.slots. The tests
 * cover restoring counters from the newest save_num and junk rows, burning out lit bulb slots and
 * dropping junk piles for each whole 120 minutes since the saved dates, and decorating with
 * charged bulbs. They also cover collecting junk and burned-out bulbs, the god's rewards, the
 * menu, saving on lifecycle events, Back and a wide display. Slot states live in the "content02"
 * preferences as BULB0 to BULB9 (0 empty, 1 lit, 2 burned out), and piles counts how many of the
 * ten junk views are visible.
 */
package jp.brinovo.game.Shigeo;

import static jp.brinovo.game.Shigeo.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The ten junk view ids in index order.
	 */
	static final int[] PILES = { R.id.home_junk0, R.id.home_junk1, R.id.home_junk2, R.id.home_junk3,
			R.id.home_junk4, R.id.home_junk5, R.id.home_junk6, R.id.home_junk7, R.id.home_junk8, R.id.home_junk9 };

	static int piles(Home home) {
		int n = 0;
		for (int id : PILES) if (shown(home, id)) n++;
		return n;
	}

	static void deco(Home home) {
		home.findViewById(R.id.shige00).performClick();
		home.findViewById(R.id.deco_button).performClick();
	}

	@Test
	public void restoreFillsTheCountersBurnsOutBulbsAndDropsJunk() {
		// 250 minutes hold two whole 120-minute spans (250/120 = 2), so two of the three lit slots
		// burn out.
		save(3, 3, 7, 2, 1, 13, 250);
		slots(1, 1, 1);
		Home home = home().get();
		// Which two slots burn out is not fixed, so the test counts burned slots instead of naming
		// them.
		assertEquals(2, (slot(0) == 2 ? 1 : 0) + (slot(1) == 2 ? 1 : 0) + (slot(2) == 2 ? 1 : 0));
		// junk 13 with two piles due: JUNK[3] and JUNK[4] of the scattered order
		assertEquals(2, piles(home));
		assertTrue(shown(home, R.id.home_junk6) && shown(home, R.id.home_junk4));
		home.findViewById(R.id.shige00).performClick();
		assertEquals("×7", text(home, R.id.all_bulb_num));
		// "3/5" is the meter, sige_bulb 3 out of 5, not the saved charge_bulb of 2. "1/10" is town
		// level 3 less the two bulbs that burned out.
		assertEquals("3/5", text(home, R.id.charge_bulbtext));
		assertEquals("1/10", text(home, R.id.townlight_lvtext));
	}

	@Test
	public void burnOutAndJunkCountWhole120MinuteSpansOnly() {
		// 119 minutes fall one short of a span, so no bulb burns out and no pile drops.
		save(0, 2, 0, 0, 0, 8, 119);
		slots(1, 1);
		ActivityController<Home> first = home();
		assertEquals(1, slot(0));
		assertEquals(1, slot(1));
		assertEquals(0, piles(first.get()));
		// nothing happened, so the saved row keeps the old dates and the minutes add up
		first.pause();
		assertEquals(stamp(119), query("SELECT update_date FROM save_num ORDER BY _id DESC"));
		assertEquals(stamp(119), query("SELECT date FROM junk ORDER BY _id DESC"));

		// 1000 minutes kill no more bulbs than are lit, and piles stop at the last place
		save(0, 2, 0, 0, 0, 8, 1000);
		Home second = home().get();
		assertEquals(2, slot(0));
		assertEquals(2, slot(1));
		assertEquals(2, piles(second));
		assertTrue(shown(second, R.id.home_junk1) && shown(second, R.id.home_junk8));
	}

	@Test
	public void shigeoShowsTheStatusWindowAndBackHidesIt() {
		save(2, 0, 4, 1, 3, 6, 0);
		Home home = home().get();
		assertFalse(shown(home, R.id.data_window));
		home.findViewById(R.id.shige00).performClick();
		assertTrue(shown(home, R.id.data_window));
		assertEquals("×4", text(home, R.id.today_bulb_num));
		assertEquals("×4", text(home, R.id.all_bulb_num));
		assertEquals("×1", text(home, R.id.charged_bulb_num));
		assertEquals("×3", text(home, R.id.dead_bulb_num));
		assertEquals("×6", text(home, R.id.junk_num));
		// A meter of 2 shows its first two charge bulb views, so bulb2 is visible and bulb3 is
		// not.
		assertTrue(shown(home, R.id.charge_bulb2));
		assertFalse(shown(home, R.id.charge_bulb3));
		assertEquals("0/10", text(home, R.id.townlight_lvtext));
		assertFalse(shown(home, R.id.townlight_lv1));
		home.findViewById(R.id.back_button).performClick();
		assertFalse(shown(home, R.id.data_window));
	}

	@Test
	public void decoPutsAChargedBulbInTheFirstFreeSlot() {
		save(0, 1, 3, 2, 0, 0, 0);
		slots(2, 1);
		Home home = home().get();
		// Slot 0 is burned out and slot 1 lit, so slot 2 is the first free one. Filling it raises
		// the town level from 1 to 2 and spends one of the two charged bulbs.
		deco(home);
		assertEquals(1, slot(2));
		assertTrue(shown(home, R.id.bulb2));
		assertEquals(R.drawable.home_decobulb, art(home.findViewById(R.id.bulb2).getBackground()));
		assertEquals("2/10", text(home, R.id.townlight_lvtext));
		assertEquals("×1", text(home, R.id.charged_bulb_num));
	}

	@Test
	public void decoRefusesInItsOrderForThreeSeconds() {
		slots(1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
		save(0, 10, 0, 0, 0, 0, 0);
		Home home = home().get();
		// With all ten slots lit, town level 10 and no charged bulb, the missing charged bulb is
		// the refusal reported.
		deco(home);
		assertTrue(shown(home, R.id.cant_deco));
		assertEquals("蓄電済みの電球がゼロだよ！", text(home, R.id.cant_deco_text));
		// The refusal hides after 3000 ms of main-looper time.
		idle(3000);
		assertFalse(shown(home, R.id.cant_deco));

		// Once a charged bulb exists, the full town level is reported, even though every slot is
		// also taken.
		save(0, 10, 0, 1, 0, 0, 0);
		home = home().get();
		deco(home);
		assertEquals("町の明るさはMAXです！", text(home, R.id.cant_deco_text));

		// Three burned-out slots and seven lit at level 7 leave nothing free, because burned-out
		// bulbs still hold their slots.
		slots(2, 2, 2, 1, 1, 1, 1, 1, 1, 1);
		save(0, 7, 0, 1, 0, 0, 0);
		home = home().get();
		deco(home);
		assertEquals("町の電球がいっぱいです！\n切れた電球は回収しましょう！", text(home, R.id.cant_deco_text));
	}

	@Test
	public void slotsFilledByDecoratingCountTowardTheTen() {
		slots(2, 2, 2, 0, 0, 0, 0, 0, 0, 0);
		save(0, 0, 0, 8, 0, 0, 0);
		Home home = home().get();
		// Seven decorations fill slots 3 to 9. The eighth finds no free slot, leaving 8 - 7 = 1
		// charged bulb and a town level of 0 + 7 = 7.
		for (int i = 0; i < 7; i++) deco(home);
		assertEquals(1, slot(9));
		deco(home);
		assertEquals("町の電球がいっぱいです！\n切れた電球は回収しましょう！", text(home, R.id.cant_deco_text));
		assertEquals("×1", text(home, R.id.charged_bulb_num));
		assertEquals("7/10", text(home, R.id.townlight_lvtext));
	}

	@Test
	public void tappingJunkAndBurnedOutBulbsCollectsThem() {
		slots(2);
		save(0, 0, 0, 1, 2, 4, 130);
		Home home = home().get();
		home.findViewById(R.id.home_junk4).performClick();
		assertFalse(shown(home, R.id.home_junk4));
		assertTrue(shown(home, R.id.hiroi));
		home.findViewById(R.id.bulb0).performClick();
		assertFalse(shown(home, R.id.bulb0));
		assertEquals(0, slot(0));
		home.findViewById(R.id.shige00).performClick();
		assertEquals("×5", text(home, R.id.junk_num));
		// Collecting the burned-out bulb in slot 0 raises the dead bulb count from the saved 2 to
		// 3.
		assertEquals("×3", text(home, R.id.dead_bulb_num));
		// After 1500 ms the pickup image hides and Shigeo shows again.
		idle(1500);
		assertTrue(shown(home, R.id.shige00));
		assertFalse(shown(home, R.id.hiroi));
		// a bulb decorated into the emptied slot is lit, not another one to collect
		deco(home);
		home.findViewById(R.id.bulb0).performClick();
		assertEquals(1, slot(0));
	}

	@Test
	public void aTownLevelAboveTheLitSlotsBurnsOutOnlyWhatIsLit() {
		save(0, 3, 0, 0, 0, 0, 250);
		slots(1);
		// a draw that looks for a second lit slot would never end: one is lit after 10 s to end it
		Thread rescue = new Thread(() -> {
			try {
				Thread.sleep(10000);
				slots(2, 1);
			} catch (InterruptedException e) {
			}
		});
		rescue.start();
		Home home = home().get();
		// The interrupt ends the helper thread's sleep, and its catch skips the write, so the
		// slots set above stay as they are.
		rescue.interrupt();
		assertEquals(2, slot(0));
		// Slot 1 still reads the default 0, so the helper thread's write never happened.
		assertEquals(0, slot(1));
		home.findViewById(R.id.shige00).performClick();
		assertEquals("0/10", text(home, R.id.townlight_lvtext));
	}

	@Test
	public void theGodGrantsTheFirstRewardWhoseRuleHoldsOnlyOnce() {
		// An allCharged of 10 meets reward 1's rule, so the first tap on the god grants it and
		// sets its _check.
		save(0, 0, 10, 0, 0, 0, 0);
		Home home = home().get();
		home.findViewById(R.id.home_ji).performClick();
		assertTrue(shown(home, R.id.achi_get));
		assertEquals("ごほうび『電球あつめ』をもらった！\n【入手条件】蓄電した電球を合計10個以上にする",
				text(home, R.id.achi_name));
		assertEquals(R.drawable.achi01, art(home.findViewById(R.id.achi_img).getBackground()));
		assertEquals("1", query("SELECT _check FROM achievement WHERE achievement_id = 1"));
		// The second tap has no new reward to grant, so the god only talks.
		home.findViewById(R.id.home_ji).performClick();
		assertTrue(text(home, R.id.home_fuki).startsWith("わしは神様じいちゃんじゃ！"));
		// After 6000 ms both the speech bubble and the reward panel are hidden.
		idle(6000);
		assertFalse(shown(home, R.id.home_fuki));
		assertFalse(shown(home, R.id.achi_get));
	}

	@Test
	public void theLastRewardComesWhenEveryOtherIsEarned() {
		android.database.sqlite.SQLiteDatabase db = db();
		// Rewards 0 to 29 all earned leaves only 30, which the god grants next.
		db.execSQL("UPDATE achievement SET _check = 1 WHERE achievement_id < 30");
		db.close();
		save(0, 0, 0, 0, 0, 0, 0);
		Home home = home().get();
		home.findViewById(R.id.home_ji).performClick();
		assertEquals(R.drawable.achi30, art(home.findViewById(R.id.achi_img).getBackground()));
		assertEquals("1", query("SELECT _check FROM achievement WHERE achievement_id = 30"));
	}

	@Test
	public void menuOpensItsScreensAndTheStateIsSavedOnPauseAndDestroy() {
		int[] buttons = { R.id.menu_button00, R.id.menu_button01, R.id.menu_button02, R.id.menu_button03 };
		Class<?>[] screens = { Map.class, Book.class, Recycle.class, About.class };
		save(1, 0, 2, 1, 0, 3, 0);
		for (int i = 0; i < 4; i++) {
			ActivityController<Home> controller = home();
			controller.get().findViewById(buttons[i]).performClick();
			opened(controller.get(), screens[i]);
			assertTrue(controller.get().isFinishing());
			// Row count taken after the click but before the lifecycle calls below.
			int rows = Integer.parseInt(query("SELECT COUNT(*) FROM save_num"));
			controller.pause().stop().destroy();
			// Pausing and destroying each add a save_num row, two in all, carrying the restored
			// charged_num of 2.
			assertEquals(rows + 2, Integer.parseInt(query("SELECT COUNT(*) FROM save_num")));
			assertEquals("2", query("SELECT charged_num FROM save_num ORDER BY _id DESC"));
		}
	}

	@Test
	public void backAsksBeforeClosing() {
		save(0, 0, 0, 0, 0, 0, 0);
		Home home = home().get();
		pressBack(home);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("アプリを閉じますか？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A dialog button's listener runs through the main looper, so idle(0) lets it finish
		// before the check.
		idle(0);
		assertTrue(home.isFinishing());
	}

	@Test
	@Config(qualifiers = "w600dp")
	public void aWideScreenRunsTheSameJobs() {
		save(0, 0, 5, 0, 0, 0, 0);
		Home home = home().get();
		// The w600dp qualifier gives a display at least 600 wide; the status window still shows
		// the restored total.
		assertTrue(home.getWindowManager().getDefaultDisplay().getWidth() >= 600);
		home.findViewById(R.id.shige00).performClick();
		assertEquals("×5", text(home, R.id.all_bulb_num));
	}
}
