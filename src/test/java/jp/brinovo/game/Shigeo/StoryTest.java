/*
 * Covers the story slides and the tutorial pages in both of their modes. In the first-run mode the
 * title, or a FIRST extra, leads through the story into the tutorial and then Home. In the replay
 * mode, About opens either screen, which then only closes itself. The static helpers open screens
 * and tap through slides, and the tests read the activity's mediaPlayer field to check playback
 * and release.
 */
package jp.brinovo.game.Shigeo;

import static jp.brinovo.game.Shigeo.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.Button;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {

	@Before
	public void media() {
		// Gives the shadow player media info for any data source, so that playback can start in
		// the tests.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/**
	 * Each tap on the lower area advances one slide.
	 */
	static void tap(Prologue story, int times) {
		for (int i = 0; i < times; i++) story.findViewById(R.id.prolo_bottom).performClick();
	}

	/**
	 * Seeds an empty save before Home opens, because Home reads it; About is reached from Home's
	 * third menu button.
	 */
	static About settings() {
		save(0, 0, 0, 0, 0, 0, 0);
		Home home = home().get();
		home.findViewById(R.id.menu_button03).performClick();
		return follow(home, About.class);
	}

	@Test
	public void firstRunStoryWalksItsSlidesThenOpensTheTutorial() throws InterruptedException {
		main title = title();
		title.findViewById(R.id.startbutton).performClick();
		idle(500);
		Prologue story = follow(title, Prologue.class);
		assertFalse(shown(story, R.id.prolo_button));
		// On the first run the back button is hidden and the music is already playing when the
		// story opens.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(story, "mediaPlayer")).isPlaying());
		Set<String> texts = new HashSet<>();
		// Seventeen taps must give seventeen different texts, and slide 8 also starts the
		// character animation.
		for (int slide = 1; slide <= 17; slide++) {
			tap(story, 1);
			texts.add(text(story, R.id.prolo_text));
			if (slide == 8) {
				assertTrue(shown(story, R.id.prolo_shige));
				assertTrue(((AnimationDrawable) story.findViewById(R.id.prolo_shige).getBackground()).isRunning());
			}
		}
		assertEquals(17, texts.size());
		// After the last slide the text ends with the first-run suffix, and one more tap moves on
		// to the tutorial with FIRST set.
		assertTrue(shown(story, R.id.prolo_ji));
		assertTrue(text(story, R.id.prolo_text).endsWith("\u6b21\u306e\u753b\u9762\u3078"));
		tap(story, 1);
		Tutorial tutorial = follow(story, Tutorial.class);
		assertTrue(tutorial.getIntent().getBooleanExtra("FIRST", false));
		assertTrue(story.isFinishing());
	}

	@Test
	public void storyReplayShowsTheBackButtonAndTheLastTapCloses() {
		About about = settings();
		about.findViewById(R.id.about_button1).performClick();
		Prologue story = follow(about, Prologue.class);
		// Opened from About, the story shows its back button, ends with a different suffix, and
		// its final tap closes it without starting any activity.
		assertTrue(shown(story, R.id.prolo_button));
		tap(story, 17);
		assertTrue(text(story, R.id.prolo_text).endsWith("\u623b\u308b"));
		tap(story, 1);
		assertTrue(story.isFinishing());
		assertNull(shadowOf(story).getNextStartedActivity());

		// Built with no extras, the story closes when its back button is clicked.
		story = Robolectric.buildActivity(Prologue.class).setup().get();
		story.findViewById(R.id.prolo_button).performClick();
		assertTrue(story.isFinishing());
	}

	@Test
	public void leavingTheStoryReleasesItsPausedMusic() {
		sound(true, false);
		ActivityController<Prologue> controller = Robolectric.buildActivity(Prologue.class).setup();
		MediaPlayer music = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
		assertTrue(music.isPlaying());
		// Pausing, stopping and destroying the activity must leave the player in the END state.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}

	@Test
	public void firstRunTutorialWalksSevenPagesThenOpensHome() {
		// The FIRST extra starts the story straight in first-run mode; 18 taps (17 slides plus the
		// closing tap) reach the tutorial.
		Intent first = new Intent(RuntimeEnvironment.getApplication(), Prologue.class).putExtra("FIRST", true);
		Prologue story = Robolectric.buildActivity(Prologue.class, first).setup().get();
		tap(story, 18);
		Tutorial tutorial = follow(story, Tutorial.class);
		Button next = tutorial.findViewById(R.id.tuto_next);
		assertTrue(shown(tutorial, R.id.tuto_chara));
		// The first page has no back or close button; two next clicks show the second page with
		// its animation running, and back returns to the first.
		assertFalse(shown(tutorial, R.id.tuto_back));
		assertFalse(shown(tutorial, R.id.tuto_button));
		next.performClick();
		next.performClick();
		assertTrue(shown(tutorial, R.id.tuto_1st2));
		assertTrue(((AnimationDrawable) tutorial.findViewById(R.id.tuto_shige).getBackground()).isRunning());
		tutorial.findViewById(R.id.tuto_back).performClick();
		assertTrue(shown(tutorial, R.id.tuto_1st1));
		assertFalse(shown(tutorial, R.id.tuto_1st2));
		for (int page = 2; page <= 6; page++) next.performClick();
		assertTrue(shown(tutorial, R.id.tuto_1st6));
		assertEquals("エネルギー学習スタート！", next.getText().toString());
		// Home reads a save when it opens, so one is seeded before the last click.
		save(0, 0, 0, 0, 0, 0, 0);
		next.performClick();
		follow(tutorial, Home.class);
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void tutorialFromSettingsWalksFivePagesAndCloses() {
		About about = settings();
		about.findViewById(R.id.about_button2).performClick();
		Tutorial tutorial = follow(about, Tutorial.class);
		assertTrue(shown(tutorial, R.id.tuto_button));
		// Four next clicks reach the last of the five pages, where next is hidden; back brings
		// next back, and the close button finishes the screen.
		for (int page = 1; page <= 4; page++) tutorial.findViewById(R.id.tuto_next).performClick();
		assertTrue(shown(tutorial, R.id.tuto_2nd4));
		assertFalse(shown(tutorial, R.id.tuto_2nd3));
		assertFalse(shown(tutorial, R.id.tuto_next));
		tutorial.findViewById(R.id.tuto_back).performClick();
		assertTrue(shown(tutorial, R.id.tuto_2nd3));
		assertTrue(shown(tutorial, R.id.tuto_next));
		tutorial.findViewById(R.id.tuto_button).performClick();
		assertTrue(tutorial.isFinishing());
	}
}
