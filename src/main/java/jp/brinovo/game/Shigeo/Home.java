/*
 * Runs the game's home screen. On creation it reads the newest saved counters from the SQLite
 * tables save_num and junk, and counts the minutes since their stored dates. It burns out lit
 * bulbs and reveals junk items in step with that time, then draws the meters. The ten bulb slot
 * states live in the "content02" shared preferences, one int per key in BULB. The counters stay in
 * fields until SetData appends fresh rows on pause and on destroy. Taps go through onClick to
 * decorating, collecting junk or dead bulbs, achievements and the menu screens, and Runnables
 * posted with a delay on new Handlers hide the short-lived pop-ups afterwards.
 */
package jp.brinovo.game.Shigeo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Random;

/**
 * Registered as both click and touch listener: onTouch swaps the menu buttons between normal and
 * pressed bitmaps, while onClick carries out each action.
 */
public class Home extends Activity implements View.OnClickListener, View.OnTouchListener {
	static final String productKey = "YOUR_PRODUCT_KEY";
	static final String secretKey = "YOUR_SECRET_KEY";
	static final int version = 1;
	static final boolean doOpen = false;

	int achi_img_id;
	int achi_id;
	private Calendar nowCalendar;
	/**
	 * Set by JunkData when at least one junk item came due. SetData then stores the current time
	 * as the junk date so the count restarts; otherwise it keeps the old date and the minutes keep
	 * adding up.
	 */
	private boolean junk_update_flag;
	/**
	 * Set by SetBulb when at least one bulb burned out. SetData then stores the current time as
	 * the update date; otherwise the old date is kept.
	 */
	private boolean bulb_update_flag;
	private Bitmap menu_button0_0, menu_button0_1, menu_button1_0,
			menu_button1_1, menu_button2_0, menu_button2_1, menu_button3_0,
			menu_button3_1;
	private Button back_button, deco_button;
	private ImageButton shige, papri, ji;
	private ImageButton gomap, gobook, gorecycle, goabout;
	private ImageView meter_bulb1, meter_bulb2, meter_bulb3, meter_bulb4,
	meter_bulb5;
	private ImageView townlight_lv1, townlight_lv2, townlight_lv3,
	townlight_lv4, townlight_lv5, townlight_lv6, townlight_lv7,
	townlight_lv8, townlight_lv9, townlight_lv10;
	private TextView meter_bulbtext, townlight_lvtext, today_bulb_text,
	all_bulb_text, charged_bulb_text, dead_bulb_text, junk_text, ji_talk;
	private FrameLayout cant_deco;
	private TextView cant_deco_text;
	private ImageView hiroi;
	private ImageView bulb_get, junk_get, dead_bulb_get;
	private Animation get_bulb, get_junk, get_dead_bulb;
	/**
	 * Game counters loaded by GetData and JunkData. They change only in memory during the session
	 * and reach the database only through SetData.
	 */
	private int bulb_lv, town_lv, all_charged, today_charged, bulb_charged,
			bulb_dead, junk;
	private int width;
	private String update, junk_date, ji_comment;
	private int now_day, now_month, now_min, now_hour, now_year;
	private int last_day, last_month, last_min, last_hour, last_year;
	public SharedPreferences sharedpref_bulb, sharedpref_junk,
			sharedpref_sound;
	/**
	 * Whole minutes between the stored update date and now. GetTime computes it inside GetData,
	 * and SetBulb uses it.
	 */
	private int interval_time;
	/**
	 * JUNK[i] is bound to the view JUNK_ID[i]. The ids are out of numeric order, so index 1 is
	 * home_junk7 and index 2 is home_junk3, and consecutive indices in JunkData land on views with
	 * non-consecutive names.
	 */
	private ImageView[] JUNK = new ImageView[10];
	private int JUNK_ID[] = { R.id.home_junk0, R.id.home_junk7, R.id.home_junk3,
			R.id.home_junk6, R.id.home_junk4, R.id.home_junk9, R.id.home_junk2,
			R.id.home_junk5, R.id.home_junk1, R.id.home_junk8, };
	/**
	 * Minutes per junk item: JunkData reveals one item for each full 120 minutes since the stored
	 * junk date, e.g. 370 minutes gives 3.
	 */
	private int JUNK_APPEAR_TIME = 120;
	/**
	 * Result flag of AchievementCheck, which JiClick reads right after the call.
	 */
	private boolean get = false;
	private String achievement_name, achievement_mean;
	/**
	 * Indexed directly by achi_id, which AchievementCheck only ever sets from 1 to 30, so position
	 * 0 is never chosen there.
	 */
	private int ACHI_IMAGES[] = { R.drawable.achi00, R.drawable.achi01,
			R.drawable.achi02, R.drawable.achi03, R.drawable.achi04,
			R.drawable.achi05, R.drawable.achi06, R.drawable.achi07,
			R.drawable.achi08, R.drawable.achi09, R.drawable.achi10,
			R.drawable.achi11, R.drawable.achi12, R.drawable.achi13,
			R.drawable.achi14, R.drawable.achi15, R.drawable.achi16,
			R.drawable.achi17, R.drawable.achi18, R.drawable.achi19,
			R.drawable.achi20, R.drawable.achi21, R.drawable.achi22,
			R.drawable.achi23, R.drawable.achi24, R.drawable.achi25,
			R.drawable.achi26, R.drawable.achi27, R.drawable.achi28,
			R.drawable.achi29, R.drawable.achi30, };
	/**
	 * Minutes per burned-out bulb in SetBulb.
	 */
	private int BULB_DEAD_TIME = 120;
	private ImageButton[] BULB_BUTTON = new ImageButton[10];
	private int[] BULB_ID = { R.id.bulb0, R.id.bulb1, R.id.bulb2, R.id.bulb3,
			R.id.bulb4, R.id.bulb5, R.id.bulb6, R.id.bulb7, R.id.bulb8,
			R.id.bulb9, };
	/**
	 * SetBulb shows position 0 for slots in state 1 and position 1 for slots in state 2.
	 */
	private int[] BULB_IMG = { R.drawable.home_decobulb,
			R.drawable.home_decobulb2, };
	/**
	 * Preference keys for the ten slots. Each stores 0 for empty, 1 for lit or 2 for burned out.
	 */
	private String[] BULB = { "BULB0", "BULB1", "BULB2", "BULB3", "BULB4",
			"BULB5", "BULB6", "BULB7", "BULB8", "BULB9" };
	/**
	 * Session copy of the slot states, filled by SetBulb and cleared one slot at a time by
	 * GetDeadBulb.
	 */
	private int[] BULB_DATA = new int[10];
	/**
	 * Number of occupied slots, lit or dead. SetBulb adds to it from its starting value, DecoBulb
	 * raises it, GetDeadBulb lowers it, and onClick refuses decoration unless it is below 10.
	 */
	private int bulb_data = 0;
	/**
	 * Created and loaded in onCreate, released in onDestroy. Every sound plays only when the SE
	 * preference is true, and that preference defaults to off.
	 */
	private SoundPool sp;
	private int seID1 = -1;
	private int seID2 = -1;
	private int seID3 = -1;
	private int seID4 = -1;
	private int seID5 = -1;
	AnimationDrawable shigeHiroi_anim;
	AnimationDrawable shige_anim;

	/**
	 * Hides the cannot-decorate notice 3000 ms after onClick posts it. The null check covers a
	 * post that fires after onDestroy has cleared the field.
	 */
	private final Runnable CouldntDeco = new Runnable() {
		public void run() {
			if (cant_deco != null) {
				cant_deco.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Stops the pick-up animation 1500 ms after GetJunk and shows the normal character image
	 * again.
	 */
	private final Runnable JunkHiroi = new Runnable() {
		public void run() {
			if (hiroi != null) {
				shigeHiroi_anim.stop();
				hiroi.setVisibility(View.INVISIBLE);
				shige.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Hides the speech bubble and the achievement window 6000 ms after JiClick shows them.
	 */
	private final Runnable JiTalkEnd = new Runnable() {
		public void run() {
			if (ji_talk != null) {
				ji_talk.setVisibility(View.INVISIBLE);
				FrameLayout achi_window = (FrameLayout) findViewById(R.id.achi_get);
				achi_window.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Used for every database read and write in this class; each method opens and closes its own
	 * connection.
	 */
	private DatabaseHelper databaseHelper;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager windowmanager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);

		Display disp = windowmanager.getDefaultDisplay();
		// The width in pixels picks the layout: 481 to 599 uses home_540, 600 or more uses
		// home_tab, and anything up to 480 uses home.
		width = disp.getWidth();

		// Android requires requestWindowFeature before setContentView, so it has to stay above the
		// layout choice.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (width > 480 && width <600) {
			setContentView(R.layout.home_540);
		} else if (width >= 600) {
			setContentView(R.layout.home_tab);
		} else {
			setContentView(R.layout.home);
		}

		databaseHelper = new DatabaseHelper(getApplicationContext());

		// Each _0/_1 pair holds the normal and pressed images that onTouch and onClick swap on one
		// of the four menu buttons.
		menu_button0_0 = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu_button0_0);
		menu_button0_1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu_button0_1);
		menu_button1_0 = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu_button1_0);
		menu_button1_1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu_button1_1);
		menu_button2_0 = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu_button2_0);
		menu_button2_1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu_button2_1);
		menu_button3_0 = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu_button3_0);
		menu_button3_1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu_button3_1);

		gomap = (ImageButton) findViewById(R.id.menu_button00);
		gomap.setOnTouchListener(this);
		gomap.setOnClickListener(this);
		gobook = (ImageButton) findViewById(R.id.menu_button01);
		gobook.setOnTouchListener(this);
		gobook.setOnClickListener(this);
		gorecycle = (ImageButton) findViewById(R.id.menu_button02);
		gorecycle.setOnTouchListener(this);
		gorecycle.setOnClickListener(this);
		goabout = (ImageButton) findViewById(R.id.menu_button03);
		goabout.setOnTouchListener(this);
		goabout.setOnClickListener(this);

		// Taps on these ten views reach GetJunk through onClick. Their visibility is set later by
		// JunkData.
		for (int i = 0; i < 10; i++) {
			JUNK[i] = (ImageButton) findViewById(JUNK_ID[i]);
			JUNK[i].setOnClickListener(this);
		}

		// No click listener here: SetBulb attaches one only to slots that hold a dead bulb.
		for (int i = 0; i < 10; i++) {
			BULB_BUTTON[i] = (ImageButton) findViewById(BULB_ID[i]);
		}

		shige = (ImageButton) findViewById(R.id.shige00);
		shige.setOnClickListener(this);

		// The pick-up animation is loaded here and loaded again in each GetJunk call before it
		// starts.
		hiroi = (ImageView) findViewById(R.id.hiroi);
		hiroi.setBackgroundResource(R.anim.hiroi);
		shigeHiroi_anim = (AnimationDrawable) hiroi.getBackground();

		ji = (ImageButton) findViewById(R.id.home_ji);
		ji.setOnClickListener(this);

		sharedpref_sound = getSharedPreferences("SOUND",
				Context.MODE_PRIVATE);
		// サウンドプールの生成
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

		// サウンドの読み込み
		seID1 = sp.load(getApplicationContext(), R.raw.ji_click, 1);
		seID2 = sp.load(getApplicationContext(), R.raw.button1, 1);
		seID3 = sp.load(getApplicationContext(), R.raw.bulb_get, 1);
		seID4 = sp.load(getApplicationContext(), R.raw.pickup, 1);

		// Order matters. GetData loads town_lv and interval_time, and SetBulb needs both plus
		// sharedpref_bulb, assigned just before it. SetMeter runs last so it shows the values that
		// SetBulb and JunkData have adjusted.
		GetData();
		sharedpref_bulb = getSharedPreferences("content02",
				Context.MODE_PRIVATE);
		SetBulb();
		JunkData();
		SetMeter();
	}

	/**
	 * Tests v against each known view in turn, and each match starts its own action.
	 */
	public void onClick(View v) {
		FrameLayout dataWindow = (FrameLayout) findViewById(R.id.data_window);

		if (v == shige) {
			SetMeter();
			dataWindow.setVisibility(View.VISIBLE);
			// The data window's buttons are looked up and wired only when the window opens here.
			// Until then back_button and deco_button are null and never equal v.
			back_button = (Button) findViewById(R.id.back_button);
			back_button.setOnClickListener(this);
			deco_button = (Button) findViewById(R.id.deco_button);
			deco_button.setOnClickListener(this);

			if (sharedpref_sound.getBoolean("SE", false)) {
				sp.play(seID1, 1f, 1f, 0, 0, 1f); // サウンドを鳴らす
			}
		}

		if (v == gomap) {
			if (sharedpref_sound.getBoolean("SE", false)) {
				sp.play(seID2, 1f, 1f, 0, 0, 1f); // サウンドを鳴らす
			}
			
			// Shows the pressed image before leaving. finish() closes this screen, so its onPause
			// and onDestroy save the counters while Map opens.
			gomap.setImageBitmap(menu_button0_1);

			Intent intent_map = new Intent(getApplicationContext(), Map.class);
			startActivity(intent_map);
			finish();
		}
		if (v == gobook) {
			if (sharedpref_sound.getBoolean("SE", false)) {
				sp.play(seID2, 1f, 1f, 0, 0, 1f); // サウンドを鳴らす
			}

			gobook.setImageBitmap(menu_button1_1);

			Intent intent_book = new Intent(getApplicationContext(), Book.class);
			startActivity(intent_book);
			finish();
		}
		if (v == gorecycle) {
			if (sharedpref_sound.getBoolean("SE", false)) {
				sp.play(seID2, 1f, 1f, 0, 0, 1f); // サウンドを鳴らす
			}

			gorecycle.setImageBitmap(menu_button2_1);

			Intent intent_recycle = new Intent(getApplicationContext(), Recycle.class);
			startActivity(intent_recycle);
			finish();
		}
		if (v == goabout) {
			if (sharedpref_sound.getBoolean("SE", false)) {
				sp.play(seID2, 1f, 1f, 0, 0, 1f); // サウンドを鳴らす
			}

			goabout.setImageBitmap(menu_button3_1);

			Intent intent_about = new Intent(getApplicationContext(), About.class);
			startActivity(intent_about);
			finish();
		}

		if (v == back_button) {
			if (sharedpref_sound.getBoolean("SE", false)) {
				sp.play(seID1, 1f, 1f, 0, 0, 1f); // サウンドを鳴らす
			}

			dataWindow.setVisibility(View.INVISIBLE);
		}

		if (v == deco_button) {
			// All three must hold: a charged bulb to spend, a town level below the maximum of 10,
			// and a free slot among the ten.
			if (bulb_charged > 0 && town_lv < 10 && bulb_data < 10) {
				if (sharedpref_sound.getBoolean("SE", false)) {
					sp.play(seID3, 1f, 1f, 0, 0, 1f); // サウンドを鳴らす
				}

				// DecoBulb fills a slot and raises bulb_data. The higher level and the spent bulb
				// then show on screen through SetMeter.
				DecoBulb();
				town_lv++;
				bulb_charged--;
				SetMeter();
			} else {

				// The message names the first failing condition in this order, so zero charged
				// bulbs is reported even when the town is also at level 10.
				if (bulb_charged <= 0) {
					cant_deco = (FrameLayout) findViewById(R.id.cant_deco);
					cant_deco.setVisibility(View.VISIBLE);
					cant_deco_text = (TextView) findViewById(R.id.cant_deco_text);
					cant_deco_text.setText("蓄電済みの電球がゼロだよ！");
				} else if (town_lv == 10) {
					cant_deco = (FrameLayout) findViewById(R.id.cant_deco);
					cant_deco.setVisibility(View.VISIBLE);
					cant_deco_text = (TextView) findViewById(R.id.cant_deco_text);
					cant_deco_text.setText("町の明るさはMAXです！");
				} else if (bulb_data == 10) {
					cant_deco = (FrameLayout) findViewById(R.id.cant_deco);
					cant_deco.setVisibility(View.VISIBLE);
					cant_deco_text = (TextView) findViewById(R.id.cant_deco_text);
					cant_deco_text.setText("町の電球がいっぱいです！\n切れた電球は回収しましょう！");
				} else {
					cant_deco = (FrameLayout) findViewById(R.id.cant_deco);
					cant_deco.setVisibility(View.VISIBLE);
					cant_deco_text = (TextView) findViewById(R.id.cant_deco_text);
					cant_deco_text.setText("電球が飾れないよ！");
				}
				// A new Handler on the main thread schedules CouldntDeco to hide the notice after
				// three seconds.
				Handler handler = new Handler();
				handler.postDelayed(CouldntDeco, 3000);
				if (sharedpref_sound.getBoolean("SE", false)) {
					sp.play(seID1, 1f, 1f, 0, 0, 1f); // サウンドを鳴らす
				}
			}
		}

		// Each junk view's index in JUNK is passed straight to GetJunk.
		if (v == JUNK[0]) {
			GetJunk(0);
		}
		if (v == JUNK[1]) {
			GetJunk(1);
		}
		if (v == JUNK[2]) {
			GetJunk(2);
		}
		if (v == JUNK[3]) {
			GetJunk(3);
		}
		if (v == JUNK[4]) {
			GetJunk(4);
		}
		if (v == JUNK[5]) {
			GetJunk(5);
		}
		if (v == JUNK[6]) {
			GetJunk(6);
		}
		if (v == JUNK[7]) {
			GetJunk(7);
		}
		if (v == JUNK[8]) {
			GetJunk(8);
		}
		if (v == JUNK[9]) {
			GetJunk(9);
		}

		// These buttons get this listener only while they show a dead bulb, so these branches
		// collect dead bulbs.
		if (v == BULB_BUTTON[0]) {
			GetDeadBulb(0);
		}
		if (v == BULB_BUTTON[1]) {
			GetDeadBulb(1);
		}
		if (v == BULB_BUTTON[2]) {
			GetDeadBulb(2);
		}
		if (v == BULB_BUTTON[3]) {
			GetDeadBulb(3);
		}
		if (v == BULB_BUTTON[4]) {
			GetDeadBulb(4);
		}
		if (v == BULB_BUTTON[5]) {
			GetDeadBulb(5);
		}
		if (v == BULB_BUTTON[6]) {
			GetDeadBulb(6);
		}
		if (v == BULB_BUTTON[7]) {
			GetDeadBulb(7);
		}
		if (v == BULB_BUTTON[8]) {
			GetDeadBulb(8);
		}
		if (v == BULB_BUTTON[9]) {
			GetDeadBulb(9);
		}

		if (v == ji) {
			JiClick();
		}
	}

	/**
	 * Returning false leaves the event unconsumed, so the tap still reaches onClick after the
	 * image swap.
	 */
	public boolean onTouch(View v, MotionEvent e) {
		if (v == gomap && e.getAction() == MotionEvent.ACTION_DOWN) {
			gomap.setImageBitmap(menu_button0_1);
		}
		if (v == gomap && e.getAction() == MotionEvent.ACTION_UP) {
			gomap.setImageBitmap(menu_button0_0);
		}
		if (v == gobook && e.getAction() == MotionEvent.ACTION_DOWN) {
			gobook.setImageBitmap(menu_button1_1);
		}
		if (v == gobook && e.getAction() == MotionEvent.ACTION_UP) {
			gobook.setImageBitmap(menu_button1_0);
		}
		if (v == gorecycle && e.getAction() == MotionEvent.ACTION_DOWN) {
			gorecycle.setImageBitmap(menu_button2_1);
		}
		if (v == gorecycle && e.getAction() == MotionEvent.ACTION_UP) {
			gorecycle.setImageBitmap(menu_button2_0);
		}
		if (v == goabout && e.getAction() == MotionEvent.ACTION_DOWN) {
			goabout.setImageBitmap(menu_button3_1);
		}
		if (v == goabout && e.getAction() == MotionEvent.ACTION_UP) {
			goabout.setImageBitmap(menu_button3_0);
		}

		if (v == papri && e.getAction() == MotionEvent.ACTION_DOWN) {
			papri.setAlpha(150);
		}
		if (v == papri && e.getAction() == MotionEvent.ACTION_UP) {
			papri.setAlpha(255);
		}

		return false;
	}

	/**
	 * Fills the first empty slot (state 0), in index order, with a lit bulb and commits it at
	 * once. The caller has already checked bulb_data < 10, and the new bulb is counted there.
	 */
	private void DecoBulb() {
		bulb_data++;
		// The fade-in on bulb_get runs for 1000 ms and does not keep its end state, because
		// setFillAfter is false.
		bulb_get = (ImageView) findViewById(R.id.bulb_get);
		get_bulb = AnimationUtils
				.loadAnimation(getApplicationContext(), R.anim.fade_in);
		get_bulb.setFillAfter(false);
		get_bulb.setDuration(1000);
		bulb_get.startAnimation(get_bulb);

		// One editor serves the whole chain; only the branch that finds a free slot writes and
		// commits.
		SharedPreferences.Editor editor = sharedpref_bulb.edit();

		if (sharedpref_bulb.getInt(BULB[0], 0) == 0) {
			BULB_BUTTON[0].setBackgroundResource(BULB_IMG[0]);
			BULB_BUTTON[0].setVisibility(View.VISIBLE);
			editor.putInt(BULB[0], 1);
			editor.commit();
		} else if (sharedpref_bulb.getInt(BULB[1], 0) == 0) {
			BULB_BUTTON[1].setBackgroundResource(BULB_IMG[0]);
			BULB_BUTTON[1].setVisibility(View.VISIBLE);
			editor.putInt(BULB[1], 1);
			editor.commit();
		} else if (sharedpref_bulb.getInt(BULB[2], 0) == 0) {
			BULB_BUTTON[2].setBackgroundResource(BULB_IMG[0]);
			BULB_BUTTON[2].setVisibility(View.VISIBLE);
			editor.putInt(BULB[2], 1);
			editor.commit();
		} else if (sharedpref_bulb.getInt(BULB[3], 0) == 0) {
			BULB_BUTTON[3].setBackgroundResource(BULB_IMG[0]);
			BULB_BUTTON[3].setVisibility(View.VISIBLE);
			editor.putInt(BULB[3], 1);
			editor.commit();
		} else if (sharedpref_bulb.getInt(BULB[4], 0) == 0) {
			BULB_BUTTON[4].setBackgroundResource(BULB_IMG[0]);
			BULB_BUTTON[4].setVisibility(View.VISIBLE);
			editor.putInt(BULB[4], 1);
			editor.commit();
		} else if (sharedpref_bulb.getInt(BULB[5], 0) == 0) {
			BULB_BUTTON[5].setBackgroundResource(BULB_IMG[0]);
			BULB_BUTTON[5].setVisibility(View.VISIBLE);
			editor.putInt(BULB[5], 1);
			editor.commit();
		} else if (sharedpref_bulb.getInt(BULB[6], 0) == 0) {
			BULB_BUTTON[6].setBackgroundResource(BULB_IMG[0]);
			BULB_BUTTON[6].setVisibility(View.VISIBLE);
			editor.putInt(BULB[6], 1);
			editor.commit();
		} else if (sharedpref_bulb.getInt(BULB[7], 0) == 0) {
			BULB_BUTTON[7].setBackgroundResource(BULB_IMG[0]);
			BULB_BUTTON[7].setVisibility(View.VISIBLE);
			editor.putInt(BULB[7], 1);
			editor.commit();
		} else if (sharedpref_bulb.getInt(BULB[8], 0) == 0) {
			BULB_BUTTON[8].setBackgroundResource(BULB_IMG[0]);
			BULB_BUTTON[8].setVisibility(View.VISIBLE);
			editor.putInt(BULB[8], 1);
			editor.commit();
		} else if (sharedpref_bulb.getInt(BULB[9], 0) == 0) {
			BULB_BUTTON[9].setBackgroundResource(BULB_IMG[0]);
			BULB_BUTTON[9].setVisibility(View.VISIBLE);
			editor.putInt(BULB[9], 1);
			editor.commit();
		}
	}

	/**
	 * Only the in-memory junk count rises here. SetData stores the new total in the junk table
	 * later, and on the next launch JunkData uses that total to pick its starting index.
	 */
	private void GetJunk(int num) {
		if (sharedpref_sound.getBoolean("SE", false)) {
			sp.play(seID4, 1f, 1f, 0, 0, 1f); // サウンドを鳴らす
		}

		junk_get = (ImageView) findViewById(R.id.junk_get);
		get_junk = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in);
		get_junk.setFillAfter(false);
		get_junk.setDuration(1000);
		junk_get.startAnimation(get_junk);

		Handler handler = new Handler();
		handler.postDelayed(JunkHiroi, 1500);

		// Swaps the character for the pick-up animation; JunkHiroi reverses this when its post
		// fires.
		shige.setVisibility(View.INVISIBLE);
		hiroi.setVisibility(View.VISIBLE);
		hiroi.setBackgroundResource(R.anim.hiroi);
		shigeHiroi_anim = (AnimationDrawable) hiroi.getBackground();
		shigeHiroi_anim.start();
		// Hides the tapped item. It shows again on a later launch only if JunkData's starting
		// index and count reach it.
		JUNK[num].setVisibility(View.INVISIBLE);
		junk++;
	}

	/**
	 * Empties a dead slot both in the preferences and in BULB_DATA, lowers the occupied count, and
	 * adds to the dead-bulb tally that SetMeter shows at once.
	 */
	private void GetDeadBulb(int num) {
		if (sharedpref_sound.getBoolean("SE", false)) {
			sp.play(seID4, 1f, 1f, 0, 0, 1f); // サウンドを鳴らす
		}

		BULB_BUTTON[num].setVisibility(View.INVISIBLE);
		// The slot may later hold a decorated lit bulb, which must not be collected.
		BULB_BUTTON[num].setOnClickListener(null);
		bulb_dead++;
		SetMeter();
		// Committed at once so the slot reads as empty to DecoBulb, which scans the preferences
		// rather than BULB_DATA.
		SharedPreferences.Editor editor = sharedpref_bulb.edit();
		editor.putInt(BULB[num], 0);
		editor.commit();
		BULB_DATA[num] = 0;
		bulb_data--;

		dead_bulb_get = (ImageView) findViewById(R.id.dead_bulb_get);
		get_dead_bulb = AnimationUtils
				.loadAnimation(getApplicationContext(), R.anim.fade_in);
		get_dead_bulb.setFillAfter(false);
		get_dead_bulb.setDuration(1000);
		dead_bulb_get.startAnimation(get_dead_bulb);
	}

	/**
	 * AchievementCheck must run first, since it sets get, achi_id, achievement_name and
	 * achievement_mean, which this method reads below.
	 */
	private void JiClick() {
		ji_talk = (TextView) findViewById(R.id.home_fuki);

		AchievementCheck();
		if (get) {
			if (sharedpref_sound.getBoolean("SE", false)) {
				sp.play(seID3, 1f, 1f, 0, 0, 1f); // サウンドを鳴らす
			}

			ji_comment = "がんばっておるようじゃのう。ごほうびに『" + achievement_name
					+ "』をさずけよう。";

			FrameLayout achi_window = (FrameLayout) findViewById(R.id.achi_get);
			achi_window.setVisibility(View.VISIBLE);
			TextView achi_get = (TextView) findViewById(R.id.achi_name);
			achi_get.setText("ごほうび『" + achievement_name + "』をもらった！\n【入手条件】"
					+ achievement_mean);
			ImageView achi_img = (ImageView) findViewById(R.id.achi_img);
			// Whenever get is true, achi_id is between 1 and 30 and so a valid position in
			// ACHI_IMAGES.
			achi_img.setBackgroundResource(ACHI_IMAGES[achi_id]);
		} else {
			if (sharedpref_sound.getBoolean("SE", false)) {
				sp.play(seID1, 1f, 1f, 0, 0, 1f); // サウンドを鳴らす
			}

			ji_comment = "わしは神様じいちゃんじゃ！おぬしの頑張りに応じてごほうびをやるから、定期的に話しかけるのじゃ。";
		}
		ji_talk.setText(ji_comment);
		ji_talk.setVisibility(View.VISIBLE);
		// The bubble and the achievement window stay up for six seconds before JiTalkEnd hides
		// them.
		Handler handler = new Handler();
		handler.postDelayed(JiTalkEnd, 6000);
	}

	/**
	 * Counts completed quizzes per theme and overall, recycle entries and unearned achievements.
	 * It then grants at most one achievement per call and marks it earned in the database.
	 */
	private void AchievementCheck() {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		String sql1 = null;
		Cursor cursor1 = null;

		int[] quiz_count_theme = new int[10];
		// Row counts come from getCount on each cursor; theme ids 1 to 10 land at array positions
		// 0 to 9.
		for (int i = 0; i < 10; i++) {
			sql1 = "SELECT quiz._id FROM quiz WHERE _check = 1 AND theme_id = "
					+ (i + 1);
			cursor1 = db.rawQuery(sql1, null);
			cursor1.moveToFirst();
			quiz_count_theme[i] = cursor1.getCount();
			cursor1.close();
		}

		String sql2 = "SELECT quiz._id FROM quiz WHERE _check = 1";
		Cursor cursor2 = db.rawQuery(sql2, null);
		cursor2.moveToFirst();
		int quiz_count = cursor2.getCount();
		cursor2.close();

		String sql3 = "SELECT recycle.date FROM recycle";
		Cursor cursor3 = db.rawQuery(sql3, null);
		cursor3.moveToFirst();
		int recycle_count = cursor3.getCount();
		cursor3.close();

		// _check = 0 marks an achievement not yet earned. Their ids are copied in the order the
		// cursor returns them, and the loop below tests them in that order.
		String sql4 = "SELECT achievement.achievement_id FROM achievement WHERE _check = 0";
		Cursor cursor4 = db.rawQuery(sql4, null);
		cursor4.moveToFirst();
		int[] ACHIEVEMENT_ID = new int[cursor4.getCount()];
		for (int i = 0; i < cursor4.getCount(); i++) {
			ACHIEVEMENT_ID[i] = cursor4.getInt(0);
			cursor4.moveToNext();
		}
		cursor4.close();

		// Reset on every call so a true left from an earlier call cannot award again.
		get = false;

		// Award only the first not-yet-earned achievement whose condition is met
		loop1: for (int i = 0; i < ACHIEVEMENT_ID.length; i++) {
			// Cases 1 to 3 test the lifetime charged total and 4 to 6 the town level. 7 to 16 test
			// one theme each at 30 quizzes, 17 to 20 the overall quiz count, 21 to 24 the recycle
			// count, and 25 to 29 pairs of themes. With ids 1 and 2 both unearned and all_charged
			// at 60, the id returned first wins and the other needs another call.
			switch (ACHIEVEMENT_ID[i]) {
			case 1:
				if (all_charged >= 10) {
					get = true;
					achi_id = 1;
					break loop1;
				}
				break;
			case 2:
				if (all_charged >= 50) {
					get = true;
					achi_id = 2;
					break loop1;
				}
				break;
			case 3:
				if (all_charged >= 100) {
					get = true;
					achi_id = 3;
					break loop1;
				}
				break;
			case 4:
				if (town_lv >= 3) {
					get = true;
					achi_id = 4;
					break loop1;
				}
				break;
			case 5:
				if (town_lv >= 5) {
					get = true;
					achi_id = 5;
					break loop1;
				}
				break;
			case 6:
				if (town_lv >= 10) {
					get = true;
					achi_id = 6;
					break loop1;
				}
				break;
			case 7:
				if (quiz_count_theme[0] >= 30) {
					get = true;
					achi_id = 7;
					break loop1;
				}
				break;
			case 8:
				if (quiz_count_theme[1] >= 30) {
					get = true;
					achi_id = 8;
					break loop1;
				}
				break;
			case 9:
				if (quiz_count_theme[2] >= 30) {
					get = true;
					achi_id = 9;
					break loop1;
				}
				break;
			case 10:
				if (quiz_count_theme[3] >= 30) {
					get = true;
					achi_id = 10;
					break loop1;
				}
				break;
			case 11:
				if (quiz_count_theme[4] >= 30) {
					get = true;
					achi_id = 11;
					break loop1;
				}
				break;
			case 12:
				if (quiz_count_theme[5] >= 30) {
					get = true;
					achi_id = 12;
					break loop1;
				}
				break;
			case 13:
				if (quiz_count_theme[6] >= 30) {
					get = true;
					achi_id = 13;
					break loop1;
				}
				break;
			case 14:
				if (quiz_count_theme[7] >= 30) {
					get = true;
					achi_id = 14;
					break loop1;
				}
				break;
			case 15:
				if (quiz_count_theme[8] >= 30) {
					get = true;
					achi_id = 15;
					break loop1;
				}
				break;
			case 16:
				if (quiz_count_theme[9] >= 30) {
					get = true;
					achi_id = 16;
					break loop1;
				}
				break;
			case 17:
				if (quiz_count >= 50) {
					get = true;
					achi_id = 17;
					break loop1;
				}
				break;
			case 18:
				if (quiz_count >= 100) {
					get = true;
					achi_id = 18;
					break loop1;
				}
				break;
			case 19:
				if (quiz_count >= 200) {
					get = true;
					achi_id = 19;
					break loop1;
				}
				break;
			case 20:
				if (quiz_count >= 300) {
					get = true;
					achi_id = 20;
					break loop1;
				}
				break;
			case 21:
				if (recycle_count >= 1) {
					get = true;
					achi_id = 21;
					break loop1;
				}
				break;
			case 22:
				if (recycle_count >= 10) {
					get = true;
					achi_id = 22;
					break loop1;
				}
				break;
			case 23:
				if (recycle_count >= 50) {
					get = true;
					achi_id = 23;
					break loop1;
				}
				break;
			case 24:
				if (recycle_count >= 100) {
					get = true;
					achi_id = 24;
					break loop1;
				}
				break;
			case 25:
				if (quiz_count_theme[0] >= 30 && quiz_count_theme[5] >= 30) {
					get = true;
					achi_id = 25;
					break loop1;
				}
				break;
			case 26:
				if (quiz_count_theme[1] >= 30 && quiz_count_theme[3] >= 30) {
					get = true;
					achi_id = 26;
					break loop1;
				}
				break;
			case 27:
				if (quiz_count_theme[2] >= 30 && quiz_count_theme[7] >= 30) {
					get = true;
					achi_id = 27;
					break loop1;
				}
				break;
			case 28:
				if (quiz_count_theme[4] >= 30 && quiz_count_theme[8] >= 30) {
					get = true;
					achi_id = 28;
					break loop1;
				}
				break;
			case 29:
				if (quiz_count_theme[6] >= 30 && quiz_count_theme[9] >= 30) {
					get = true;
					achi_id = 29;
					break loop1;
				}
				break;
			case 30:
				// Last achievement: granted once every other one has been earned
				if (ACHIEVEMENT_ID.length == 1) {
					get = true;
					achi_id = 30;
					break loop1;
				}
				break;
			}
		}

		// The name and means are read from the achievement row for display. Then _check is set to
		// 1 so later calls skip it.
		if (get) {
			String sql5 = "SELECT achievement.name, achievement.means FROM achievement WHERE achievement_id = "
					+ achi_id;
			Cursor cursor5 = db.rawQuery(sql5, null);
			cursor5.moveToFirst();
			achievement_name = cursor5.getString(0);
			achievement_mean = cursor5.getString(1);
			cursor5.close();

			SQLiteDatabase db2 = databaseHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("_check", 1);
			db2.update("achievement", cv, "achievement_id = " + achi_id, null);
			db2.close();
		}
		db.close();
	}

	/**
	 * Expects save_num to hold at least one row. The newest row by _id supplies every counter and
	 * the bulb update date.
	 */
	private void GetData() {
		nowCalendar = Calendar.getInstance();
		now_year = nowCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based. TodayCharged formats it unchanged, which matches the
		// zero-based months that SetData writes.
		now_month = nowCalendar.get(Calendar.MONTH);
		now_day = nowCalendar.get(Calendar.DAY_OF_MONTH);
		now_hour = nowCalendar.get(Calendar.HOUR_OF_DAY);
		now_min = nowCalendar.get(Calendar.MINUTE);

		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		String sql = "SELECT save_num.sige_bulb, save_num.town_light, save_num.charged_num, save_num.charge_bulb, save_num.dead_bulb, save_num.update_date, save_num._id FROM save_num ORDER BY _id desc LIMIT 1";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		bulb_lv = cursor.getInt(0);
		town_lv = cursor.getInt(1);
		all_charged = cursor.getInt(2);
		// TodayCharged reads all_charged and the now_ fields, so it must run after both are set
		// above.
		today_charged = TodayCharged();
		bulb_charged = cursor.getInt(3);
		bulb_dead = cursor.getInt(4);
		update = cursor.getString(5);
		cursor.close();
		db.close();

		interval_time = GetTime(update);
	}

	/**
	 * Subtracts the newest total stored under an earlier date from the current total. For example,
	 * all_charged at 40 and an earlier row holding 32 gives 8. With no such row past is 0, and the
	 * whole total counts as today.
	 */
	private int TodayCharged() {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		String now_month2, now_day2, date;
		if (now_month < 10) {
			now_month2 = "0" + now_month;
		} else {
			now_month2 = "" + now_month;
		}

		if (now_day < 10) {
			now_day2 = "0" + now_day;
		} else {
			now_day2 = "" + now_day;
		}
		// Builds the year, two-digit month and two-digit day prefix that update_date strings start
		// with, so LIKE with date% matches rows written today.
		date = now_year + now_month2 + now_day2;

		// Latest total saved before today, to derive today's charge count
		String sql = "SELECT save_num.charged_num FROM save_num WHERE update_date NOT LIKE '"
				+ date + "%' ORDER BY _id desc LIMIT 1";
		Cursor cursor1 = db.rawQuery(sql, null);
		cursor1.moveToFirst();

		int past;
		if (cursor1.getCount() == 0) {
			past = 0;
		} else {
			past = cursor1.getInt(0);
		}
		cursor1.close();
		db.close();

		return Math.abs(all_charged - past);
	}

	/**
	 * Parses a twelve-character date string as SetData writes it, with the month zero-based as
	 * Calendar.set expects. Returns the whole minutes between that time and now.
	 */
	private int GetTime(String update) {
		// Year at positions 0-4, month 4-6, day 6-8, hour 8-10 and minute 10-12. A shorter or
		// non-numeric string makes substring or parseInt throw.
		last_year = Integer.parseInt(update.substring(0, 4));
		last_month = Integer.parseInt(update.substring(4, 6));
		last_day = Integer.parseInt(update.substring(6, 8));
		last_hour = Integer.parseInt(update.substring(8, 10));
		last_min = Integer.parseInt(update.substring(10, 12));

		Calendar lastCalendar = Calendar.getInstance();
		// Calendar.set leaves the instance's current seconds and milliseconds in place, so the
		// start time carries the seconds of the moment this runs.
		lastCalendar.set(last_year, last_month, last_day, last_hour, last_min);
		long startTime = lastCalendar.getTimeInMillis();

		long endTime = Calendar.getInstance().getTimeInMillis();
		// The long divisions run before Math.ceil and already drop any fraction. For example,
		// 7,530,000 ms gives 7530 s and then 125 minutes. Math.abs keeps a future stored time
		// positive.
		double intervalMin = Math
				.ceil(Math.abs(endTime - startTime) / 1000 / 60);
		return Math.abs((int) intervalMin);
	}

	/**
	 * Applies burn-out for the elapsed time to the stored slots and redraws all ten slots from the
	 * preferences. It then recounts bulb_data and town_lv from the slot states.
	 */
	private void SetBulb() {
		// One lit bulb burns out per BULB_DEAD_TIME minutes since the last update
		int kill_bulb = interval_time / BULB_DEAD_TIME;

		// For example, 250 minutes gives 2 burn-outs, but a town at level 1 loses at most 1.
		if (kill_bulb > town_lv) {
			kill_bulb = town_lv;
		}
		// Nor the lit slots, which a saved town level may outnumber; else the draw below never ends.
		int lit = 0;
		for (int i = 0; i < 10; i++) {
			if (sharedpref_bulb.getInt(BULB[i], 0) == 1) {
				lit++;
			}
		}
		if (kill_bulb > lit) {
			kill_bulb = lit;
		}

		town_lv -= kill_bulb;

		SharedPreferences.Editor editor = sharedpref_bulb.edit();

		// With no burn-out SetData keeps the old date. So 100 minutes this session and 30 more
		// next session still add up to one burn-out.
		if (kill_bulb > 0) {
			bulb_update_flag = true;
		} else {
			bulb_update_flag = false;
		}

		// It draws random slots and repeats the draw (i--) until it hits a lit one (state 1).
		// kill_bulb is at most the lit slots, so it ends. Each burn-out is committed at once, so a
		// slot drawn again no longer reads as lit.
		for (int i = 0; i < kill_bulb; i++) {
			Random rnd = new Random();
			int ran = rnd.nextInt(10);

			if (sharedpref_bulb.getInt(BULB[ran], 0) == 1) {
				editor.putInt(BULB[ran], 2);
				editor.commit();
			} else {
				i--;
			}
		}
		editor.commit();

		// Dead slots get the click listener so GetDeadBulb can collect them; lit and empty slots
		// get none here.
		for (int i = 0; i < 10; i++) {
			if (sharedpref_bulb.getInt(BULB[i], 0) == 1) {
				BULB_BUTTON[i].setBackgroundResource(BULB_IMG[0]);
				BULB_BUTTON[i].setVisibility(View.VISIBLE);
				BULB_DATA[i] = 1;
			} else if (sharedpref_bulb.getInt(BULB[i], 0) == 2) {
				BULB_BUTTON[i].setBackgroundResource(BULB_IMG[1]);
				BULB_BUTTON[i].setVisibility(View.VISIBLE);
				BULB_BUTTON[i].setOnClickListener(this);
				BULB_DATA[i] = 2;
			} else {
				BULB_BUTTON[i].setVisibility(View.INVISIBLE);
				BULB_DATA[i] = 0;
			}
		}

		// bulb_data counts lit and dead slots on top of its current value, while bulb_data2 counts
		// lit slots only.
		int bulb_data2 = 0;
		for (int i = 0; i < BULB_DATA.length; i++) {
			if (BULB_DATA[i] == 1 || BULB_DATA[i] == 2) {
				bulb_data++;
			}
		}
		for (int i = 0; i < BULB_DATA.length; i++) {
			if (BULB_DATA[i] == 1) {
				bulb_data2++;
			}
		}
		// town_lv is set to the number of lit slots, so the saved level and the visible bulbs
		// agree after this call.
		if (bulb_data2 != town_lv) {
			town_lv = bulb_data2;
		}
	}

	/**
	 * Reads the newest junk row, so the table must hold at least one. Then it shows one junk view
	 * for each full JUNK_APPEAR_TIME since that row's date.
	 */
	private void JunkData() {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		String sql = "SELECT junk.num, junk.date FROM junk ORDER BY _id desc LIMIT 1";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();

		junk = cursor.getInt(0);
		junk_date = cursor.getString(1);
		cursor.close();
		db.close();

		int time = GetTime(junk_date);
		int junk_count = time / JUNK_APPEAR_TIME;

		// Starts at junk modulo 10 and stops at the end of the array without wrapping. For
		// example, junk at 17 with 4 items due shows indices 7, 8 and 9 only.
		int junk_startID = junk % 10;

		for (int i = 0; i < junk_count; i++) {
			if (junk_startID + i == 10) {
				break;
			} else {
				JUNK[junk_startID + i].setVisibility(View.VISIBLE);
			}
		}

		if (junk_count > 0) {
			junk_update_flag = true;
		} else {
			junk_update_flag = false;
		}
	}

	/**
	 * Looks up every meter view by id again and redraws it from the counter fields, so it can be
	 * called after any counter changes.
	 */
	private void SetMeter() {
		today_bulb_text = (TextView) findViewById(R.id.today_bulb_num);
		today_bulb_text.setText("×" + today_charged);
		all_bulb_text = (TextView) findViewById(R.id.all_bulb_num);
		all_bulb_text.setText("×" + all_charged);
		charged_bulb_text = (TextView) findViewById(R.id.charged_bulb_num);
		charged_bulb_text.setText("×" + bulb_charged);
		dead_bulb_text = (TextView) findViewById(R.id.dead_bulb_num);
		dead_bulb_text.setText("×" + bulb_dead);
		junk_text = (TextView) findViewById(R.id.junk_num);
		junk_text.setText("×" + junk);

		meter_bulb1 = (ImageView) findViewById(R.id.charge_bulb1);
		meter_bulb2 = (ImageView) findViewById(R.id.charge_bulb2);
		meter_bulb3 = (ImageView) findViewById(R.id.charge_bulb3);
		meter_bulb4 = (ImageView) findViewById(R.id.charge_bulb4);
		meter_bulb5 = (ImageView) findViewById(R.id.charge_bulb5);
		meter_bulbtext = (TextView) findViewById(R.id.charge_bulbtext);

		townlight_lv1 = (ImageView) findViewById(R.id.townlight_lv1);
		townlight_lv2 = (ImageView) findViewById(R.id.townlight_lv2);
		townlight_lv3 = (ImageView) findViewById(R.id.townlight_lv3);
		townlight_lv4 = (ImageView) findViewById(R.id.townlight_lv4);
		townlight_lv5 = (ImageView) findViewById(R.id.townlight_lv5);
		townlight_lv6 = (ImageView) findViewById(R.id.townlight_lv6);
		townlight_lv7 = (ImageView) findViewById(R.id.townlight_lv7);
		townlight_lv8 = (ImageView) findViewById(R.id.townlight_lv8);
		townlight_lv9 = (ImageView) findViewById(R.id.townlight_lv9);
		townlight_lv10 = (ImageView) findViewById(R.id.townlight_lv10);
		townlight_lvtext = (TextView) findViewById(R.id.townlight_lvtext);

		meter_bulbtext.setText(bulb_lv + "/5");
		// Shows the first bulb_lv of five images; any value outside 1 to 5 hides all five.
		switch (bulb_lv) {
		case 1:
			meter_bulb1.setVisibility(View.VISIBLE);
			meter_bulb2.setVisibility(View.INVISIBLE);
			meter_bulb3.setVisibility(View.INVISIBLE);
			meter_bulb4.setVisibility(View.INVISIBLE);
			meter_bulb5.setVisibility(View.INVISIBLE);
			break;

		case 2:
			meter_bulb1.setVisibility(View.VISIBLE);
			meter_bulb2.setVisibility(View.VISIBLE);
			meter_bulb3.setVisibility(View.INVISIBLE);
			meter_bulb4.setVisibility(View.INVISIBLE);
			meter_bulb5.setVisibility(View.INVISIBLE);
			break;

		case 3:
			meter_bulb1.setVisibility(View.VISIBLE);
			meter_bulb2.setVisibility(View.VISIBLE);
			meter_bulb3.setVisibility(View.VISIBLE);
			meter_bulb4.setVisibility(View.INVISIBLE);
			meter_bulb5.setVisibility(View.INVISIBLE);
			break;

		case 4:
			meter_bulb1.setVisibility(View.VISIBLE);
			meter_bulb2.setVisibility(View.VISIBLE);
			meter_bulb3.setVisibility(View.VISIBLE);
			meter_bulb4.setVisibility(View.VISIBLE);
			meter_bulb5.setVisibility(View.INVISIBLE);
			break;

		case 5:
			meter_bulb1.setVisibility(View.VISIBLE);
			meter_bulb2.setVisibility(View.VISIBLE);
			meter_bulb3.setVisibility(View.VISIBLE);
			meter_bulb4.setVisibility(View.VISIBLE);
			meter_bulb5.setVisibility(View.VISIBLE);
			break;

		default:
			meter_bulb1.setVisibility(View.INVISIBLE);
			meter_bulb2.setVisibility(View.INVISIBLE);
			meter_bulb3.setVisibility(View.INVISIBLE);
			meter_bulb4.setVisibility(View.INVISIBLE);
			meter_bulb5.setVisibility(View.INVISIBLE);
			break;
		}

		townlight_lvtext.setText(town_lv + "/10");
		// For levels 1 to 10, shows the first town_lv of the ten lamp images and hides the rest.
		switch (town_lv) {
		case 1:
			townlight_lv1.setVisibility(View.VISIBLE);
			townlight_lv2.setVisibility(View.INVISIBLE);
			townlight_lv3.setVisibility(View.INVISIBLE);
			townlight_lv4.setVisibility(View.INVISIBLE);
			townlight_lv5.setVisibility(View.INVISIBLE);
			townlight_lv6.setVisibility(View.INVISIBLE);
			townlight_lv7.setVisibility(View.INVISIBLE);
			townlight_lv8.setVisibility(View.INVISIBLE);
			townlight_lv9.setVisibility(View.INVISIBLE);
			townlight_lv10.setVisibility(View.INVISIBLE);
			break;

		case 2:
			townlight_lv1.setVisibility(View.VISIBLE);
			townlight_lv2.setVisibility(View.VISIBLE);
			townlight_lv3.setVisibility(View.INVISIBLE);
			townlight_lv4.setVisibility(View.INVISIBLE);
			townlight_lv5.setVisibility(View.INVISIBLE);
			townlight_lv6.setVisibility(View.INVISIBLE);
			townlight_lv7.setVisibility(View.INVISIBLE);
			townlight_lv8.setVisibility(View.INVISIBLE);
			townlight_lv9.setVisibility(View.INVISIBLE);
			townlight_lv10.setVisibility(View.INVISIBLE);
			break;

		case 3:
			townlight_lv1.setVisibility(View.VISIBLE);
			townlight_lv2.setVisibility(View.VISIBLE);
			townlight_lv3.setVisibility(View.VISIBLE);
			townlight_lv4.setVisibility(View.INVISIBLE);
			townlight_lv5.setVisibility(View.INVISIBLE);
			townlight_lv6.setVisibility(View.INVISIBLE);
			townlight_lv7.setVisibility(View.INVISIBLE);
			townlight_lv8.setVisibility(View.INVISIBLE);
			townlight_lv9.setVisibility(View.INVISIBLE);
			townlight_lv10.setVisibility(View.INVISIBLE);
			break;

		case 4:
			townlight_lv1.setVisibility(View.VISIBLE);
			townlight_lv2.setVisibility(View.VISIBLE);
			townlight_lv3.setVisibility(View.VISIBLE);
			townlight_lv4.setVisibility(View.VISIBLE);
			townlight_lv5.setVisibility(View.INVISIBLE);
			townlight_lv6.setVisibility(View.INVISIBLE);
			townlight_lv7.setVisibility(View.INVISIBLE);
			townlight_lv8.setVisibility(View.INVISIBLE);
			townlight_lv9.setVisibility(View.INVISIBLE);
			townlight_lv10.setVisibility(View.INVISIBLE);
			break;

		case 5:
			townlight_lv1.setVisibility(View.VISIBLE);
			townlight_lv2.setVisibility(View.VISIBLE);
			townlight_lv3.setVisibility(View.VISIBLE);
			townlight_lv4.setVisibility(View.VISIBLE);
			townlight_lv5.setVisibility(View.VISIBLE);
			townlight_lv6.setVisibility(View.INVISIBLE);
			townlight_lv7.setVisibility(View.INVISIBLE);
			townlight_lv8.setVisibility(View.INVISIBLE);
			townlight_lv9.setVisibility(View.INVISIBLE);
			townlight_lv10.setVisibility(View.INVISIBLE);
			break;

		case 6:
			townlight_lv1.setVisibility(View.VISIBLE);
			townlight_lv2.setVisibility(View.VISIBLE);
			townlight_lv3.setVisibility(View.VISIBLE);
			townlight_lv4.setVisibility(View.VISIBLE);
			townlight_lv5.setVisibility(View.VISIBLE);
			townlight_lv6.setVisibility(View.VISIBLE);
			townlight_lv7.setVisibility(View.INVISIBLE);
			townlight_lv8.setVisibility(View.INVISIBLE);
			townlight_lv9.setVisibility(View.INVISIBLE);
			townlight_lv10.setVisibility(View.INVISIBLE);
			break;

		case 7:
			townlight_lv1.setVisibility(View.VISIBLE);
			townlight_lv2.setVisibility(View.VISIBLE);
			townlight_lv3.setVisibility(View.VISIBLE);
			townlight_lv4.setVisibility(View.VISIBLE);
			townlight_lv5.setVisibility(View.VISIBLE);
			townlight_lv6.setVisibility(View.VISIBLE);
			townlight_lv7.setVisibility(View.VISIBLE);
			townlight_lv8.setVisibility(View.INVISIBLE);
			townlight_lv9.setVisibility(View.INVISIBLE);
			townlight_lv10.setVisibility(View.INVISIBLE);
			break;

		case 8:
			townlight_lv1.setVisibility(View.VISIBLE);
			townlight_lv2.setVisibility(View.VISIBLE);
			townlight_lv3.setVisibility(View.VISIBLE);
			townlight_lv4.setVisibility(View.VISIBLE);
			townlight_lv5.setVisibility(View.VISIBLE);
			townlight_lv6.setVisibility(View.VISIBLE);
			townlight_lv7.setVisibility(View.VISIBLE);
			townlight_lv8.setVisibility(View.VISIBLE);
			townlight_lv9.setVisibility(View.INVISIBLE);
			townlight_lv10.setVisibility(View.INVISIBLE);
			break;

		case 9:
			townlight_lv1.setVisibility(View.VISIBLE);
			townlight_lv2.setVisibility(View.VISIBLE);
			townlight_lv3.setVisibility(View.VISIBLE);
			townlight_lv4.setVisibility(View.VISIBLE);
			townlight_lv5.setVisibility(View.VISIBLE);
			townlight_lv6.setVisibility(View.VISIBLE);
			townlight_lv7.setVisibility(View.VISIBLE);
			townlight_lv8.setVisibility(View.VISIBLE);
			townlight_lv9.setVisibility(View.VISIBLE);
			townlight_lv10.setVisibility(View.INVISIBLE);

			break;

		case 10:
			townlight_lv1.setVisibility(View.VISIBLE);
			townlight_lv2.setVisibility(View.VISIBLE);
			townlight_lv3.setVisibility(View.VISIBLE);
			townlight_lv4.setVisibility(View.VISIBLE);
			townlight_lv5.setVisibility(View.VISIBLE);
			townlight_lv6.setVisibility(View.VISIBLE);
			townlight_lv7.setVisibility(View.VISIBLE);
			townlight_lv8.setVisibility(View.VISIBLE);
			townlight_lv9.setVisibility(View.VISIBLE);
			townlight_lv10.setVisibility(View.VISIBLE);
			break;
		}

		// The dark overlay fades as the town brightens: level 0 gives alpha 255, level 5 gives 127
		// and level 10 gives 0.
		int alpha = (int) (255 - ((float) town_lv / 10 * 255));
		ImageView backfilter = (ImageView) findViewById(R.id.home_backfilter);
		backfilter.setAlpha(alpha);
	}

	/**
	 * Appends one new row to save_num and one to junk rather than updating rows. GetData and
	 * JunkData read the highest _id, so they see these values next time.
	 */
	private void SetData() {
		Calendar nowCalendar = Calendar.getInstance();
		int now_year = nowCalendar.get(Calendar.YEAR);
		int now_month = nowCalendar.get(Calendar.MONTH);
		int now_day = nowCalendar.get(Calendar.DAY_OF_MONTH);
		int now_hour = nowCalendar.get(Calendar.HOUR_OF_DAY);
		int now_min = nowCalendar.get(Calendar.MINUTE);

		String now_month2, now_day2, now_hour2, now_min2;
		// Zero-padding keeps the string at twelve characters so GetTime's fixed substring
		// positions line up. The month stays zero-based as Calendar returns it.
		if (now_month < 10) {
			now_month2 = "0" + now_month;
		} else {
			now_month2 = "" + now_month;
		}

		if (now_day < 10) {
			now_day2 = "0" + now_day;
		} else {
			now_day2 = "" + now_day;
		}

		if (now_hour < 10) {
			now_hour2 = "0" + now_hour;
		} else {
			now_hour2 = "" + now_hour;
		}

		if (now_min < 10) {
			now_min2 = "0" + now_min;
		} else {
			now_min2 = "" + now_min;
		}

		String now_calender = now_year + now_month2 + now_day2 + now_hour2
				+ now_min2;

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("sige_bulb", bulb_lv);
		cv.put("town_light", town_lv);
		cv.put("charged_num", all_charged);
		if (bulb_update_flag) {
			cv.put("update_date", now_calender);
		} else {
			cv.put("update_date", update);
		}
		cv.put("charge_bulb", bulb_charged);
		cv.put("dead_bulb", bulb_dead);
		db.insert("save_num", null, cv);

		ContentValues cv2 = new ContentValues();
		cv2.put("num", junk);
		if (junk_update_flag) {
			cv2.put("date", now_calender);
		} else {
			cv2.put("date", junk_date);
		}
		db.insert("junk", null, cv2);

		db.close();
	}

	/**
	 * Restarts the character animation on each focus change, when the window is already attached.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ImageView shige = (ImageView) findViewById(R.id.shige00);
		shige.setBackgroundResource(R.anim.home_shige);
		shige_anim = (AnimationDrawable) shige.getBackground();
		shige_anim.start();
	}

	/**
	 * Saves the counters whenever the screen pauses, including when a menu button leaves it.
	 */
	protected void onPause() {
		super.onPause();

		SetData();
	}

	public void onDestroy() {
		// Each sound is stopped and unloaded before the pool is released.
		sp.stop(seID1);
		sp.unload(seID1);
		sp.stop(seID2);
		sp.unload(seID2);
		sp.stop(seID3);
		sp.unload(seID3);
		sp.stop(seID4);
		sp.unload(seID4);
		sp.stop(seID5);
		sp.unload(seID5);
		sp.release();

		// SetData reads only the counters and date strings, which the nulling below leaves alone.
		// It appends another pair of rows after the pair from onPause.
		SetData();

		shige = null;
		gomap = null;
		gobook = null;
		gorecycle = null;
		goabout = null;
		back_button = null;
		deco_button = null;
		menu_button0_0 = null;
		menu_button0_1 = null;
		menu_button1_0 = null;
		menu_button1_1 = null;
		menu_button2_0 = null;
		menu_button2_1 = null;
		menu_button3_0 = null;
		menu_button3_1 = null;
		meter_bulb1 = null;
		meter_bulb2 = null;
		meter_bulb3 = null;
		meter_bulb4 = null;
		meter_bulb5 = null;
		townlight_lv1 = null;
		townlight_lv2 = null;
		townlight_lv3 = null;
		townlight_lv4 = null;
		townlight_lv5 = null;
		townlight_lv6 = null;
		townlight_lv7 = null;
		townlight_lv8 = null;
		townlight_lv9 = null;
		townlight_lv10 = null;
		meter_bulbtext = null;
		townlight_lvtext = null;
		today_bulb_text = null;
		all_bulb_text = null;
		charged_bulb_text = null;
		dead_bulb_text = null;
		junk_text = null;
		cant_deco = null;
		cant_deco_text = null;
		shige_anim = null;
		hiroi = null;
		shigeHiroi_anim = null;
		JUNK = null;
		ji = null;
		ji_talk = null;
		ACHI_IMAGES = null;
		BULB_BUTTON = null;
		BULB_ID = null;
		BULB = null;
		BULB_DATA = null;
		bulb_get = null;
		junk_get = null;
		dead_bulb_get = null;
		get_bulb = null;
		get_junk = null;
		get_dead_bulb = null;
		super.onDestroy();

		finish();
	}

	/**
	 * The back key opens a close confirmation instead of leaving directly. The negative button's
	 * handler is empty, so it only dismisses the dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setMessage("アプリを閉じますか？");
			ad.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			});
			ad.setNegativeButton("戻る", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});

			ad.create();
			ad.show();

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
