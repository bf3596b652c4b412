package jp.brinovo.game.Shigeo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: follows the app from screen to screen and writes saved state as the app writes it. */
class Game {

	/** The intent with which the given screen asked for the next one, checked to name it. */
	static Intent opened(Activity from, Class<?> next) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the screen that the given one asked for, with the intent it built. */
	static <T extends Activity> T follow(Activity from, Class<T> next) {
		return Robolectric.buildActivity(next, opened(from, next)).setup().get();
	}

	/** Starts the launcher activity and waits out the credit on the real clock, as its Timer does. */
	static main title() throws InterruptedException {
		return await(Robolectric.buildActivity(main.class).setup().get(), R.id.startbutton);
	}

	/** Waits on the real clock until a screen's java.util.Timer has put up the view. */
	static <T extends Activity> T await(T activity, int id) throws InterruptedException {
		for (int i = 0; i < 100 && activity.findViewById(id) == null; i++) {
			Thread.sleep(100);
			idle(0);
		}
		return activity;
	}

	/** Presses Back as the key-down that the screens' onKeyDown handles. */
	static void pressBack(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static SQLiteDatabase db() {
		return new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/** The 12-digit date the app writes (its month counts from 0), the given minutes ago. */
	static String stamp(int minutesAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, -minutesAgo);
		return String.format("%d%02d%02d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	/** A save_num row and a junk row as Home saves them. */
	static void save(int meter, int town, int allCharged, int charged, int dead, int junk, int minutesAgo) {
		ContentValues cv = new ContentValues();
		cv.put("sige_bulb", meter);
		cv.put("town_light", town);
		cv.put("charged_num", allCharged);
		cv.put("charge_bulb", charged);
		cv.put("dead_bulb", dead);
		cv.put("update_date", stamp(minutesAgo));
		SQLiteDatabase db = db();
		db.insert("save_num", null, cv);
		ContentValues cv2 = new ContentValues();
		cv2.put("num", junk);
		cv2.put("date", stamp(minutesAgo));
		db.insert("junk", null, cv2);
		db.close();
	}

	/** Bulb slot states in prefs "content02": 0 empty, 1 lit, 2 burned out. */
	static void slots(int... states) {
		android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
				.getSharedPreferences("content02", 0).edit();
		for (int i = 0; i < states.length; i++) e.putInt("BULB" + i, states[i]);
		e.commit();
	}

	static int slot(int i) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("content02", 0).getInt("BULB" + i, 0);
	}

	static void sound(boolean bgm, boolean se) {
		RuntimeEnvironment.getApplication().getSharedPreferences("SOUND", 0).edit()
				.putBoolean("BGM", bgm).putBoolean("SE", se).commit();
	}

	/** The first column of the first row a query gives. */
	static String query(String sql) {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		db.close();
		return value;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static int art(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	static ActivityController<Home> home() {
		return Robolectric.buildActivity(Home.class).setup();
	}
}
