/*
 * Runs the recycling screen, where one dead bulb and five pieces of junk are traded for one step
 * on a five-step charge meter, and a full meter adds one charged bulb. GetNum loads the counts
 * from the newest rows of the save_num and junk tables, SetNum shows them, and doRecycle checks
 * and spends them, then saves through SetData. A successful trade then steps through the
 * didRecycle, optional didRecycle2 and doneRecycle callbacks, posted on delays. doneRecycle resets
 * the panels and buttons. onDestroy nulls the views these callbacks test, so a callback that fires
 * after the screen is gone does nothing.
 */
package jp.brinovo.game.Shigeo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class Recycle extends Activity {
	private DatabaseHelper databaseHelper;

	private LinearLayout recycle_text,do_recycle,dont_recycle,dont_recycle2;
	private TextView junk_text,dead_bulb_text;
	/**
	 * dead_bulb and junk are the counts shown and spent here; bulb_id and junk_id hold the row ids
	 * read by GetNum, while SetData looks up the newest ids again itself.
	 */
	private int dead_bulb,junk,bulb_id,junk_id;	
	/**
	 * bulb_charge is the meter fill, from 0 to 5, stored in the sige_bulb column; have_bulb is the
	 * count stored in the charge_bulb column and grows by one each time the meter reaches 5.
	 */
	private int bulb_charge,have_bulb;	
	private ImageView recycle;
	private FrameLayout did_recycle;
	private AnimationDrawable recycle_anim;
	private SoundPool sp;
	/**
	 * Each id stays -1 until the matching SoundPool.load call in onCreate replaces it.
	 */
	int seID1 = -1;
	int seID2 = -1;
	int seID3 = -1;
	int seID4 = -1;
	
	/**
	 * The meter icons, looked up again by MeterAnim and MeterAnim2 on each run; onDestroy sets the
	 * array to null, and didRecycle2 tests for that.
	 */
	private ImageView[] meter_bulb = new ImageView[5];	
	
	public SharedPreferences sharedpref_sound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.recycle);
        
		databaseHelper = new DatabaseHelper(this.getApplicationContext());
        // The counts must be loaded before SetNum writes them into the text views.
        GetNum();
        SetNum();
  
		sharedpref_sound = getSharedPreferences("SOUND", MODE_PRIVATE);

		
        // At most five sound effects can play at once.
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        seID1 = sp.load(getApplicationContext(), R.raw.button0, 1);
        seID2 = sp.load(getApplicationContext(), R.raw.recycle, 1);
        seID3 = sp.load(getApplicationContext(), R.raw.not_recycle, 1);
        seID4 = sp.load(getApplicationContext(), R.raw.bulb_get, 1);

        
		ImageButton gohome = (ImageButton) findViewById(R.id.recycle_gohome);
		gohome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GoHome();
				
				// Every sound effect plays only when the "SE" preference is true, and it counts as
				// false when never set.
				if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID1, 1.0f, 1.0f, 0, 0, 1);
				
				Recycle.this.finish();
			}
		});
		
		Button dorecycle = (Button) findViewById(R.id.recycle_button1);
		dorecycle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doRecycle();	
			}
		});
	}
	private void GoHome(){
		Intent i = new Intent(getApplicationContext(), Home.class);
		startActivity(i);
	}
	
	private void doRecycle() {
		// A meter left at 5 by the last trade has already been turned into a bulb, so it starts
		// again from 0 before this trade adds to it.
		if(bulb_charge == 5) bulb_charge = 0;
		
		recycle_text = (LinearLayout)findViewById(R.id.recycle_text);
		do_recycle = (LinearLayout)findViewById(R.id.do_recycle);
		did_recycle = (FrameLayout)findViewById(R.id.did_recycle);
		dont_recycle = (LinearLayout)findViewById(R.id.dont_recycle);
		dont_recycle2 = (LinearLayout)findViewById(R.id.dont_recycle2);
				
		// A trade needs at least one dead bulb and five junk; otherwise the refusal panel shows
		// for 2000 ms and nothing is spent.
		if (dead_bulb >= 1 && junk >= 5) {
			if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID2, 1.0f, 1.0f, 0, 0, 1);

			recycle = (ImageView)findViewById(R.id.recycle_anim);
			recycle.setBackgroundResource(R.anim.recycle);	
		
			recycle_anim = (AnimationDrawable)recycle.getBackground();
			recycle_anim.start();

			recycle_text.setVisibility(View.INVISIBLE);
			do_recycle.setVisibility(View.VISIBLE);			

			// Both buttons are disabled only on the success path, so no second trade or exit can
			// start during the animation; doneRecycle enables them again.
			KillButton();

			dead_bulb -= 1;
			junk -= 5;
			bulb_charge += 1;			
			// Example: dead_bulb 2, junk 7, charge 4 becomes dead_bulb 1, junk 2, charge 5, and
			// have_bulb grows by one.
			if(bulb_charge == 5) have_bulb++;
			SetData();

			// Timeline of a trade: animation for 2500 ms, meter for 3000 ms, or 2000 ms plus the
			// bulb reward for 2000 ms when the meter fills.
			new Handler().postDelayed(didRecycle, 2500);
		} else {
			if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID3, 1.0f, 1.0f, 0, 0, 1);
			
			recycle_text.setVisibility(View.INVISIBLE);
			dont_recycle.setVisibility(View.VISIBLE);
			
			new Handler().postDelayed(doneRecycle, 2000);
		}
	}
	
		/**
		 * Second step of a trade: stops the recycling animation, shows the result panel with the
		 * meter, and chooses whether the bulb reward step comes next.
		 */
		private final Runnable didRecycle = new Runnable(){
			public void run(){

				if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID4, 1.0f, 1.0f, 0, 0, 1);
				
				// recycle_anim is null after onDestroy, so a callback that fires late skips all
				// view work.
				if(recycle_anim != null){
					recycle_anim.stop();			
			
					do_recycle.setVisibility(View.INVISIBLE);
					did_recycle.setVisibility(View.VISIBLE);		
					
					MeterAnim();
					
					// bulb_charge stays 5 in memory until the next doRecycle, so this test sees
					// the meter that has just filled.
					if(bulb_charge == 5){
						new Handler().postDelayed(didRecycle2, 2000);			
					}
					else{
						new Handler().postDelayed(doneRecycle, 3000);
					}
				}
			}
		};
		
		private final Runnable didRecycle2 = new Runnable(){
			public void run(){

				// the activity may already be destroyed
				if(meter_bulb != null) MeterAnim2();
				
				new Handler().postDelayed(doneRecycle, 2000);			

			}
		};
		
	/**
	 * Final step of both paths: shows the updated counts, hides every result panel, shows the
	 * prompt again and enables the buttons, unless onDestroy has cleared the views.
	 */
	private final Runnable doneRecycle = new Runnable() {
		public void run() {
			if(recycle_text != null){
				SetNum();
			
				recycle_text.setVisibility(View.VISIBLE);
				do_recycle.setVisibility(View.INVISIBLE);
				did_recycle.setVisibility(View.INVISIBLE);
				dont_recycle.setVisibility(View.INVISIBLE);
				dont_recycle2.setVisibility(View.INVISIBLE);

				AliveButton();
			}
		}
	};
	
	/**
	 * Reads the newest row of save_num and of junk, by highest _id, into the count fields; each
	 * table is expected to hold at least one row, since the cursors are read without a check.
	 */
	private void GetNum(){
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
			
		String sql = "SELECT save_num.dead_bulb, sige_bulb, _id, charge_bulb " 
				+ "FROM save_num "
				+ "ORDER BY _id desc LIMIT 1";
    	
		Cursor cursor = db.rawQuery(sql, null);
    	
		cursor.moveToFirst();
			
		dead_bulb = cursor.getInt(0);
		bulb_charge = cursor.getInt(1);			
		bulb_id = cursor.getInt(2);
		have_bulb = cursor.getInt(3);
			
		cursor.close();
			
		String sql2 = "SELECT junk.num, junk._id " 
				+ "FROM junk "
				+ "ORDER BY _id desc LIMIT 1";
    	
		Cursor cursor2 = db.rawQuery(sql2, null);
    	
		cursor2.moveToFirst();
			
		junk = cursor2.getInt(0);	
		junk_id = cursor2.getInt(1);
			
		cursor2.close();		
		db.close();
	}
	
	/**
	 * Writes the two counts as "×" plus the number, e.g. "×3".
	 */
	private void SetNum(){

		dead_bulb_text = (TextView)findViewById(R.id.recycle_dead_bulb);
		dead_bulb_text.setText("×" + dead_bulb);	
			
		junk_text = (TextView)findViewById(R.id.recycle_junk);
		junk_text.setText("×" + junk);	
	}
	
	/**
	 * Saves one trade: inserts a timestamp row into recycle, then overwrites the newest save_num
	 * and junk rows with the current counts.
	 */
	private void SetData(){

		//日付取得
		Calendar nowCalendar = Calendar.getInstance();
		int now_year = nowCalendar.get(Calendar.YEAR);
		int now_month = nowCalendar.get(Calendar.MONTH);
		now_month += 1;		

		int now_day = nowCalendar.get(Calendar.DATE);		
		int now_hour = nowCalendar.get(Calendar.HOUR_OF_DAY);		
		int now_min = nowCalendar.get(Calendar.MINUTE);	
	
		String now_month2,now_day2,now_hour2,now_min2;
		
		// Month, day, hour and minute are padded to two digits, e.g. month 3 becomes "03", so
		// every timestamp has the same length.
		if(now_month < 10) now_month2 = "0" + now_month;
		else now_month2 = "" + now_month;
		
		if(now_day < 10) now_day2 = "0" + now_day;
		else now_day2 = "" + now_day;		
		
		if(now_hour < 10) now_hour2 = "0" + now_hour;
		else now_hour2 = "" + now_hour;
		
		if(now_min < 10) now_min2 = "0" + now_min;
		else now_min2 = "" + now_min;
		
		// The ids of the newest rows are read again here, so the updates go to whatever rows are
		// newest at save time.
		SQLiteDatabase db00 = databaseHelper.getReadableDatabase();
		String sql00 = "SELECT _id " 
				+ "FROM save_num "
				+ "ORDER BY _id desc LIMIT 1";	     	
		Cursor cursor = db00.rawQuery(sql00, null);    			
		cursor.moveToFirst();		
		int bulb_id00 = cursor.getInt(0);	
		cursor.close();
			
		String sql11 = "SELECT _id " 
				+ "FROM junk "
				+ "ORDER BY _id desc LIMIT 1";	     	
		Cursor cursor2 = db00.rawQuery(sql11, null);    			
		cursor2.moveToFirst();	    		
		int junk_id11 = cursor2.getInt(0);	
		cursor2.close();		
		db00.close();
		
		// Year followed by the four padded fields, e.g. year, "03", "07", "09", "05" gives a
		// 12-character string ending in 03070905.
		String now_calender = String.valueOf(now_year) + now_month2 + now_day2 + now_hour2 + now_min2;
		int bulb_charge2 = bulb_charge;
		
		// database Start
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		
//		Calendar(ゲットした日付)
		
		ContentValues cv = new ContentValues();				
		cv.put("date", now_calender);			
		db.insert("recycle", null, cv);					
		
//		chage_bulb		
		
		ContentValues cv2 = new ContentValues();
		cv2.put("dead_bulb", dead_bulb);
		// A full meter is stored as 0, because its bulb has already been counted in have_bulb.
		if(bulb_charge == 5) bulb_charge2 = 0;
		cv2.put("sige_bulb", bulb_charge2);
		cv2.put("charge_bulb", have_bulb);
		db.update("save_num", cv2, "_id = " + bulb_id00,null);		
		
//		junk
		
		ContentValues cv3 = new ContentValues();
		cv3.put("num", junk);
		db.update("junk", cv3, "_id = " + junk_id11,null);	
		
		db.close();
	}	
	
	private AlphaAnimation anim;
	private Animation deleat_meter,get_bulb;
	private ImageView bulb_get;
		
	/**
	 * Shows the first bulb_charge meter icons and blinks the newest one, e.g. charge 3 shows icons
	 * 0 to 2, with text "3/5", and blinks icon 2.
	 */
	private void MeterAnim(){		
		
		meter_bulb[0] = (ImageView)findViewById(R.id.charge_bulb1);
		meter_bulb[1] = (ImageView)findViewById(R.id.charge_bulb2);
		meter_bulb[2] = (ImageView)findViewById(R.id.charge_bulb3);
		meter_bulb[3] = (ImageView)findViewById(R.id.charge_bulb4);
		meter_bulb[4] = (ImageView)findViewById(R.id.charge_bulb5);		
		TextView meter_bulbtext = (TextView)findViewById(R.id.charge_bulbtext);
		meter_bulbtext.setText(bulb_charge + "/5");
						
		for(int i=0; i<bulb_charge -1 ; i++){
			meter_bulb[i].setVisibility(View.VISIBLE);
		}
							
		meter_bulb[bulb_charge - 1].setVisibility(View.VISIBLE);	
								
		// It fades from opaque to clear over 500 ms and repeats 3 times, so it runs four times,
		// 2000 ms in all.
		anim = new AlphaAnimation(1 , 0);
		anim.setDuration(500);
		anim.setRepeatCount(3);
		meter_bulb[bulb_charge - 1].startAnimation(anim);			
	}
	
	/**
	 * Fades all five meter icons out and fades the bulb reward image in over 1000 ms.
	 */
	private void MeterAnim2(){	
		meter_bulb[0] = (ImageView)findViewById(R.id.charge_bulb1);
		meter_bulb[1] = (ImageView)findViewById(R.id.charge_bulb2);
		meter_bulb[2] = (ImageView)findViewById(R.id.charge_bulb3);
		meter_bulb[3] = (ImageView)findViewById(R.id.charge_bulb4);
		meter_bulb[4] = (ImageView)findViewById(R.id.charge_bulb5);
		deleat_meter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		// One Animation object drives all five icons, and fill-after keeps them faded once it
		// ends.
		deleat_meter.setFillAfter(true);
		deleat_meter.setDuration(500);
		
		meter_bulb[0].startAnimation(deleat_meter);
		meter_bulb[1].startAnimation(deleat_meter);
		meter_bulb[2].startAnimation(deleat_meter);
		meter_bulb[3].startAnimation(deleat_meter);
		meter_bulb[4].startAnimation(deleat_meter);
						
		bulb_get = (ImageView)findViewById(R.id.bulb_get);
		get_bulb = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		// Without fill-after, the reward image goes back to its layout state when its fade-in
		// ends.
		get_bulb.setFillAfter(false);
		get_bulb.setDuration(1000);
		bulb_get.startAnimation(get_bulb);
	}
	
	/**
	 * Makes the trade and home buttons unclickable while a trade plays; AliveButton undoes this.
	 */
	private void KillButton(){
		Button button = (Button)findViewById(R.id.recycle_button1);
		button.setClickable(false);
		ImageButton button2 = (ImageButton)findViewById(R.id.recycle_gohome);
		button2.setClickable(false);
	}
	
	private void AliveButton(){
		Button button = (Button)findViewById(R.id.recycle_button1);
		button.setClickable(true);
		
		ImageButton button2 = (ImageButton)findViewById(R.id.recycle_gohome);
		button2.setClickable(true);

	}

	/**
	 * Back goes to the Home screen and closes this one; returning false tells the system the key
	 * was not handled here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoHome();
			this.finish();

			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Stops and frees all four sounds and the pool, then nulls the views so the delayed callbacks'
	 * null checks skip their work.
	 */
	public void onDestroy() {
		sp.stop(seID1);
		sp.unload(seID1);
		sp.stop(seID2);
		sp.unload(seID2);
		sp.stop(seID3);
		sp.unload(seID3);
		sp.stop(seID4);
		sp.unload(seID4);
		
		sp.release();
		recycle_text = null;
		do_recycle  = null;
		dont_recycle  = null;
		dont_recycle2  = null;
		did_recycle = null;
		recycle  = null;
		recycle_anim  = null;
		meter_bulb = null;
		anim = null;
		deleat_meter = null;
		get_bulb = null;
		bulb_get = null;

		
		super.onDestroy();
		finish();
	}
		
}
