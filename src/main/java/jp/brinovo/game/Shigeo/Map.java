/*
 * Map select screen with ten buttons, each opening the quiz screen for one map number from 1 to
 * 10, plus a home button. onCreate loads two click sounds into a SoundPool and wires every
 * listener. Each map listener plays a click when the "SOUND" preferences have SE on, greys out its
 * own button, starts QuizTop with the number in the "MAP_NUM" extra and finishes this screen. Home
 * and the Back key both go to Home and finish. onDestroy releases the pool and drops the button
 * references.
 */
package jp.brinovo.game.Shigeo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

//-----------------------------------------------------
//マップ画面クラス
public class Map extends Activity {
	/**
	 * The map buttons are fields so that each anonymous listener can dim its own button; the home
	 * button is a local because its listener never touches it.
	 */
	private ImageButton gomap1,gomap2,gomap3,gomap4,gomap5,gomap6,gomap7,gomap8,gomap9,gomap10;
	private SoundPool sp;
	public int mapnum;
	int seID1=-1;
	/**
	 * seID1 is the home click and seID2 the map click; both are -1 until onCreate loads them.
	 */
	int seID2=-1;
	//SharedPreferences取得用
	public SharedPreferences sharedpref_sound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        //タイトルバーを隠す
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.map);

        sharedpref_sound = getSharedPreferences("SOUND", MODE_PRIVATE);
        // At most five streams play at once, on the music stream; a srcQuality of 0 is the
        // default.
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        seID1 = sp.load(getApplicationContext(), R.raw.button0, 1);
        seID2 = sp.load(getApplicationContext(), R.raw.button1, 1);

        //ホームボタンの処理
    	ImageButton gohome=(ImageButton)findViewById(R.id.map_gohome);
    	gohome.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		// SE is read fresh on each click, so a change made on the settings screen applies
        		// here; a missing key counts as off.
        		if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID1, 1, 1, 0, 0, 1);
 	    		goHome();
         		finish();
         	}
        });
        //マップ1ボタンの処理
    	gomap1=(ImageButton)findViewById(R.id.map1);
    	gomap1.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID2, 1, 1, 0, 0, 1);
        		// Alpha 150 of 255 leaves the button about 59% opaque. SRC_IN with 0xCC999999
        		// paints the image's visible pixels in a grey at about 80% alpha and keeps its
        		// shape, so the chosen map stays marked until the screen closes.
        		gomap1.setAlpha(150);	gomap1.setColorFilter(0xCC999999, android.graphics.PorterDuff.Mode.SRC_IN);
        		// The map number goes to QuizTop as the int extra MAP_NUM; this button starts the
        		// quiz with MAP_NUM 1.
        		goQuiz(1);
        		// Finishing after startActivity keeps this screen off the back stack under the
        		// quiz.
        		finish();
 	    	}
        });
        //マップ2ボタンの処理
    	gomap2=(ImageButton)findViewById(R.id.map2);
    	gomap2.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID2, 1, 1, 0, 0, 1);
        		// Each listener dims only its own field, so a block copied without renaming every
        		// gomapN would grey out the wrong button.
        		gomap2.setAlpha(150);	gomap2.setColorFilter(0xCC999999, android.graphics.PorterDuff.Mode.SRC_IN);
        		// The steps are the same as for map 1; only the button and the number 2 differ.
        		goQuiz(2);
        		finish();
 	    	}
        });
        //マップ3ボタンの処理
    	gomap3=(ImageButton)findViewById(R.id.map3);
    	gomap3.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID2, 1, 1, 0, 0, 1);
        		gomap3.setAlpha(150);	gomap3.setColorFilter(0xCC999999, android.graphics.PorterDuff.Mode.SRC_IN);
        		goQuiz(3);
        		finish();
 	    	}
        });
        //マップ4ボタンの処理
    	gomap4=(ImageButton)findViewById(R.id.map4);
    	gomap4.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID2, 1, 1, 0, 0, 1);
        		gomap4.setAlpha(150);	gomap4.setColorFilter(0xCC999999, android.graphics.PorterDuff.Mode.SRC_IN);
        		goQuiz(4);
        		finish();
 	    	}
        });
        //マップ5ボタンの処理
    	gomap5=(ImageButton)findViewById(R.id.map5);
    	gomap5.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID2, 1, 1, 0, 0, 1);
        		gomap5.setAlpha(150);	gomap5.setColorFilter(0xCC999999, android.graphics.PorterDuff.Mode.SRC_IN);
        		// The numbers follow the button order from map1 to map10 with no gaps; here
        		// QuizTop gets 5.
        		goQuiz(5);
        		finish();
 	    	}
        });
        //マップ6ボタンの処理
    	gomap6=(ImageButton)findViewById(R.id.map6);
    	gomap6.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID2, 1, 1, 0, 0, 1);
        		gomap6.setAlpha(150);	gomap6.setColorFilter(0xCC999999, android.graphics.PorterDuff.Mode.SRC_IN);
        		goQuiz(6);
        		finish();
 	    	}
        });
        //マップ7ボタンの処理
    	gomap7=(ImageButton)findViewById(R.id.map7);
    	gomap7.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID2, 1, 1, 0, 0, 1);
        		gomap7.setAlpha(150);	gomap7.setColorFilter(0xCC999999, android.graphics.PorterDuff.Mode.SRC_IN);
        		goQuiz(7);
        		finish();
 	    	}
        });
        //マップ8ボタンの処理
    	gomap8=(ImageButton)findViewById(R.id.map8);
    	gomap8.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID2, 1, 1, 0, 0, 1);
        		gomap8.setAlpha(150);	gomap8.setColorFilter(0xCC999999, android.graphics.PorterDuff.Mode.SRC_IN);
        		goQuiz(8);
        		finish();
 	    	}
        });
        //マップ9ボタンの処理
    	gomap9=(ImageButton)findViewById(R.id.map9);
    	gomap9.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID2, 1, 1, 0, 0, 1);
        		gomap9.setAlpha(150);	gomap9.setColorFilter(0xCC999999, android.graphics.PorterDuff.Mode.SRC_IN);
        		goQuiz(9);
        		finish();
 	    	}
        });
        //マップ10ボタンの処理
    	gomap10=(ImageButton)findViewById(R.id.map10);
    	gomap10.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID2, 1, 1, 0, 0, 1);
        		gomap10.setAlpha(150);	gomap10.setColorFilter(0xCC999999, android.graphics.PorterDuff.Mode.SRC_IN);
 	    		// This is the highest number, so this screen only ever sends MAP_NUM values from 1
 	    		// to 10.
 	    		goQuiz(10);
        		finish();
 	    	}
        });

	}
	//ホーム画面へ
	private void goHome() {
		Intent i = new Intent(getApplicationContext(), Home.class);
		startActivity(i);
	}
	//クイズ画面へ
	private void goQuiz(int mapnum) {
		// The extra is the only data passed; QuizTop is expected to read it under the key
		// "MAP_NUM".
		Intent i = new Intent(getApplicationContext(), QuizTop.class);
		i.putExtra("MAP_NUM",mapnum);
		startActivity(i);
	}

	///onKeyDownのオーバーライド
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean ret = false;
		switch(keyCode) {
	    // Back acts like the home button but plays no sound, and it returns false; other keys fall
	    // through to the default handler.
	    case KeyEvent.KEYCODE_BACK:
	    	goHome();
		    finish();
		    break;
		default:
	        ret = super.onKeyDown(keyCode, event);
	        break;
		}
	    return ret;
	}
	//Mapクラス終了時
	@Override
	public void onDestroy(){
		// Frees both sounds and the pool, then drops the ten map button references.
		sp.stop(seID1);
		sp.unload(seID1);
		sp.stop(seID2);
		sp.unload(seID2);
		sp.release();

	    gomap1=null;
	    gomap2=null;
	    gomap3=null;
	    gomap4=null;
	    gomap5=null;
	    gomap6=null;
	    gomap7=null;
	    gomap8=null;
	    gomap9=null;
	    gomap10=null;

	    super.onDestroy();
	    finish();
	}
}
