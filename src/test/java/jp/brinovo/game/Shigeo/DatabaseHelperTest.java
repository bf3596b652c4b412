/*
 * Checks the data a fresh install loads from the assets. Each Game.query opens a new
 * DatabaseHelper, so the first call in a test's fresh environment runs onCreate and the checks see
 * the loaded state.
 */
package jp.brinovo.game.Shigeo;

import static jp.brinovo.game.Shigeo.Game.query;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	/** The rules the screens rest on: first-launch rows, _id blocks of 30, three talk lines, rewards 0..30. */
	@Test
	public void aFreshInstallHoldsWhatTheScreensRestOn() {
		assertEquals("1111", query("SELECT update_date FROM save_num WHERE _id = 1"));
		assertEquals("1111", query("SELECT date FROM junk WHERE _id = 1"));
		assertEquals("0", query("SELECT COUNT(*) FROM recycle"));
		assertEquals("10", query("SELECT COUNT(*) FROM theme_master"));
		for (int t = 1; t <= 10; t++) {
			// Theme t owns quiz ids (t-1)*30+1 to t*30; theme 2, for example, owns 31 to 60.
			assertEquals("30", query("SELECT COUNT(*) FROM quiz WHERE theme_id = " + t + " AND _id BETWEEN "
					+ ((t - 1) * 30 + 1) + " AND " + t * 30));
			assertTrue(Integer.parseInt(query("SELECT COUNT(*) FROM ji_talk WHERE theme_id = " + t)) >= 3);
		}
		// All 300 quizzes start unasked (number 0) and unanswered (_check 0), and each one's
		// answer differs from all three of its wrong answers.
		assertEquals("300", query("SELECT COUNT(*) FROM quiz WHERE number = 0 AND _check = 0"
				+ " AND answer NOT IN (wrong_answer1, wrong_answer2, wrong_answer3)"));
		assertEquals("0,30,31", query("SELECT MIN(achievement_id) || ',' || MAX(achievement_id) || ',' || COUNT(*)"
				+ " FROM achievement"));
		// group_concat equal to exactly "0" means reward 0 is the only one earned at the start.
		assertEquals("0", query("SELECT group_concat(achievement_id) FROM achievement WHERE _check = 1"));
	}
}
