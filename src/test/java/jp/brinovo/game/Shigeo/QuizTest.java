/*
 * Plays the quiz flow from Home's map through a theme's entry screen, the five-question quiz and
 * the result screen. It checks what each screen shows, the MAP_NUM, QUIZ_RESULT and QUIZ_ID extras
 * passed along, and what the result writes to the database. The helpers chain: map opens Map from
 * a fresh Home, theme taps the n-th map button, quiz starts a round and waits out its start image,
 * and play answers five times and follows to QuizResult. result builds QuizResult directly with
 * quiz ids 1 to 5, so that screen can be tested on its own.
 */
package jp.brinovo.game.Shigeo;

import static jp.brinovo.game.Shigeo.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	static final int[] ANSWERS = { R.id.quiz_answer_img1, R.id.quiz_answer_img2, R.id.quiz_answer_img3,
			R.id.quiz_answer_img4 };

	@Before
	public void media() {
		// Gives every data source empty media info, so the screens' MediaPlayers can be set up
		// under ShadowMediaPlayer.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	static Map map() {
		save(0, 0, 0, 0, 0, 0, 0);
		Home home = home().get();
		home.findViewById(R.id.menu_button00).performClick();
		return follow(home, Map.class);
	}

	static QuizTop theme(int n) {
		Map map = map();
		// n counts from 1, so theme 1 taps R.id.map1.
		map.findViewById(new int[] { R.id.map1, R.id.map2, R.id.map3, R.id.map4, R.id.map5, R.id.map6,
				R.id.map7, R.id.map8, R.id.map9, R.id.map10 }[n - 1]).performClick();
		return follow(map, QuizTop.class);
	}

	/** Starts the theme's quiz and waits out its start image on the real clock. */
	static Quiz quiz(QuizTop top) throws InterruptedException {
		top.findViewById(R.id.startquiz).performClick();
		return await(follow(top, Quiz.class), R.id.quiz_text);
	}

	/** Taps the answer with the right text, or a wrong one; returns the view tapped. */
	static TextView answer(Quiz quiz, boolean right) {
		// The correct answer is found through the question as displayed. Comparing the match with
		// right picks the first view showing it, or the first that does not.
		String correct = query("SELECT answer FROM quiz WHERE question = '" + text(quiz, R.id.quiz_text) + "'");
		for (int id : ANSWERS) {
			TextView view = quiz.findViewById(id);
			if (view.getText().toString().equals(correct) == right) {
				view.performClick();
				return view;
			}
		}
		throw new AssertionError();
	}

	/** Plays a round of five, right where the pattern says 1; returns the result screen. */
	static QuizResult play(Quiz quiz, int... pattern) {
		for (int i = 0; i < 5; i++) {
			answer(quiz, pattern[i] == 1);
			// 1000 ms lets each answer's feedback finish; after the fifth, the quiz has started
			// QuizResult.
			idle(1000);
		}
		QuizResult result = follow(quiz, QuizResult.class);
		// The result screen does its start-up work on the main looper, so 100 ms is idled before
		// any checks.
		idle(100);
		return result;
	}

	static QuizResult result(int... pattern) {
		// QUIZ_RESULT holds 1 for each right answer and 0 for each wrong one; ids 1 to 5 are the
		// first five quizzes of theme 1.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuizResult.class).putExtra("MAP_NUM", 1)
				.putExtra("QUIZ_RESULT", pattern).putExtra("QUIZ_ID", new int[] { 1, 2, 3, 4, 5 });
		QuizResult result = Robolectric.buildActivity(QuizResult.class, i).setup().get();
		idle(100);
		return result;
	}

	/** A meter slot held faded out by the fill-after of the emptying meter. */
	static boolean faded(QuizResult result, int id) {
		android.view.animation.Animation a = result.findViewById(id).getAnimation();
		// Only an animation kept after its end counts as faded out.
		return a != null && a.getFillAfter();
	}

	@Test
	public void mapButtonsOpenTheirThemesAndHomeLeadsBack() {
		for (int n = 1; n <= 10; n++) {
			QuizTop top = theme(n);
			// Each map button passes its number, counted from 1, as MAP_NUM.
			assertEquals(n, top.getIntent().getIntExtra("MAP_NUM", 0));
		}
		Map map = map();
		map.findViewById(R.id.map_gohome).performClick();
		follow(map, Home.class);
		assertTrue(map.isFinishing());
		map = map();
		pressBack(map);
		follow(map, Home.class);
	}

	@Test
	public void themeEntryShowsNameTalkAndBackgroundThenStarts() {
		QuizTop top = theme(3);
		assertEquals("火力発電", text(top, R.id.quiztop_mapname));
		// The line shown must be one of theme 3's first three ji_talk rows.
		assertTrue(Arrays.asList(query("SELECT group_concat(content, '|') FROM (SELECT content FROM ji_talk"
				+ " WHERE theme_id = 3 LIMIT 3)").split("\\|")).contains(text(top, R.id.quiztop_text)));
		assertEquals(R.drawable.map_back3, art(top.findViewById(R.id.quiztop_back).getBackground()));
		top.findViewById(R.id.startquiz).performClick();
		assertEquals(3, shadowOf(top).getNextStartedActivity().getIntExtra("MAP_NUM", 0));
		assertTrue(top.isFinishing());
		top = theme(3);
		top.findViewById(R.id.quiztop_gomap).performClick();
		follow(top, Map.class);
		top = theme(3);
		pressBack(top);
		follow(top, Map.class);
	}

	@Test
	public void quizAsksFiveQuestionsScoresByTextAndHandsOnTheResult() throws InterruptedException {
		sound(true, false);
		// Theme 3 owns quiz ids (3-1)*30+1 = 61 to 90, so a fresh round asks 61 to 65 in order.
		Quiz quiz = quiz(theme(3));
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(quiz, "mediaPlayer")).isPlaying());
		// Back is consumed: dispatchKeyEvent returns true and the quiz stays open.
		assertTrue(quiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(quiz.isFinishing());
		for (int q = 0; q < 5; q++) {
			assertEquals(query("SELECT question FROM quiz WHERE _id = " + (61 + q)), text(quiz, R.id.quiz_text));
			// q % 2 == 0 answers the first, third and fifth right, giving the pattern 1,0,1,0,1.
			TextView tapped = answer(quiz, q % 2 == 0);
			String correct = query("SELECT answer FROM quiz WHERE _id = " + (61 + q));
			for (int id : ANSWERS) {
				TextView view = quiz.findViewById(id);
				// After any answer, the correct text turns 0xCCFF0000 and every other 0xCC0000FF,
				// and no answer view can be tapped again.
				assertEquals(view.getText().toString().equals(correct) ? 0xCCFF0000 : 0xCC0000FF,
						view.getCurrentTextColor());
				assertFalse(view.isClickable());
			}
			assertEquals(R.drawable.quiz_answer1, art(tapped.getBackground()));
			// The last answer needs only 500 ms before QuizResult starts.
			idle(q < 4 ? 1000 : 500);
		}
		Intent result = shadowOf(quiz).getNextStartedActivity();
		assertEquals(QuizResult.class.getName(), result.getComponent().getClassName());
		assertEquals(3, result.getIntExtra("MAP_NUM", 0));
		assertArrayEquals(new int[] { 1, 0, 1, 0, 1 }, result.getIntArrayExtra("QUIZ_RESULT"));
		assertArrayEquals(new int[] { 61, 62, 63, 64, 65 }, result.getIntArrayExtra("QUIZ_ID"));

		quiz = quiz(theme(3));
		quiz.findViewById(R.id.quiz_gomap).performClick();
		follow(quiz, Map.class);
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void resultScoresSavesAndTheNextRoundAsksTheNextFive() throws InterruptedException {
		// Theme 2 asks quizzes 31 to 35. The pattern 1,1,0,1,0 gets 31, 32 and 34 right, so the
		// meter goes from the saved 0 to 3, those three get _check and all five get number 1.
		QuizResult result = play(quiz(theme(2)), 1, 1, 0, 1, 0);
		assertTrue(shown(result, R.id.quizresult_right1));
		assertTrue(shown(result, R.id.quizresult_miss3));
		assertFalse(shown(result, R.id.quizresult_right3));
		assertEquals("●正解数●\n5問中3問", text(result, R.id.quizresult_text));
		assertEquals("まぁまぁじゃのぅ！", text(result, R.id.quizresult_ji));
		assertTrue(((AnimationDrawable) result.findViewById(R.id.quizresult_shige).getBackground()).isRunning());
		assertEquals("3", query("SELECT sige_bulb FROM save_num ORDER BY _id DESC"));
		assertEquals("31,32,34", query("SELECT group_concat(_id) FROM quiz WHERE _check = 1"));
		assertEquals("31,32,33,34,35", query("SELECT group_concat(_id) FROM quiz WHERE number = 1"));

		result.findViewById(R.id.quizresult_goquiz).performClick();
		Quiz again = await(follow(result, Quiz.class), R.id.quiz_text);
		// The next round moves on to id 36, the one after the five already asked.
		assertEquals(query("SELECT question FROM quiz WHERE _id = 36"), text(again, R.id.quiz_text));
		result = result(0, 0, 0, 0, 0);
		result.findViewById(R.id.quizresult_gomap).performClick();
		follow(result, Map.class);
		result = result(0, 0, 0, 0, 0);
		result.findViewById(R.id.quizresult_gohome).performClick();
		follow(result, Home.class);
		result = result(0, 0, 0, 0, 0);
		pressBack(result);
		follow(result, Home.class);
	}

	@Test
	public void everyScreenOpensWherePreferencesMayNotBeWorldReadable() throws InterruptedException {
		// From API level 24 Android throws SecurityException for world-readable preferences, so
		// with this target each screen here must open without asking for that mode.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		// A first start writes the launch rows that the later screens read.
		MainTest.pressStart(title());
		sound(true, true);
		play(quiz(theme(1)), 1, 1, 1, 1, 1);
		for (Class<? extends android.app.Activity> screen : Arrays.asList(Book.class, Recycle.class,
				About.class, Prologue.class, Tutorial.class)) Robolectric.buildActivity(screen).setup();
	}

	@Test
	public void leavingTheResultBeforeItIsShownClosesCleanly() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuizResult.class).putExtra("MAP_NUM", 1);
		// With no QUIZ_RESULT or QUIZ_ID extras, the full lifecycle through destroy must finish
		// without an exception.
		Robolectric.buildActivity(QuizResult.class, i).setup().pause().stop().destroy();
	}

	@Test
	public void aMeterFilledExactlyEmptiesAndAnOverflowCarriesOn() {
		save(2, 0, 4, 1, 0, 0, 0);
		// A meter of 2 plus 3 right reaches 5 exactly. It empties to 0, charge_bulb goes from 1 to
		// 2 and charged_num from 4 to 5.
		QuizResult result = result(1, 1, 1, 0, 0);
		assertEquals("0", query("SELECT sige_bulb FROM save_num ORDER BY _id DESC"));
		assertEquals("2", query("SELECT charge_bulb FROM save_num ORDER BY _id DESC"));
		assertEquals("5", query("SELECT charged_num FROM save_num ORDER BY _id DESC"));
		// 20000 ms lets the meter animation run to its end, so the count text and the fill-after
		// state are final.
		idle(20000);
		assertEquals("× 2", text(result, R.id.quizresult_charged_bulb));
		assertTrue(faded(result, R.id.quizresult_bulb1));

		save(3, 0, 0, 0, 0, 0, 0);
		// A meter of 3 plus 4 right makes 7. One bulb charges, from 0 to 1, and the 2 above 5 stay
		// on the meter.
		result = result(1, 1, 1, 1, 0);
		assertEquals("2", query("SELECT sige_bulb FROM save_num ORDER BY _id DESC"));
		assertEquals("1", query("SELECT charge_bulb FROM save_num ORDER BY _id DESC"));
		idle(20000);
		// slots 1 and 2 stay lit for the new level 2, slot 3 is faded out
		assertFalse(faded(result, R.id.quizresult_bulb1));
		assertFalse(faded(result, R.id.quizresult_bulb2));
		assertTrue(faded(result, R.id.quizresult_bulb3));
	}

	@Test
	@Config(qualifiers = "w600dp")
	public void aWideScreenRunsTheQuiz() throws InterruptedException {
		Quiz quiz = quiz(theme(1));
		// The w600dp qualifier makes the display wider than 540.
		assertTrue(quiz.getWindowManager().getDefaultDisplay().getWidth() > 540);
		// A first round of theme 1 starts with quiz 1.
		assertEquals(query("SELECT question FROM quiz WHERE _id = 1"), text(quiz, R.id.quiz_text));
	}
}
