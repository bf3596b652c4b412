/*
 * Settings screen that shows and edits two sound flags, BGM and SE, kept in the private
 * preferences file "SOUND", and links to the home, prologue and tutorial screens and to a web
 * page. onCreate loads three click sounds into one SoundPool, paints each on/off button pair from
 * the stored flags, and wires listeners that repaint the pair and commit the new flag at once. The
 * navigation handlers start the next activity and play a sound only when SE reads true; home and
 * Back also finish this screen. onDestroy releases the pool.
 */
package jp.brinovo.game.Shigeo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

//-----------------------------------------------------
//設定クラス
public class About extends Activity {
	/**
	 * The two pairs act as radio toggles: for each setting, the chosen button shows its "1" image
	 * and the other button shows its "0" image.
	 */
	private ImageButton gohome,bgmon,bgmoff,seon,seoff;
	//SharedPreferences取得用
	public SharedPreferences sharedpref_sound;
	/**
	 * Opened on the same "SOUND" file as sharedpref_sound, so values committed through its editor
	 * are what the SE checks in the listeners read.
	 */
	public SharedPreferences sharedpreferences;
	private SoundPool sp;
	/**
	 * Sound IDs returned by load, and -1 until onCreate runs: seID1 is the home click, seID2 the
	 * toggle click and seID3 the link-button click.
	 */
	int seID1=-1;
	int seID2=-1;
	int seID3=-1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
    	//タイトルバーを隠す
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.about);
        
        sharedpref_sound = getSharedPreferences("SOUND", MODE_PRIVATE);
        // At most five streams play at once, on the music stream; a srcQuality of 0 is the
        // default.
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // SoundPool.load is asynchronous, so a click made right after the screen opens may be
        // silent until decoding ends.
        seID1 = sp.load(getApplicationContext(), R.raw.button0, 1);
        seID2 = sp.load(getApplicationContext(), R.raw.click, 1);
        seID3 = sp.load(getApplicationContext(), R.raw.button1, 1);
        //ホームボタンの処理(セレクター)
    	gohome = (ImageButton)findViewById(R.id.about_gohome);
        gohome.setOnClickListener( new OnClickListener(){
         	public void onClick(View v) {
        		goHome();
    			// The sound starts before finish(); the play arguments are left/right volume 1,
    			// priority 0, no loop and normal rate.
    			if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID1, 1, 1, 0, 0, 1);
        		finish();
        	}
        });
        
        //各BGM/SE設定の処理
    	bgmon = (ImageButton)findViewById(R.id.about_bgmon);
    	bgmoff = (ImageButton)findViewById(R.id.about_bgmoff);
    	seon = (ImageButton)findViewById(R.id.about_seon);
    	seoff = (ImageButton)findViewById(R.id.about_seoff);
    	sharedpreferences = getSharedPreferences("SOUND", MODE_PRIVATE);
    	// One editor is shared by all four toggle listeners; each puts its key and commits
    	// synchronously, so the flag is stored before the click returns.
    	final SharedPreferences.Editor editor = sharedpreferences.edit();
    		
    	//現在のSE-BGM設定をボタン表示に反映
    	if(sharedpreferences.getBoolean("BGM", true)){///[音楽]がonのとき
    		bgmon.setBackgroundResource(R.drawable.about_on1);
    		bgmoff.setBackgroundResource(R.drawable.about_off0);
    	}else{//[音楽]offのとき
    		bgmon.setBackgroundResource(R.drawable.about_on0);
    		bgmoff.setBackgroundResource(R.drawable.about_off1);
    	}
    	if(sharedpreferences.getBoolean("SE", true)){///[SE]がonのとき
    		seon.setBackgroundResource(R.drawable.about_on1);
    		seoff.setBackgroundResource(R.drawable.about_off0);
    	}else{//[SE]offのとき
    		seon.setBackgroundResource(R.drawable.about_on0);
    		seoff.setBackgroundResource(R.drawable.about_off1);
    	}
    	///[音楽]onの処理
    	bgmon.setOnClickListener( new OnClickListener(){
     		public void onClick(View v) {
     			// The click plays only when SE is already on; turning BGM on leaves SE untouched.
     			if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID2, 1, 1, 0, 0, 1);
     			bgmon.setBackgroundResource(R.drawable.about_on1);
 	    		bgmoff.setBackgroundResource(R.drawable.about_off0);
     			editor.putBoolean("BGM", true);
    	       	editor.commit();
		    }
        });
    	///[音楽]offの処理
        bgmoff.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		// No click sound is played here, unlike on the BGM-on button.
        		bgmon.setBackgroundResource(R.drawable.about_on0);
 	    		bgmoff.setBackgroundResource(R.drawable.about_off1);
 	    		editor.putBoolean("BGM", false);
 	    		editor.commit();
		    }
        });
    	///[SE onの処理
        seon.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		seon.setBackgroundResource(R.drawable.about_on1);
 	    		seoff.setBackgroundResource(R.drawable.about_off0);
 	    		editor.putBoolean("SE", true);
 	    		editor.commit();
 	    		// The sound is played after the commit and without checking SE, so turning SE on
 	    		// always gives one confirmation click.
 	    		sp.play(seID2, 1, 1, 0, 0, 1);
		    }
        });
    	///[SE offの処理
        seoff.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		seon.setBackgroundResource(R.drawable.about_on0);
 	    		seoff.setBackgroundResource(R.drawable.about_off1);
 	    		editor.putBoolean("SE", false);
 	    		editor.commit();
		    }
        });
        ///ストーリーボタンの処理
        Button prolo=(Button)findViewById(R.id.about_button1);
        prolo.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		// This screen is not finished, so it stays under Prologue, unlike with the home
        		// button.
        		goPrologue();
        		if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID3, 1, 1, 0, 0, 1);
        	}
        });
        ///チュートリアルボタンの処理
        Button tuto=(Button)findViewById(R.id.about_button2);
        tuto.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		goTutorial();
        		if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID3, 1, 1, 0, 0, 1);
        	}
        });
        ///会社サイトボタンの処理
        Button spire=(Button)findViewById(R.id.about_button3);
        spire.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		goSpire();
        		if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID3, 1, 1, 0, 0, 1);
        	}
        });
	}
	///ホームへ
	private void goHome() {
		Intent i = new Intent(getApplicationContext(), Home.class);
		startActivity(i);
	}
	//ストーリーへ
	private void goPrologue() {
		Intent i = new Intent(getApplicationContext(), Prologue.class);
		startActivity(i);
	}
	//チュートリアルへ
	private void goTutorial() {
		Intent i = new Intent(getApplicationContext(), Tutorial.class);
		startActivity(i);
	}
	//ブラウザで会社サイトへ
	private void goSpire() {
		// ACTION_VIEW on an http URI lets the system choose a browser; startActivity throws
		// ActivityNotFoundException if no app can handle it.
		Uri uri = Uri.parse("http://company.example/");
		Intent i = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(i);
	}
	//Aboutクラス終了時
	@Override
	public void onDestroy(){
		// Frees all three sounds and the pool, then drops the toggle button references.
		sp.stop(seID1);
		sp.unload(seID1);
		sp.stop(seID2);
		sp.unload(seID2);
		sp.stop(seID3);
		sp.unload(seID3);
		sp.release();
	    gohome=null;
	    bgmon=null;
	    bgmoff=null;
	    seon=null;
	    seoff=null;
	    
		super.onDestroy();
	    finish();
	}
	///onKeyDownのオーバーライド
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back opens Home, closes this screen and returns false; every other key goes to the
		// default handling.
		boolean ret = false;
		switch(keyCode) {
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
}
