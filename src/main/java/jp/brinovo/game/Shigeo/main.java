/*
 * Shows a credit layout, then after a two-second timer swaps in the title screen with a bobbing
 * title image and a start button. Pressing start plays a sound effect when the "SE" preference is
 * on, and half a second later opens either Prologue or Home, then finishes. First-run detection
 * reads the first update_date in the save_num table; on a first run both sound preferences are
 * switched on and the save_num and junk rows with _id 1 are reset with the current time. Back asks
 * for confirmation before closing, and onDestroy cancels the timer and frees the sound pool.
 */
package jp.brinovo.game.Shigeo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class main extends Activity implements View.OnTouchListener{
	static Handler mHandler = new Handler();
	private ImageButton  start;
	public SharedPreferences.Editor editor;
	int seID = -1;
	private SoundPool sp;
	public SharedPreferences sharedpref;
	public SharedPreferences sharedpref_bgm;
	public SharedPreferences sharedpref_se;
	private DatabaseHelper databaseHelper;
    private Timer titleTimer;
    /**
     * 2 * 1000 gives 2000 ms before the credit layout is replaced.
     */
    private Integer TITLE_PREVIEW_MSEC = 2* 1000;// 一定時間後にタイトルを消す
    private boolean bDispTitle = true;    // 初期化時にタイトル画面を表す

    // 遅延実行ハンドラに登録するための処理
    private final Runnable goShigeo = new Runnable() {
    	public void run() {
    		startShigeo();
    		finish();
    	}
    };

    private void timerStart(){
        // タイマーオブジェクト作成とスケジューリング
        this.titleTimer = new Timer();
        final Handler handler = new Handler();
        // The TimerTask runs on the Timer's own thread, so it posts to the Handler made in
        // timerStart on the UI thread, where setContentView must run.
        this.titleTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                handler.post(new Runnable(){
                    public void run() {
                    	createMainView();
                    	bDispTitle = false;
                    }
                });
            }
        }, TITLE_PREVIEW_MSEC);    	
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.credit);
        timerStart();
    }
    public void createMainView(){
    setContentView(R.layout.main);

    ImageView title = (ImageView)findViewById(R.id.title);
    // Moves the title from a y offset of -10 to 20 pixels, reversing every 1500 ms without end.
    TranslateAnimation title_anim = new TranslateAnimation(0, 0, -10, 20);
    title_anim.setDuration(1500);
    title_anim.setRepeatCount(TranslateAnimation.INFINITE);
    title_anim.setRepeatMode(Animation.REVERSE);
    title.startAnimation(title_anim);

	// At most 5 sounds play at once, on the music stream.
	sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);//作成
	seID = sp.load(getApplicationContext(), R.raw.bulb_get, 1);

    // editor is also used by Check1st, so Check1st needs createMainView to have run first.
    sharedpref =  getSharedPreferences("SOUND", MODE_PRIVATE);
    editor = sharedpref.edit();
    start=(ImageButton)findViewById(R.id.startbutton);

    start.setOnClickListener(new View.OnClickListener(){
    	public void onClick(View v){
    		((ImageButton)v).setAlpha(150);
    		// With no stored flag the sound is skipped.
    		if(sharedpref.getBoolean("SE", false)) {
    			sp.play(seID, 1.0f, 1.0f, 0, 0, 1.0f);
    			}
    		new Handler().postDelayed(goShigeo,500);
    		}
    	});
    // startShigeo and WriteDate depend on this helper, so they only work after the title screen is
    // built.
    databaseHelper = new DatabaseHelper(getApplicationContext());

    }
	private void startShigeo() {
		if(Check1st()){
			Intent i = new Intent(getApplicationContext(),Prologue.class);
			i.putExtra("FIRST", true);
			WriteDate();
			startActivity(i);
			finish();
		}else{
			Intent i = new Intent(getApplicationContext(),Home.class);
			startActivity(i);
		}
	}
	/**
	 * If rawQuery throws, cursor stays null and the date counts as "1111", so this is treated as a
	 * first run and both BGM and SE are committed as true.
	 */
	public boolean Check1st() {
		boolean check1st;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		String sql = "SELECT update_date FROM save_num ORDER BY _id asc LIMIT 1";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
		} catch (Exception e) {}
		String check_date;
		if(cursor != null){
			cursor.moveToFirst();
			check_date = cursor.getString(0);
			cursor.close();
			db.close();
		}else{
			check_date = "1111";
		}
		if(check_date.equals("1111")){
			check1st = true;
			editor.putBoolean("BGM", true);
			editor.putBoolean("SE", true);
			editor.commit();
		}else{
			check1st = false;
		}
		return check1st;
	}
	/**
	 * Pads month, day, hour and minute to two digits, so 7 becomes "07" while 12 stays "12", and
	 * joins them after the year.
	 */
	private void WriteDate() {
		Calendar nowCalendar = Calendar.getInstance();
		int now_year = nowCalendar.get(Calendar.YEAR);
		int now_month = nowCalendar.get(Calendar.MONTH);
		int now_day = nowCalendar.get(Calendar.DATE);
		int now_hour = nowCalendar.get(Calendar.HOUR_OF_DAY);
		int now_min = nowCalendar.get(Calendar.MINUTE);
		String now_month2, now_day2, now_hour2, now_min2, now_calender;
		if(now_month < 10){
			now_month2 = "0"+now_month;
		}else{
			now_month2 = ""+ now_month;
		}
		if(now_day < 10){
			now_day2 = "0"+now_day;
		}else{
			now_day2 = ""+ now_day;
		}
		if(now_hour < 10){
			now_hour2 = "0"+now_hour;
		}else{
			now_hour2 = ""+ now_hour;
		}
		if(now_min < 10){
			now_min2 = "0"+now_min;
		}else{
			now_min2 = ""+ now_min;
		}
		// now_year is an int but the next operand is a String, so + joins text rather than adding.
		now_calender =  now_year + now_month2 + now_day2 + now_hour2 + now_min2;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("update_date", now_calender);
		cv.put("sige_bulb", 0);
		cv.put("town_light", 0);
		cv.put("charged_num", 1);
		cv.put("charge_bulb", 1);
		cv.put("dead_bulb", 0);
		ContentValues cv2 = new ContentValues();
		cv2.put("num", 0);
		cv2.put("date", now_calender);
		// Only the rows with _id 1 are changed; if such a row is absent, update changes nothing.
		db.update("save_num", cv, "_id = 1", null);
		db.update("junk", cv2, "_id = 1", null);
		db.close();
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;    // 処理結果
    	// Back opens a confirm dialog; other keys keep the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		AlertDialog.Builder ad = new AlertDialog.Builder(this);
    		ad.setMessage("アプリを閉じますか？");
    		ad.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				finish();
    			}
    		});
    		// The dialog closes on its own, leaving the activity open.
    		ad.setNegativeButton("戻る", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				return ;
    			}
    		});
    		ad.create();
    		ad.show();             	
    	} else {
    		result = super.onKeyDown(keyCode, event);
    	}
    	return result;
    }
 
	public boolean onTouch(View v, MotionEvent e) {
		// Returning false leaves the touch event unconsumed.
		return false;
	}
    public void onDestroy(){
    	// Ends the credit timer's thread, and its task if it has not run yet.
    	titleTimer.cancel();
    	// sp is null when the activity ends during the credit period, before createMainView runs.
    	if( sp != null ){
    		sp.stop(seID);
    		sp.unload(seID);
    		sp.release();
    	}

        super.onDestroy();
        start = null;

    }
}
