/*
 * Runs a tap-driven slideshow: each tap on the bottom bar plays a click sound, calls the slide
 * method chosen by a counter, then advances the counter. Each slide method swaps background
 * images, frame and tween animations and the caption of one shared TextView. The boolean "FIRST"
 * extra of the launching Intent picks one of two tap handlers: with it, the back button is hidden,
 * an intro caption shows first and the last tap opens Tutorial; without it, the last tap only
 * finishes. The "SOUND" preferences gate effects ("SE") and looping music ("BGM"), which onPause
 * pauses and onResume restarts. Slides reuse views looked up by earlier slides, so they must run
 * in counter order.
 */
package jp.brinovo.game.Shigeo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Prologue extends Activity {

	// -------------------------------------------
	// インスタンス宣言
	// -------------------------------------------
	private SoundPool sp;
	/**
	 * Built anew by Slide17 or Slide18 for the final slide-off move; onDestroy drops the
	 * reference.
	 */
	private TranslateAnimation trans_anim;
	/**
	 * Preferences file "SOUND", read on every tap and in onResume, so a changed setting applies
	 * without recreating this screen.
	 */
	public SharedPreferences sharedpref_sound;
	/**
	 * shige is looked up in Slide8, light in Slide9 and ji in Slide11; later slides dereference
	 * them without a lookup, so they are non-null only once the counter has passed those slides.
	 */
	private ImageView shige, light, ji;
	/**
	 * Each is taken from a view's background right after setBackgroundResource with an R.anim
	 * resource; the cast holds only while that resource is an animation list.
	 */
	private AnimationDrawable shige_anim = null, light_anim = null, ji_anim = null;
	/**
	 * anim1 is reused by several slides for tween animations on a view; anim2 is used only by
	 * Slide12.
	 */
	private Animation anim1 = null, anim2 = null;
	private ImageView prolo_button, backimg1, backimg2;
	private AlphaAnimation bulb_anim;
	private TextView text;
	private LinearLayout prolo_bottom;

	// -------------------------------------------
	// 変数宣言
	// -------------------------------------------
	private int count = 0;
	/**
	 * Copied from the Intent's "FIRST" extra; false when the extra is absent.
	 */
	private boolean first = false;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Sample IDs returned by SoundPool.load, kept for play in the tap handlers and for stop and
	 * unload in onDestroy; -1 until onCreate loads them.
	 */
	int seID1 = -1;
	int seID2 = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// -------------------------------------------
		// 画面設定
		// -------------------------------------------
		// タイトルバーを非表示にする
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// レイアウトの設定
		setContentView(R.layout.prologue);

		// -------------------------------------------
		// アプリ内設定値の取得
		// -------------------------------------------
		sharedpref_sound = getSharedPreferences("SOUND", Activity.MODE_PRIVATE);

		// -------------------------------------------
		// リソースの読み込み
		// -------------------------------------------
		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.prolo);
		// Looping is set here but nothing starts yet; playback begins in onResume or on the first
		// tap when "BGM" is on.
		mediaPlayer.setLooping(true);
		mediaPlayer.setVolume(0.6f, 0.6f);

		// Up to 5 effect streams may play at once on the music stream.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		seID1 = sp.load(getApplicationContext(), R.raw.button0, 1);
		seID2 = sp.load(getApplicationContext(), R.raw.click, 1);

		// -------------------------------------------
		// キー押下時処理
		// -------------------------------------------

		Button back_button = (Button) findViewById(R.id.prolo_button);
		// Present in both modes, but hidden in FIRST mode, so only the replay run offers this exit
		// besides the Back key.
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// SE ON
				if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID1, 1.0F, 1.0F, 0, 0, 1.0F);
				// Finishing leads to onDestroy, which releases both sound objects.
				finish();
			}
		});

		// 呼び出し元から渡されたフラグの取得
		Intent get_intent = getIntent();
		// A plain launch without the extra gets false and therefore the replay variant below.
		first = get_intent.getBooleanExtra("FIRST", false);

		// -------------------------------------------
		// オブジェクトの初期化
		// -------------------------------------------
		// FIRSTフラグ付きで呼ばれた場合
		if (first) {
			back_button.setVisibility(View.INVISIBLE);

			// テキスト
			text = (TextView) findViewById(R.id.prolo_text);
			text.setTextSize(15f);
			// Intro caption shown before the first tap; the replay branch keeps whatever text the
			// layout defines.
			text.setText("\u3057\u3052\u304a\u3068\u5b66\u307c\u3046\u30a8\u30cd\u30eb\u30ae\u30fc\n\uff5e\u30d7\u30ed\u30ed\u30fc\u30b0\uff5e\n\n\u203b\u30bf\u30c3\u30d7\u3057\u3066\u30b9\u30bf\u30fc\u30c8\u3057\u307e\u3059\u203b\n\u203bBGM\u304c\u6d41\u308c\u307e\u3059\u203b");

			// 進むボタン
			prolo_button = (ImageView) findViewById(R.id.prolo_bulb);
			// Alpha falls from 1 to 0 over 1500 ms and repeats forever, so the bulb blinks as a
			// cue to tap.
			bulb_anim = new AlphaAnimation(1, 0);
			bulb_anim.setDuration(1500);
			bulb_anim.setRepeatCount(Animation.INFINITE);
			prolo_button.startAnimation(bulb_anim);

			// 下のバーを押したときの処理
			prolo_bottom = (LinearLayout) findViewById(R.id.prolo_bottom);
			// Tap handler for FIRST mode. Example: the 17th tap sees count 16, shows Slide18 and
			// makes count 17; the 18th tap sees 17, opens Tutorial and finishes.
			prolo_bottom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// SE ON
					if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID2, 1.0F, 1.0F, 0, 0, 1.0F);
					// 画面ごとの処理
					switch (count) {
					// The first tap also settles the music: start it if "BGM" is on and it is not
					// already playing, otherwise stop and release it if it is playing.
					case 0:
						// BGMのチェック
						if(sharedpref_sound.getBoolean("BGM", false))
						{
							if(!mediaPlayer.isPlaying()) mediaPlayer.start();
						}
						// 無ければストップ
						else
						{
							// 再生しているなら止めて解放する
							if(mediaPlayer.isPlaying())
							{
								mediaPlayer.stop();
								mediaPlayer.release();
							}
						}
						Slide1();
						// Incrementing after the slide call makes the next tap show the following
						// slide.
						count++;
						break;
					case 1:
						Slide2();
						count++;
						break;
					case 2:
						Slide3();
						count++;
						break;
					case 3:
						Slide4();
						count++;
						break;
					case 4:
						Slide5();
						count++;
						break;
					case 5:
						Slide6();
						count++;
						break;
					case 6:
						Slide7();
						count++;
						break;
					case 7:
						Slide8();
						count++;
						break;
					case 8:
						Slide9();
						count++;
						break;
					case 9:
						Slide10();
						count++;
						break;
					case 10:
						Slide11();
						count++;
						break;
					case 11:
						Slide12();
						count++;
						break;
					case 12:
						Slide13();
						count++;
						break;
					case 13:
						Slide14();
						count++;
						break;
					case 14:
						Slide15();
						count++;
						break;
					case 15:
						Slide16();
						count++;
						break;
					case 16:
						// FIRST mode uses Slide18 instead of Slide17; the two differ only in their
						// caption string.
						Slide18();
						count++;
						break;
					case 17:
						// Tutorial is started before finish so it takes this screen's place; the
						// counter reset matters little since this activity ends.
						GoTutorial();
						count = 0;
						finish();
						break;
					default:
					}
				}
			});
		}
		// FIRSTフラグなしで呼ばれた場合
		else {
			// テキスト
			text = (TextView) findViewById(R.id.prolo_text);

			// 進むボタン
			prolo_button = (ImageView) findViewById(R.id.prolo_bulb);
			// This local shadows the field bulb_anim, so the field stays null in replay mode.
			AlphaAnimation bulb_anim = new AlphaAnimation(1, 0);
			bulb_anim.setDuration(1500);
			bulb_anim.setRepeatCount(Animation.INFINITE);
			prolo_button.startAnimation(bulb_anim);

			// 下のバーを押したときの処理
			prolo_bottom = (LinearLayout) findViewById(R.id.prolo_bottom);
			// Replay-mode handler: the same sequence as FIRST mode except that case 16 shows
			// Slide17 and case 17 only finishes.
			prolo_bottom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// SE ON
					if(sharedpref_sound.getBoolean("SE", false)) sp.play(seID2, 1.0F, 1.0F, 0, 0, 1.0F);
					// 画面ごとの処理
					switch (count) {
					case 0:
						// BGMのチェック
						if(sharedpref_sound.getBoolean("BGM", false))
						{
							if(!mediaPlayer.isPlaying()) mediaPlayer.start();
						}
						// 無ければストップ
						else
						{
							// 再生しているなら止めて解放する
							if(mediaPlayer.isPlaying())
							{
								mediaPlayer.stop();
								mediaPlayer.release();
							}
						}
						Slide1();
						count++;
						break;
					case 1:
						Slide2();
						count++;
						break;
					case 2:
						Slide3();
						count++;
						break;
					case 3:
						Slide4();
						count++;
						break;
					case 4:
						Slide5();
						count++;
						break;
					case 5:
						Slide6();
						count++;
						break;
					case 6:
						Slide7();
						count++;
						break;
					case 7:
						Slide8();
						count++;
						break;
					case 8:
						Slide9();
						count++;
						break;
					case 9:
						Slide10();
						count++;
						break;
					case 10:
						Slide11();
						count++;
						break;
					case 11:
						Slide12();
						count++;
						break;
					case 12:
						Slide13();
						count++;
						break;
					case 13:
						Slide14();
						count++;
						break;
					case 14:
						Slide15();
						count++;
						break;
					case 15:
						Slide16();
						count++;
						break;
					case 16:
						Slide17();
						count++;
						break;
					case 17:
						finish();
						count = 0;
						break;
					default:
					}
				}
			});
		}
	}

	// ------------------------------------------------------------------
	// 画面ごとの処理
	// ------------------------------------------------------------------

	// チュートリアル画面を呼ぶ
	private void GoTutorial(){
		// Sets the same "FIRST" extra that this activity reads, for Tutorial to read.
		Intent intent = new Intent(getApplicationContext(), Tutorial.class);
		// チュートリアル画面へ移動
		intent.putExtra("FIRST", true);
		startActivity(intent);
	}

	private void Slide1(){
		// backimg1 keeps this reference; Slide2, Slide4 and Slide7 change it without a lookup.
		backimg1 = (ImageView) findViewById(R.id.prolo_back);
		backimg1.setBackgroundResource(R.drawable.prolo_town_light);
		backimg2 = (ImageView) findViewById(R.id.prolo_back2);
		// Tween on the second background layer; Slide2 hides that layer and drops the reference.
		anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.prolo1);
		backimg2.startAnimation(anim1);
		text.setText("\u3069\u3053\u304b\u306e\u4e16\u754c\u306e\u3069\u3053\u304b\u306e\u56fd\u306e\u3069\u3053\u304b\u306e\u753a\u30fb\u30fb\u30fb\n\u305d\u306e\u753a\u306f\u663c\u3082\u591c\u3082\u307e\u3063\u304f\u3089\u306a\u753a\u3002");
	}

	private void Slide2(){
		backimg2.setVisibility(View.INVISIBLE);
		backimg2 = null;
		backimg1.setVisibility(View.VISIBLE);
		text.setText("\u3067\u3082\u3001\u6bce\u65e5\u96fb\u6c17\u3092\u4f7f\u3063\u3066\u3044\u308b\u306e\u3067\u3001\u30d4\u30ab\u30d4\u30ab\u3068\u3066\u3082\u660e\u308b\u3044\u753a\u3067\u3059\u3002");
	}

	private void Slide3(){
		text.setText("\u3068\u3053\u308d\u304c\u30fb\u30fb\u30fb");
	}

	private void Slide4(){
		// Same view as Slide1, now given the dark variant of the town image.
		backimg1.setBackgroundResource(R.drawable.prolo_town_dark);
		text.setText("\u3042\u308b\u65e5\u3001\u96fb\u6c17\u3092\u4f7f\u3044\u3059\u304e\u3066\u753a\u306f\u5927\u505c\u96fb\uff01\uff01");
	}

	private void Slide5(){
		text.setText("\u6bce\u65e5\u660e\u308b\u304b\u3063\u305f\u753a\u306f\u307e\u3063\u304f\u3089\u306b\u306a\u3063\u3066\u3057\u307e\u3044\u307e\u3057\u305f\u3002");
	}

	private void Slide6(){
		text.setText("\u305d\u3057\u3066\u753a\u306e\u4f4f\u4eba\u306f\u306a\u3093\u3060\u304b\u5143\u6c17\u304c\u306a\u304f\u306a\u3063\u3066\u3057\u307e\u3063\u305f\u306e\u3067\u3059\u3002");
	}

	private void Slide7(){
		// A solid colour replaces the drawable background until Slide8 sets a new resource.
		backimg1.setBackgroundColor(Color.BLACK);
		text.setText("\uff0d\u305d\u306e\u9803\u3001\u3057\u3052\u304a\u306e\u5bb6\uff0d");
	}

	private void Slide8(){
		backimg1.setBackgroundResource(R.drawable.prolo_shigehouse);
		shige = (ImageView)findViewById(R.id.prolo_shige);
		shige.setVisibility(View.VISIBLE);
		// Must be an animation-list resource for the cast on the next line.
		shige.setBackgroundResource(R.anim.prolo2);
		shige_anim = (AnimationDrawable) shige.getBackground();
		shige_anim.start();
		text.setText("\u3053\u3053\u306f\u3057\u3052\u304a\u306e\u304a\u3046\u3061\u3067\u3059\u3002\n\u307e\u305f\u3044\u3064\u3082\u306e\u69d8\u306b\u3057\u3052\u304a\u306f\u3050\u30fc\u3059\u304b\u5bdd\u3066\u3044\u307e\u3059\u3002");
	}

	private void Slide9(){
		// The shige view is hidden and its frame animation stopped; Slide10 shows the same view
		// again with a still image.
		shige.setVisibility(View.INVISIBLE);
		shige_anim.stop();
		shige_anim = null;
		light = (ImageView) findViewById(R.id.prolo_light);
		light.setVisibility(View.VISIBLE);
		light.setBackgroundResource(R.anim.prolo3);
		light_anim = (AnimationDrawable) light.getBackground();
		light_anim.start();
		text.setText("\u304a\u3084\u3001\u4f55\u304b\u6765\u305f\u3088\u3046\u3067\u3059\u3002");
	}

	private void Slide10(){
		// Relies on shige still holding the view found in Slide8.
		shige.setBackgroundResource(R.drawable.prolo_futon);
		shige.setVisibility(View.VISIBLE);
		text.setText("\uff1f\uff1f\uff1f\n\u300c\u3057\u3052\u304a\u3001\u3057\u3052\u304a\u3088\u3002\u300d");
	}

	private void Slide11(){
		ji = (ImageView) findViewById(R.id.prolo_ji);
		// A tween movement and a frame animation run on ji at the same time.
		anim1 = AnimationUtils.loadAnimation(Prologue.this, R.anim.quiz_result_animation2_1);
		ji.startAnimation(anim1);
		ji.setBackgroundResource(R.anim.prolo8);
		ji_anim = (AnimationDrawable) ji.getBackground();
		ji_anim.start();
		ji.setVisibility(View.VISIBLE);
		// The old frame animation is stopped before light's background is replaced by prolo4.
		light_anim.stop();
		light.setBackgroundResource(R.anim.prolo4);
		light_anim = (AnimationDrawable) light.getBackground();
		light_anim.start();
		text.setText("\u795e\u69d8\u3058\u3044\u3061\u3083\u3093\n\u300c\u308f\u3057\u3058\u3083\u3001\u795e\u69d8\u3058\u3044\u3061\u3083\u3093\u3058\u3083\u3002\u300d");
	}

	private void Slide12(){
		anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.prolo5);
		ji.startAnimation(anim1);
		light_anim.stop();
		// light changes from a frame animation to a still image and then gets the tween anim2.
		light.setBackgroundResource(R.drawable.prolo_standshige0);
		anim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.quiz_result_animation2_1);
		light.startAnimation(anim2);
		text.setText("\u795e\u69d8\u3058\u3044\u3061\u3083\u3093\n\u300c\u3055\u3063\u304d\u5927\u505c\u96fb\u304c\u304a\u3053\u3063\u3066\u306e\u3001\u753a\u304c\u6697\u304f\u306a\u3063\u3066\u3057\u3082\u3046\u305f\u306e\u3058\u3083\u3002\u300d");
	}

	private void Slide13(){
		text.setText("\u795e\u69d8\u3058\u3044\u3061\u3083\u3093\n\u300c\u304a\u306c\u3057\u306f\u3044\u3064\u3082\u5bdd\u3066\u3044\u308b\u3070\u304b\u308a\u3058\u3083\u304c\u3001\u3044\u3044\u52a0\u6e1b\u3001\u5916\u306b\u51fa\u305f\u3089\u3069\u3046\u3058\u3083\u3002\u3053\u306e\u6a5f\u4f1a\u306b\u3072\u3068\u306e\u5f79\u306b\u7acb\u3063\u3066\u307f\u305b\u3044\uff01\uff01\u300d");
	}

	private void Slide14(){
		// The previous light_anim was already stopped in Slide12, so it is simply replaced here.
		light.setBackgroundResource(R.anim.prolo6);
		light_anim = (AnimationDrawable) light.getBackground();
		light_anim.start();
		text.setText("\u795e\u69d8\u3058\u3044\u3061\u3083\u3093\n\u300c\u308f\u3057\u304c\u624b\u52a9\u3051\u3057\u3066\u3084\u308b\u304b\u3089\u3001\u753a\u3092\u660e\u308b\u304f\u3059\u308b\u305f\u3081\u306b\u3001\u30a8\u30cd\u30eb\u30ae\u30fc\u306b\u3064\u3044\u3066\u5b66\u3076\u306e\u3058\u3083\uff01\u300d");
	}

	private void Slide15(){
		ji.setBackgroundResource(R.anim.prolo7);
		ji_anim = (AnimationDrawable) ji.getBackground();
		ji_anim.start();
		// Cancels the tween started on ji in Slide12 while the new frame animation runs.
		ji.clearAnimation();
		light.setBackgroundResource(R.anim.prolo9);
		// This runs after the background swap, so it stops the detached prolo6 drawable; the field
		// then points at the new one.
		light_anim.stop();
		light_anim = (AnimationDrawable) light.getBackground();
		light_anim.start();
		text.setText("\u795e\u69d8\u3058\u3044\u3061\u3083\u3093\n\u300c\u3088\u3057\u3088\u3057\u3001\u3067\u306f\u3053\u308c\u3092\u6388\u3051\u3088\u3046\u3002\u3053\u306e\u96fb\u7403\u306b\u96fb\u6c17\u3092\u84c4\u3048\u3066\u3001\u753a\u306b\u98fe\u3063\u3066\u660e\u308b\u304f\u3059\u308b\u306e\u3058\u3083\u3002\u300d");
	}

	private void Slide16(){
		light_anim.stop();
		// light_anim stays null from here on; no later slide uses it.
		light_anim = null;
		light.setBackgroundResource(R.drawable.prolo_futon);
		shige.setVisibility(View.INVISIBLE);
		// shige stays null from here on; no later slide touches it.
		shige = null;
		ji = (ImageView) findViewById(R.id.prolo_ji);
		ji.setBackgroundResource(R.drawable.prolo_go);
		anim1 = AnimationUtils.loadAnimation(Prologue.this, R.anim.quiz_result_animation2_1);
		ji.startAnimation(anim1);
		text.setText("\u795e\u69d8\u3058\u3044\u3061\u3083\u3093\n\u300c\u3088\u3057\u3001\u305d\u308c\u3067\u306f\u30a8\u30cd\u30eb\u30ae\u30fc\u5b66\u7fd2\u306e\u30b9\u30bf\u30fc\u30c8\u3058\u3083\uff01\u300d");
	}

	private void Slide17(){
		ji = (ImageView) findViewById(R.id.prolo_ji);
		// Arguments are fromX, toX, fromY, toY in pixels: ji moves 500 left and 40 up over 1500 ms
		// after a 500 ms delay, and fillAfter keeps it at the end point.
		trans_anim = new TranslateAnimation(0,-500,0,-40);
		trans_anim.setDuration(1500);
		trans_anim.setStartOffset(500);
		trans_anim.setRepeatCount(0);
		trans_anim.setFillAfter(true);
		ji.startAnimation(trans_anim);
		// setTextSize(float) uses scaled pixels, so the caption is 15 sp.
		text.setTextSize(15f);
		text.setText("\u3053\u3046\u3057\u3066\u3001\u3057\u3052\u304a\u306e\u30a8\u30cd\u30eb\u30ae\u30fc\u5b66\u7fd2\u304c\u306f\u3058\u307e\u3063\u305f\u306e\u3067\u3057\u305f\u3002\n\n\u30d7\u30ed\u30ed\u30fc\u30b0\u304a\u308f\u308a\n\u203b\u30bf\u30c3\u30d7\u3057\u3066\u623b\u308b");
	}

	private void Slide18(){
		ji = (ImageView) findViewById(R.id.prolo_ji);
		trans_anim = new TranslateAnimation(0,-500,0,-40);
		trans_anim.setDuration(1500);
		trans_anim.setStartOffset(500);
		trans_anim.setRepeatCount(0);
		trans_anim.setFillAfter(true);
		ji.startAnimation(trans_anim);
		text.setTextSize(15f);
		text.setText("\u3053\u3046\u3057\u3066\u3001\u3057\u3052\u304a\u306e\u30a8\u30cd\u30eb\u30ae\u30fc\u5b66\u7fd2\u304c\u306f\u3058\u307e\u3063\u305f\u306e\u3067\u3057\u305f\u3002\n\n\uff5e\u30d7\u30ed\u30ed\u30fc\u30b0\u304a\u308f\u308a\uff5e\n\u203b\u30bf\u30c3\u30d7\u3057\u3066\u6b21\u306e\u753b\u9762\u3078");
	}

	/*************************************************
	 * キー動作の制御用
	 *************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 戻るキーが押された時の動作
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes directly and reports the key as not handled.
			finish();
			return false;
		} else {
			// 戻るキー以外の場合はオーバーライドされた元の動作をさせる
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onDestroy() {
		// light is non-null once Slide9 has run; the final tap resets count to 0 before onDestroy
		// runs, so this holds when the screen is left another way after the last slide.
		if( count >= 17 )
		{
			light.setVisibility(View.INVISIBLE);
		}
		// Each sample is stopped and unloaded before the pool itself is released.
		sp.stop(seID1);
		sp.unload(seID1);

		sp.stop(seID2);
		sp.unload(seID2);

		sp.release();
		// 再生しているなら止め、一時停止中でも解放する
		if(mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();
		light=null;
		trans_anim=null;
		ji=null;
		ji_anim=null;
		super.onDestroy();
        finish();
    }


	@Override
	protected void onPause()
	{
		super.onPause();
		// 一時停止
		if(mediaPlayer.isPlaying()) mediaPlayer.pause();

	}

	@Override
	protected void onResume()
	{
		super.onResume();

        // BGMはあるか
		if(sharedpref_sound.getBoolean("BGM", false))
    	{
			// Loop and volume are reapplied each time; start runs whenever "BGM" is on, including
			// the resume right after onCreate, so music can begin before the first tap.
			mediaPlayer.setLooping(true);
			mediaPlayer.setVolume(0.6f, 0.6f);
			mediaPlayer.start();
    	}

	}

}
