/*
 * Drives the About screen under Robolectric, starting from the screen StoryTest.settings returns.
 * One test toggles the BGM and SE switches. It checks the drawable each switch shows and the
 * booleans stored in the "SOUND" preferences, then follows the story button to Prologue to confirm
 * that BGM off keeps its player silent. The other test checks where each button leads, including
 * the external site intent, Home and Back. shows reduces a view's background to the resource id it
 * was created from, so it can be compared with R.drawable constants.
 */
package jp.brinovo.game.Shigeo;

import static jp.brinovo.game.Shigeo.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	static int shows(About about, int id) {
		return art(about.findViewById(id).getBackground());
	}

	@Test
	public void soundSwitchesShowAndStoreTheChoiceThatTheScreensRead() {
		// With both sounds on, the selected choice shows the art ending in 1 and the other the art
		// ending in 0: on1 beside off0.
		sound(true, true);
		About about = StoryTest.settings();
		SharedPreferences prefs = about.getSharedPreferences("SOUND", 0);
		assertEquals(R.drawable.about_on1, shows(about, R.id.about_bgmon));
		assertEquals(R.drawable.about_off0, shows(about, R.id.about_bgmoff));
		about.findViewById(R.id.about_bgmoff).performClick();
		// Each getBoolean default is the opposite of the expected value, so a key that was never
		// written fails the check instead of passing by default.
		assertFalse(prefs.getBoolean("BGM", true));
		assertEquals(R.drawable.about_on0, shows(about, R.id.about_bgmon));
		assertEquals(R.drawable.about_off1, shows(about, R.id.about_bgmoff));
		about.findViewById(R.id.about_seoff).performClick();
		assertFalse(prefs.getBoolean("SE", true));
		assertEquals(R.drawable.about_off1, shows(about, R.id.about_seoff));
		about.findViewById(R.id.about_seon).performClick();
		assertTrue(prefs.getBoolean("SE", false));
		assertEquals(R.drawable.about_on1, shows(about, R.id.about_seon));

		// with BGM off the story stays silent
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		about.findViewById(R.id.about_button1).performClick();
		Prologue story = follow(about, Prologue.class);
		story.findViewById(R.id.prolo_bottom).performClick();
		// Reads Prologue's field named mediaPlayer by reflection.
		assertFalse(((MediaPlayer) ReflectionHelpers.getField(story, "mediaPlayer")).isPlaying());
	}

	@Test
	public void buttonsOpenStoryTutorialSiteAndHome() {
		About about = StoryTest.settings();
		about.findViewById(R.id.about_button1).performClick();
		// Opened from About, the story intent has no FIRST extra, while the first start from the
		// title screen sets FIRST to true, as MainTest checks.
		assertFalse(opened(about, Prologue.class).hasExtra("FIRST"));
		about.findViewById(R.id.about_button2).performClick();
		opened(about, Tutorial.class);
		about.findViewById(R.id.about_button3).performClick();
		// The site is not one of the app's screens, so the raw VIEW intent is inspected instead of
		// being followed.
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://company.example/", site.getDataString());
		about.findViewById(R.id.about_gohome).performClick();
		follow(about, Home.class);
		assertTrue(about.isFinishing());

		// A fresh screen is needed because the first one is already finishing; Back then takes the
		// same route to Home.
		about = StoryTest.settings();
		pressBack(about);
		follow(about, Home.class);
	}
}
