/*
 * Opens the collection book from Home's menu after adjusting the database with raw SQL. Each test
 * then reads the book's single list view at three levels: the top with the two list entries and
 * the completion figures, the themes and each theme's asked quizzes, and the earned rewards. It
 * also checks the detail panels and the back button, which steps out one level at a time. The
 * helpers treat row i of R.id.book_list as a ViewGroup whose child 0 is the icon, child 1 the text
 * and child 2 the tap target, so they depend on that row layout.
 */
package jp.brinovo.game.Shigeo;

import static jp.brinovo.game.Shigeo.Game.*;
import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookTest {

	/** Writes the given statements, then opens the book from Home. */
	static Book open(String... sql) {
		// The statements run on their own connection, which is closed before the screen opens, so
		// Book reads the updated tables.
		SQLiteDatabase db = db();
		for (String s : sql) db.execSQL(s);
		db.close();
		// Writes a zeroed save_num and junk row stamped now before Home is built.
		save(0, 0, 0, 0, 0, 0, 0);
		Home home = home().get();
		home.findViewById(R.id.menu_button01).performClick();
		return follow(home, Book.class);
	}

	static LinearLayout list(Book book) {
		return book.findViewById(R.id.book_list);
	}

	static ViewGroup row(Book book, int i) {
		return (ViewGroup) list(book).getChildAt(i);
	}

	static String line(Book book, int i) {
		return ((TextView) row(book, i).getChildAt(1)).getText().toString();
	}

	static int icon(Book book, int i) {
		return art(row(book, i).getChildAt(0).getBackground());
	}

	static void tap(Book book, int i) {
		row(book, i).getChildAt(2).performClick();
	}

	static void back(Book book) {
		book.findViewById(R.id.book_back).performClick();
	}

	@Test
	public void headerShowsBothListsAndTheCompletionFigures() {
		Book book = open("UPDATE quiz SET _check = 1, number = 1 WHERE theme_id = 1",
				"UPDATE achievement SET _check = 1 WHERE achievement_id = 5");
		assertEquals(3, list(book).getChildCount());
		assertEquals("クイズリスト", line(book, 0));
		assertEquals("ごほうびリスト", line(book, 1));
		// 30 checked quizzes out of 300 give 10%. Rewards 0, already earned on a fresh install,
		// and 5 make 2 of 31, about 6.45, which shows as 6.
		assertEquals("クイズ：10％\nごほうび：6％", line(book, 2));
		// The top level has no back button; it appears once a list is opened.
		assertFalse(shown(book, R.id.book_back));
		book.findViewById(R.id.book_gohome).performClick();
		follow(book, Home.class);
		// The updates made earlier in this test stay in the database, so open with no statements
		// sees them too.
		book = open();
		pressBack(book);
		follow(book, Home.class);
	}

	@Test
	public void quizListLeadsToADetailAndBackStepsOutOneLevelAtATime() {
		// Quiz ids 31 to 35 are the first five of theme 2, because each theme holds a block of 30.
		// number = 1 marks them as asked, and _check = 1 marks 31 and 33 as answered right.
		Book book = open("UPDATE quiz SET number = 1 WHERE _id BETWEEN 31 AND 35",
				"UPDATE quiz SET _check = 1 WHERE _id IN (31, 33)");
		tap(book, 0);
		assertEquals(10, list(book).getChildCount());
		assertEquals("節電のくふう", line(book, 1));
		assertTrue(shown(book, R.id.book_back));
		// Row 1 is theme 2, and its list holds only the five asked quizzes.
		tap(book, 1);
		assertEquals(5, list(book).getChildCount());
		// icon01 marks a quiz answered right (31) and icon02 one asked but missed (32).
		assertEquals(R.drawable.icon01, icon(book, 0));
		assertEquals(R.drawable.icon02, icon(book, 1));
		// position 2 of theme 2 is quiz (2-1)*30+2+1
		tap(book, 2);
		assertEquals(query("SELECT title FROM quiz WHERE _id = 33"), line(book, 2));
		assertTrue(shown(book, R.id.book_quiz_detail));
		assertFalse(shown(book, R.id.book_mainframe));
		assertEquals(query("SELECT title FROM quiz WHERE _id = 33"), text(book, R.id.book_quizlist_title));
		assertEquals("【問題】\n" + query("SELECT question FROM quiz WHERE _id = 33"),
				text(book, R.id.book_quizlist_question));
		HashSet<String> shown = new HashSet<>();
		for (int id : new int[] { R.id.book_quizlist_answer1, R.id.book_quizlist_answer2,
				R.id.book_quizlist_answer3, R.id.book_quizlist_answer4 }) {
			// substring(4) cuts a four-character prefix from each answer. Comparing sets checks
			// that the answer and the three wrong answers all appear, in whatever order the views
			// hold them.
			shown.add(text(book, id).substring(4));
		}
		assertEquals(new HashSet<>(Arrays.asList(query("SELECT answer || '|' || wrong_answer1 || '|' ||"
				+ " wrong_answer2 || '|' || wrong_answer3 FROM quiz WHERE _id = 33").split("\\|"))), shown);
		String answer = query("SELECT answer FROM quiz WHERE _id = 33");
		// Tapping the detail panel toggles the answer: the first tap shows it and the second
		// brings back the hint.
		book.findViewById(R.id.book_quiz_detail).performClick();
		assertEquals("【正解】\n" + answer, text(book, R.id.book_quizlist_answer));
		book.findViewById(R.id.book_quiz_detail).performClick();
		assertEquals("※クリックして答えを表示", text(book, R.id.book_quizlist_answer));

		// Back from a detail hides the panel and returns to the same five-row list.
		back(book);
		assertFalse(shown(book, R.id.book_quiz_detail));
		assertTrue(shown(book, R.id.book_mainframe));
		assertEquals(5, list(book).getChildCount());
		back(book);
		assertEquals(10, list(book).getChildCount());
		// Row 2 is theme 3, which has no asked quizzes here, so the list holds a single
		// placeholder text view instead of rows.
		tap(book, 2);
		assertEquals("まだデータがないよ", ((TextView) list(book).getChildAt(0)).getText().toString());
		// Two steps back: from the empty theme to the theme list, then to the top.
		back(book);
		back(book);
		assertEquals("クイズリスト", line(book, 0));
		assertFalse(shown(book, R.id.book_back));
	}

	@Test
	public void rewardListShowsTheEarnedOnesAndTheirDetail() {
		// Reward 0 is earned on a fresh install, so adding 5 gives two rows, each labelled
		// "(id)name".
		Book book = open("UPDATE achievement SET _check = 1 WHERE achievement_id = 5");
		tap(book, 1);
		assertEquals(2, list(book).getChildCount());
		assertEquals("(0)はじめの電球", line(book, 0));
		assertEquals("(5)明るい町", line(book, 1));
		tap(book, 1);
		assertTrue(shown(book, R.id.book_achi_detail));
		assertEquals("5：明るい町", text(book, R.id.book_achilist_name));
		assertEquals("【入手条件】\n町の明るさを5以上にする", text(book, R.id.book_achilist_means));
		assertEquals(query("SELECT detail FROM achievement WHERE achievement_id = 5"),
				text(book, R.id.book_achilist_detail));
		assertEquals(R.drawable.achi05, art(book.findViewById(R.id.book_achilist_img).getBackground()));
		back(book);
		assertFalse(shown(book, R.id.book_achi_detail));
		assertEquals(2, list(book).getChildCount());
		back(book);
		assertEquals("ごほうびリスト", line(book, 1));
	}

	@Test
	public void completionFlagsMarkFullThemesAndFullLists() {
		Book book = open("UPDATE quiz SET _check = 1, number = 1 WHERE theme_id = 1");
		assertEquals(R.drawable.icon01, icon(book, 0));
		tap(book, 0);
		// With every quiz of theme 1 right, theme 1 gets icon04 inside the theme list while the
		// top quiz entry keeps icon01.
		assertEquals(R.drawable.icon04, icon(book, 0));
		assertEquals(R.drawable.icon01, icon(book, 1));

		// Only once every quiz and every reward is set do both top entries show icon04 and both
		// figures reach 100%.
		book = open("UPDATE quiz SET _check = 1, number = 1", "UPDATE achievement SET _check = 1");
		assertEquals(R.drawable.icon04, icon(book, 0));
		assertEquals(R.drawable.icon04, icon(book, 1));
		assertEquals("クイズ：100％\nごほうび：100％", line(book, 2));
	}
}
