/*
 * Runs a paged tutorial in two modes chosen by the "FIRST" intent extra: a first-run sequence of
 * pages 0 to 6, or a shorter review of pages 0 to 4. The back and next buttons move pagenum by
 * one. The page methods set the button visibility, and SetText or SetText1st shows the panel for
 * the new page. Only the panels of the chosen mode are looked up, so each mode must stay with its
 * own page and text methods. In first-run mode the close button is hidden, and pressing next on
 * the last page opens Home.
 */
package jp.brinovo.game.Shigeo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Tutorial extends Activity {

	/**
	 * Only the 1st panels or only the 2nd panels are assigned, depending on the mode; the other
	 * set stays null.
	 */
	private LinearLayout tuto_2nd1, tuto_2nd2, tuto_2nd3, tuto_2nd4,
			tuto_1st1, tuto_1st2, tuto_1st3, tuto_1st4, tuto_1st5, tuto_1st6,
			tuto_chara;
	private ImageView shige;
	private AnimationDrawable shige_anim;
	/**
	 * Current page, shared by all four page methods; page 0 shows the character panel.
	 */
	private int pagenum = 0;
	private Button button, back_button, next_button;
	
	private SoundPool sp;
	int seID = -1;
	
	/**
	 * Set once from the intent and never changed, so every click goes to the same page methods.
	 */
	private boolean first = false;
	public SharedPreferences sharedpref_sound;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.tutorial);

		sharedpref_sound = getSharedPreferences("SOUND", MODE_PRIVATE);

		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		seID = sp.load(getApplicationContext(), R.raw.button0, 1);
		
		first = getIntent().getBooleanExtra("FIRST",false);
		
		if(first){		
			tuto_1st1 = (LinearLayout)findViewById(R.id.tuto_1st1);
			tuto_1st2 = (LinearLayout)findViewById(R.id.tuto_1st2);
			tuto_1st3 = (LinearLayout)findViewById(R.id.tuto_1st3);
			tuto_1st4 = (LinearLayout)findViewById(R.id.tuto_1st4);
			tuto_1st5 = (LinearLayout)findViewById(R.id.tuto_1st5);
			tuto_1st6 = (LinearLayout)findViewById(R.id.tuto_1st6);
		}
		else{
			tuto_2nd1 = (LinearLayout)findViewById(R.id.tuto_2nd1);
			tuto_2nd2 = (LinearLayout)findViewById(R.id.tuto_2nd2);
			tuto_2nd3 = (LinearLayout)findViewById(R.id.tuto_2nd3);
			tuto_2nd4 = (LinearLayout)findViewById(R.id.tuto_2nd4);		
		}
		
		tuto_chara = (LinearLayout)findViewById(R.id.tuto_chara);

		button = (Button) findViewById(R.id.tuto_button);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID, 1.0f, 1.0f, 0, 0, 1);
				
				Tutorial.this.finish();
			}
		});
		
		// A first-run user can leave only by finishing all pages.
		if (first){
			button.setVisibility(View.INVISIBLE);
		}

		back_button = (Button) findViewById(R.id.tuto_back);
		back_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID, 1.0f, 1.0f, 0, 0, 1);
				
				if(first) BackPage1st(pagenum);
				else BackPage(pagenum);

			}
		});
		next_button = (Button) findViewById(R.id.tuto_next);
		next_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID, 1.0f, 1.0f, 0, 0, 1);
				
				if(first){
					// Page 6 is the last first-run page, so next opens Home instead of moving on.
					if(pagenum == 6) {
						GoHome();
						Tutorial.this.finish();
					}
					else NextPage1st(pagenum);
				}
				else NextPage(pagenum);
			}
		});
	}
	
	private void GoHome() {
		Intent i = new Intent(getApplicationContext(), Home.class);
		startActivity(i);
	}

	/**
	 * Moves one page back in review mode; the switch covers targets 0 to 4, so a press at page 0
	 * changes nothing. The back button is hidden on reaching page 0.
	 */
	private void BackPage(int num) {
		int pagenum0 = num - 1;
		switch (pagenum0) {
		case 0:
			pagenum = pagenum0;
			next_button.setVisibility(View.VISIBLE);
			back_button.setVisibility(View.INVISIBLE);
			SetText(pagenum0);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			pagenum = pagenum0;
			next_button.setVisibility(View.VISIBLE);
			back_button.setVisibility(View.VISIBLE);
			SetText(pagenum0);
			break;
		}
	}

	/**
	 * Moves one page forward in review mode; the next button is hidden at page 4, and a target
	 * past 4 falls outside the switch and is ignored.
	 */
	private void NextPage(int num) {
		int pagenum0 = num + 1;
		switch (pagenum0) {
		case 1:
		case 2:
		case 3:
			pagenum = pagenum0;
			next_button.setVisibility(View.VISIBLE);
			back_button.setVisibility(View.VISIBLE);
			SetText(pagenum0);
			break;
		case 4:
			pagenum = pagenum0;
			next_button.setVisibility(View.INVISIBLE);
			back_button.setVisibility(View.VISIBLE);
			SetText(pagenum0);			
			break;
		}
	}
	/**
	 * Moves one page back in first-run mode, and on pages 1 to 5 puts the next button's normal
	 * label back after page 6 changed it.
	 */
	private void BackPage1st(int num) {
		int pagenum0 = num - 1;
		switch (pagenum0) {
		case 0:
			pagenum = pagenum0;
			next_button.setVisibility(View.VISIBLE);
			back_button.setVisibility(View.INVISIBLE);
			SetText1st(pagenum0);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			pagenum = pagenum0;

			next_button.setVisibility(View.VISIBLE);
			next_button.setText("次へ");
			
			back_button.setVisibility(View.VISIBLE);
			SetText1st(pagenum0);
			break;
		}
	}

	/**
	 * Moves one page forward in first-run mode; a target past 6 is ignored.
	 */
	private void NextPage1st(int num) {
		int pagenum0 = num + 1;
		switch (pagenum0) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			pagenum = pagenum0;
			next_button.setVisibility(View.VISIBLE);
			back_button.setVisibility(View.VISIBLE);
			SetText1st(pagenum0);
			break;
		case 6:
			pagenum = pagenum0;
			// On the last page the next button stays visible with a new label, since a press there
			// opens Home through the click handler.
			next_button.setText("エネルギー学習スタート！");
			back_button.setVisibility(View.VISIBLE);
			SetText1st(pagenum0);
			break;
		}
	}

	
	/**
	 * Shows the panel for review page num and hides its neighbours on both sides, so a step in
	 * either direction leaves one panel visible.
	 */
	private void SetText(int num) {
		switch (num) {
		case 0:
			tuto_chara.setVisibility(View.VISIBLE);		
			tuto_2nd1.setVisibility(View.INVISIBLE);
			break;
		case 1:
			tuto_chara.setVisibility(View.INVISIBLE);			
			tuto_2nd1.setVisibility(View.VISIBLE);
			tuto_2nd2.setVisibility(View.INVISIBLE);
			break;
		case 2:
			tuto_2nd1.setVisibility(View.INVISIBLE);
			tuto_2nd2.setVisibility(View.VISIBLE);
			tuto_2nd3.setVisibility(View.INVISIBLE);
			break;
		case 3:
			tuto_2nd2.setVisibility(View.INVISIBLE);
			tuto_2nd3.setVisibility(View.VISIBLE);
			tuto_2nd4.setVisibility(View.INVISIBLE);		
			break;
		case 4:
			tuto_2nd4.setVisibility(View.VISIBLE);
			tuto_2nd3.setVisibility(View.INVISIBLE);
			break;
		}
	}
	/**
	 * Works like SetText for the six first-run panels, and also starts the character animation on
	 * page 2.
	 */
	private void SetText1st(int num) {
		switch (num) {
		case 0:
			tuto_chara.setVisibility(View.VISIBLE);			
			tuto_1st1.setVisibility(View.INVISIBLE);
			break;
		case 1:
			tuto_chara.setVisibility(View.INVISIBLE);			
			tuto_1st1.setVisibility(View.VISIBLE);
			tuto_1st2.setVisibility(View.INVISIBLE);
			break;
		case 2:
			tuto_1st1.setVisibility(View.INVISIBLE);
			tuto_1st2.setVisibility(View.VISIBLE);
			tuto_1st3.setVisibility(View.INVISIBLE);
			
			shige = (ImageView) findViewById(R.id.tuto_shige);
			// The view's background must be an AnimationDrawable, or this cast fails.
			shige_anim = (AnimationDrawable) shige.getBackground();
			shige_anim.start();
			break;
		case 3:
			tuto_1st2.setVisibility(View.INVISIBLE);
			tuto_1st3.setVisibility(View.VISIBLE);
			tuto_1st4.setVisibility(View.INVISIBLE);
			break;
		case 4:
			tuto_1st3.setVisibility(View.INVISIBLE);
			tuto_1st4.setVisibility(View.VISIBLE);
			tuto_1st5.setVisibility(View.INVISIBLE);
			break;
		case 5:
			tuto_1st4.setVisibility(View.INVISIBLE);
			tuto_1st5.setVisibility(View.VISIBLE);
			tuto_1st6.setVisibility(View.INVISIBLE);
			break;
		case 6:
			tuto_1st5.setVisibility(View.INVISIBLE);
			tuto_1st6.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Back closes the tutorial without opening Home, unlike the last-page next button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();

			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Frees the click sound and its pool and drops the character animation before the activity is
	 * destroyed.
	 */
	public void onDestroy() {
		sp.stop(seID);
		sp.unload(seID);
		sp.release();
		shige = null;
		shige_anim = null;
		super.onDestroy();
		finish();
	}

}
