/*
 * Runs one five-question quiz for the map number given in the MAP_NUM extra. onCreate shows a
 * title screen with the map background, and a Timer calls createMainView on the UI thread 1.5
 * seconds later. createMainView swaps in the quiz layout, loads the sounds, reads five questions
 * from SQLite and shows the first. Each answer tap scores the question into quiz_result and
 * colours the choices. It then either schedules NextQuiz after one second or, on the fifth
 * question, opens QuizResult after half a second. All these steps share quiz_num, the 1-based
 * current question, and the answers are unclickable while a delay is pending.
 */
package jp.brinovo.game.Shigeo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Quiz extends Activity implements View.OnClickListener,View.OnTouchListener {

	static Handler mHandler = new Handler();

	//レイアウトID
	private TextView quiz_text2;
	private ImageView back_startimg;
	private ImageView backimg;
	private ImageView ji;
	private TextView answer1;
	private TextView answer2;
	private TextView answer3;
	private TextView answer4;
	private ImageView shige;
	private TextView quiznum;
	private ImageView right;
	private ImageView miss;
	private ImageView chie_get;

	//アニメーション変数
	private Animation anim1 = null;
	private Animation get_chie;
	private Animation mAnim = null;
	private AnimationDrawable shige_anim = null;

	//SQLITE
	private DatabaseHelper databaseHelper;

	//クイズ処理変数
	private int mapnum;
	private String quiz_text;
	private int quiz_startnum = 1;
	private int quiz_num = 1;
	/**
	 * QUIZ_ID, QUIZ_TEXT and each ANSWERS row are indexed by question, 0 to 4. ANSWERS row 0 holds
	 * the correct answer and rows 1 to 3 the wrong ones, so ANSWERS[r][q] is choice r of question
	 * q.
	 */
	private int[] QUIZ_ID = new int[5];
	private String[] QUIZ_TEXT = {"","","","",""};
	/**
	 * The current question's four choices after shuffling, in on-screen order answer1 to answer4.
	 */
	private String[] answer_text = {"","","",""};
	private String[][] ANSWERS = {{"","","","",""},{"","","","",""},{"","","","",""},{"","","","",""}};//不正解含む回答

	/**
	 * Indexed by mapnum - 1, so MAP_NUM must be 1 to 10; for example, map 3 uses map_back3.
	 */
	int[] QUIZ_BACK	= {R.drawable.map_back1
			,R.drawable.map_back2
			,R.drawable.map_back3
			,R.drawable.map_back4
			,R.drawable.map_back5
			,R.drawable.map_back6
			,R.drawable.map_back7
			,R.drawable.map_back8
			,R.drawable.map_back9
			,R.drawable.map_back10};

	public int[] quiz_result = new int[5];//正解なら1,まちがえなら0が入る

	//音楽変数
	private MediaPlayer mediaPlayer = null;
	public SharedPreferences sharedpref_se;

	int seID1 = -1;
	int seID2 = -1;
	int seID3 = -1;

	public SharedPreferences sharedpref_bgm;
	public SharedPreferences sharedpref_sound;
	private SoundPool sp;

	//画面サイズ取得変数
	private int width;

	//タイトル派生
	private Timer titleTimer;
	private Integer TITLE_PREVIEW_MSEC 	= 1500; // タイトルを表示する時間
	private boolean bDispTitle 			= true; // タイトルが表示されているかどうかのフラグ

	//--------------------------------------------------------------
	// メソッド定義
	//--------------------------------------------------------------
	//タイトル処理
	private void timerStart(){
		// タイトル表示タイマー
		titleTimer = new Timer();
		// The Handler is made on the calling UI thread, so posting to it moves createMainView off
		// the Timer's own thread, where views must not be touched.
		final Handler handler = new Handler();

		titleTimer.schedule( new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						createMainView();
						bDispTitle = false;
					}
				});
			}
		}, TITLE_PREVIEW_MSEC );
	}

	//こっから
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);//タイトルバー消去
		setContentView(R.layout.quiz_start);

		// Without the extra the default 0 makes QUIZ_BACK[mapnum-1] index -1 and throw, so callers
		// must pass MAP_NUM.
		mapnum = getIntent().getIntExtra("MAP_NUM",0);

		back_startimg = (ImageView)findViewById(R.id.quiz_startimg);
		back_startimg.setBackgroundResource(QUIZ_BACK[mapnum-1]);

		// The quiz views do not exist until createMainView runs, 1500 ms from now.
		timerStart();
	}

	public void createMainView(){

		//音楽プリロード

		//BGMプリロード
		mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.quiz);
		mediaPlayer.setLooping(true);

		//音量設定
		mediaPlayer.setVolume(0.6f, 0.6f);


		//音楽On-Off設定
		sharedpref_sound = getSharedPreferences("SOUND",Context.MODE_PRIVATE);
		// BGM and SE both count as off when the preference has never been saved.
		if(sharedpref_sound.getBoolean("BGM",false)==true){
			if(mediaPlayer.isPlaying()==false){
				mediaPlayer.start();
			}
		}else{
			if(mediaPlayer.isPlaying()==true){
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		}

//		SEプリロード
		sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);

		seID1 = sp.load(getApplicationContext(), R.raw.button0, 1);
		seID2 = sp.load(getApplicationContext(), R.raw.quiz_right, 1);
		seID3 = sp.load(getApplicationContext(), R.raw.quiz_miss, 1);

		WindowManager windowmanager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		Display disp = windowmanager.getDefaultDisplay();
		// Widths over 540 pixels get the tablet layout. setContentView replaces the title screen,
		// so every view below is looked up again.
		width = disp.getWidth();

		//画面やり直し
		if(width > 540){
			//タブレット
			setContentView(R.layout.quiz_tab);
		}else{
			setContentView(R.layout.quiz);
		}

		//SQLITE読み込み
		databaseHelper = new DatabaseHelper(getApplicationContext());

		//レイアウト読み込み
		mapnum = getIntent().getIntExtra("MAP_NUM",0);

		backimg = (ImageView)findViewById(R.id.quiz_back);
		backimg.setBackgroundResource(QUIZ_BACK[mapnum-1]);

		ji = (ImageView)findViewById(R.id.quiz_ji);
		anim1 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.prolo5);
		ji.startAnimation(anim1);

		//クイズ取得
		GetQuiz();
		// GetQuiz must fill the arrays before GiveQuiz reads question 1.
		GiveQuiz(quiz_num);

		//ボタン
		Button gomap = (Button)findViewById(R.id.quiz_gomap);
		// The map button can end the quiz midway. finish also makes a pending gotoResult skip the
		// result screen.
		gomap.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){

				goMap();

				//SEを鳴らす
				if(sharedpref_sound.getBoolean("SE",false)==true){
					sp.play(seID1, 1.0f, 1.0f, 0, 0, 1.0f);
				}

				finish();
			}
		});

		answer1 = (TextView)findViewById(R.id.quiz_answer_img1);
		// Each answer uses both listeners. onTouch swaps the pressed image and returns false, so
		// the click still reaches onClick.
		answer1.setOnTouchListener(this);
		answer1.setOnClickListener(this);

		answer2 = (TextView)findViewById(R.id.quiz_answer_img2);
		answer2.setOnTouchListener(this);
		answer2.setOnClickListener(this);

		answer3 = (TextView)findViewById(R.id.quiz_answer_img3);
		answer3.setOnTouchListener(this);
		answer3.setOnClickListener(this);

		answer4 = (TextView)findViewById(R.id.quiz_answer_img4);
		answer4.setOnTouchListener(this);
		answer4.setOnClickListener(this);

		if(quiz_num>=5){
			answer1.setVisibility(View.INVISIBLE);
			answer2.setClickable(false);
			answer3.setClickable(false);
			answer4.setClickable(false);
		}

		//しげを
		shige = (ImageView)findViewById(R.id.quiz_shige);
		// The character's frames come from its background drawable; MakeResult replaces it with
		// the right or miss version.
		shige.setBackgroundResource(R.anim.quiz_shige);
		shige_anim=(AnimationDrawable)shige.getBackground();
		shige_anim.start();
	}

	/**
	 * The four branches differ only in the choice index, 0 to 3, passed to MakeResult. ChangeColor
	 * reads the field quiz_num, so scoring and colouring must run before quiz_num is advanced.
	 * onTouch resets the normal image on ACTION_UP just before the click arrives, so setting the
	 * pressed image here keeps the chosen answer highlighted.
	 */
	public void onClick(View v){

		if(v==answer1){

			MakeResult(quiz_num,0);
			ChangeColor();

			answer1.setBackgroundResource(R.drawable.quiz_answer1);
			// Question 5 has no next question, so the result screen opens after 500 ms.
			if(quiz_num>=5){
				KillAnswer();
				new Handler().postDelayed(gotoResult, 500);
			}else{
				// Advancing now means NextQuiz, run 1000 ms later, shows the next question. The
				// answers stay unclickable until then, so a second tap cannot score or advance
				// twice.
				quiz_num = quiz_num + 1;
				new Handler().postDelayed(NextQuiz, 1000);

				answer1.setClickable(false);
				answer2.setClickable(false);
				answer3.setClickable(false);
				answer4.setClickable(false);

			}

		}

		if(v==answer2){

			MakeResult(quiz_num,1);
			ChangeColor();

			answer2.setBackgroundResource(R.drawable.quiz_answer1);
			if(quiz_num>=5){
				KillAnswer();
				new Handler().postDelayed(gotoResult, 500);
			}else{
				quiz_num = quiz_num + 1;
				new Handler().postDelayed(NextQuiz, 1000);

				answer1.setClickable(false);
				answer2.setClickable(false);
				answer3.setClickable(false);
				answer4.setClickable(false);
			}
		}

		if(v==answer3){

			MakeResult(quiz_num,2);
			ChangeColor();

			answer3.setBackgroundResource(R.drawable.quiz_answer1);
			if(quiz_num>=5){
				KillAnswer();
				new Handler().postDelayed(gotoResult, 500);
			}else{
				quiz_num = quiz_num + 1;
				new Handler().postDelayed(NextQuiz, 1000);

				answer1.setClickable(false);
				answer2.setClickable(false);
				answer3.setClickable(false);
				answer4.setClickable(false);
			}
		}

		if(v==answer4){

			MakeResult(quiz_num,3);
			ChangeColor();

			answer4.setBackgroundResource(R.drawable.quiz_answer1);
			if(quiz_num>=5){
				KillAnswer();
				new Handler().postDelayed(gotoResult, 500);
			}else{
				quiz_num = quiz_num + 1;
				new Handler().postDelayed(NextQuiz, 1000);

				answer1.setClickable(false);
				answer2.setClickable(false);
				answer3.setClickable(false);
				answer4.setClickable(false);
			}
		}

	}

	/**
	 * Gives touch feedback only. Returning false leaves the view to deliver the click as usual.
	 */
	public boolean onTouch(View v, MotionEvent e) {

		if(v==answer1 && e.getAction() == MotionEvent.ACTION_DOWN){
			answer1.setBackgroundResource(R.drawable.quiz_answer1);
		}
		if(v==answer1 && e.getAction() == MotionEvent.ACTION_UP){
			answer1.setBackgroundResource(R.drawable.quiz_answer0);
		}

		if(v==answer2 && e.getAction() == MotionEvent.ACTION_DOWN){
			answer2.setBackgroundResource(R.drawable.quiz_answer1);
		}
		if(v==answer2 && e.getAction() == MotionEvent.ACTION_UP){
			answer2.setBackgroundResource(R.drawable.quiz_answer0);
		}

		if(v==answer3 && e.getAction() == MotionEvent.ACTION_DOWN){
			answer3.setBackgroundResource(R.drawable.quiz_answer1);
		}
		if(v==answer3 && e.getAction() == MotionEvent.ACTION_UP){
			answer3.setBackgroundResource(R.drawable.quiz_answer0);
		}

		if(v==answer4 && e.getAction() == MotionEvent.ACTION_DOWN){
			answer4.setBackgroundResource(R.drawable.quiz_answer1);
		}
		if(v==answer4 && e.getAction() == MotionEvent.ACTION_UP){
			answer4.setBackgroundResource(R.drawable.quiz_answer0);
		}
		return false;
	}

	//====================================================================
	private final Runnable NextQuiz = new Runnable(){
		// quiz_num was already advanced in onClick, so this shows the next question. It then
		// undoes the images, text colours and clickability that onClick and ChangeColor changed.
		public void run(){
			GiveQuiz(quiz_num);

		// onDestroy leaves answer4 null, so the view resets are skipped when this fires after the
		// activity has been destroyed.
		if(answer4!=null){

			//===================================================
			//処理
			//===================================================

			answer1.setBackgroundResource(R.drawable.quiz_answer0);
			answer2.setBackgroundResource(R.drawable.quiz_answer0);
			answer3.setBackgroundResource(R.drawable.quiz_answer0);
			answer4.setBackgroundResource(R.drawable.quiz_answer0);

			// Black at about 80% alpha is the default answer text colour.
			answer1.setTextColor(0xCC000000);
			answer2.setTextColor(0xCC000000);
			answer3.setTextColor(0xCC000000);
			answer4.setTextColor(0xCC000000);

			//解答権復活

			answer1.setClickable(true);
			answer2.setClickable(true);
			answer3.setClickable(true);
			answer4.setClickable(true);

			}
		}
	};

	private void goMap(){

		Intent i = new Intent(getApplicationContext(), Map.class);
		startActivity(i);
	}

	/**
	 * Sends the map number, the five 1-or-0 scores and the five question ids to QuizResult. It
	 * then closes the quiz so Back cannot return to it.
	 */
	private void goResult(){

		Intent i = new Intent(getApplicationContext(), QuizResult.class);
		i.putExtra("MAP_NUM",mapnum);
		i.putExtra("QUIZ_RESULT",quiz_result);//クイズ結果を送る
		i.putExtra("QUIZ_ID",QUIZ_ID);
		startActivity(i);

		finish();
	}

	private final Runnable gotoResult = new Runnable(){
		public void run(){
			// The map button may have closed the quiz during the delay.
			if(!isFinishing()) goResult();
		}
	};

	//SQLから問題を取得
	private void GetQuiz(){

//	SQLITE各問題取得
	SQLiteDatabase db = databaseHelper.getReadableDatabase();

	//クイズ取得並び替え用
	String sql = "SELECT "
			+"quiz.question, "
			+"quiz.answer, "
			+"quiz.wrong_answer1, "
			+"quiz.wrong_answer2, "
			+"quiz.wrong_answer3, "
			+"quiz._id "
			+"FROM quiz "
			+"WHERE theme_id="+ mapnum + " "
			+"ORDER BY quiz.number asc, quiz._id asc "
			+"LIMIT 5";

	// The query returns at most five questions for the map, ordered by number and then by _id. The
	// loop always reads five rows, so the theme needs at least five quiz rows. Column indexes 0 to
	// 5 follow the SELECT list.
	Cursor cursor = db.rawQuery(sql, null);
	cursor.moveToFirst();//最初へ移動

	for(int i=0; i<5;i++){
		QUIZ_TEXT[i] = cursor.getString(0);
		ANSWERS[0][i] = cursor.getString(1);//0が正解
		ANSWERS[1][i] = cursor.getString(2);//1,2,3が間違え
		ANSWERS[2][i] = cursor.getString(3);
		ANSWERS[3][i] = cursor.getString(4);
		QUIZ_ID[i] = cursor.getInt(5);
		cursor.moveToNext();//カレント移動
	}
		// The database is opened and closed within this one call.
		cursor.close();
		db.close();
	}
//	=============================================SQLITE取得ここまで

	//クイズを問題番号を指定して出す（画面と答え用)

	private void GiveQuiz(int num){

		//問題文取得
		quiz_text = QUIZ_TEXT[num-1];
		// num is 1-based, so question 2 reads index 1 of each array. The choices are copied before
		// shuffling, which leaves ANSWERS[0] holding the correct text for the later checks.
		answer_text[0] = ANSWERS[0][num-1];
		answer_text[1] = ANSWERS[1][num-1];
		answer_text[2] = ANSWERS[2][num-1];
		answer_text[3] = ANSWERS[3][num-1];

		random(answer_text);

		//問題ID
		quiznum = (TextView)findViewById(R.id.quiz_num);
		// For example, num 3 shows ●第3問●.
		quiznum.setText("●第"+num+"問●");

		//問題文
		quiz_text2 = (TextView)findViewById(R.id.quiz_text);
		quiz_text2.setText(quiz_text);

		//回答欄
		//1
		answer1 = (TextView)findViewById(R.id.quiz_answer_img1);
		answer1.setText(answer_text[0]);

		//2
		answer2 = (TextView)findViewById(R.id.quiz_answer_img2);
		answer2.setText(answer_text[1]);
		//3
		answer3 = (TextView)findViewById(R.id.quiz_answer_img3);
		answer3.setText(answer_text[2]);
		//4
		answer4 = (TextView)findViewById(R.id.quiz_answer_img4);
		answer4.setText(answer_text[3]);
	}

	//解答をシャッフル
	private void random(String[] items){
		// Swaps each position 0 to 3 with a random position 0 to 3, possibly itself, shuffling the
		// array in place. Only the first four items are touched.
		Random rnd = new Random();
		int num = 4;
		for(int i = 0; i < num; i++){
			int r = rnd.nextInt(num);
			String tmp = items[i];
			items[i] = items[r];
			items[r] = tmp;
		}
	}

	//正誤判定
	private void MakeResult(int quiz_num,int answer_num){

		// Right or wrong is decided by text: the chosen on-screen choice is compared with the
		// correct answer. A wrong answer with identical text would therefore also score 1.
		if(answer_text[answer_num].equals(ANSWERS[0][quiz_num-1])){
			quiz_result[quiz_num-1] = 1;

			right = (ImageView)findViewById(R.id.quiz_rightimg);
			mAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.quiz_result_animation);
			right.startAnimation(mAnim);
			shige.setBackgroundResource(R.anim.quiz_shige_right);
			shige_anim = (AnimationDrawable)shige.getBackground();
			shige_anim.start();

			chie_get = (ImageView)findViewById(R.id.chie_get);
			get_chie = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
			// The fade runs for 1000 ms and is not held at its end, so the image shows once and
			// then reverts.
			get_chie.setFillAfter(false);
			get_chie.setDuration(1000);
			chie_get.startAnimation(get_chie);

			//SEを鳴らす
			if(sharedpref_sound.getBoolean("SE",false)==true){
				sp.play(seID2, 1.0f, 1.0f, 0, 0, 1.0f);
			}


		}else{

			quiz_result[quiz_num-1] = 0;

			miss = (ImageView)findViewById(R.id.quiz_missimg);
			mAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.quiz_result_animation);
			miss.startAnimation(mAnim);
			shige.setBackgroundResource(R.anim.quiz_shige_miss);
			shige_anim=(AnimationDrawable)shige.getBackground();
			shige_anim.start();

			//SEを鳴らす
			if(sharedpref_sound.getBoolean("SE",false)==true){
				sp.play(seID3, 1.0f, 1.0f, 0, 0, 1.0f);
			}

		}
	}

	//解答の色を変える
	private void ChangeColor(){
		//回答の色を変える
		answer1.setTextColor(0xCC0000FF);
		// Every choice turns blue first. Then the first choice whose text equals the correct
		// answer turns red, found through the field quiz_num.
		answer2.setTextColor(0xCC0000FF);
		answer3.setTextColor(0xCC0000FF);
		answer4.setTextColor(0xCC0000FF);

		//正解の色を変える
		if(answer_text[0].equals(ANSWERS[0][quiz_num-1])){
			answer1.setTextColor(0xCCFF0000);

		}else if(answer_text[1].equals(ANSWERS[0][quiz_num-1])){
			answer2.setTextColor(0xCCFF0000);

		}else if(answer_text[2].equals(ANSWERS[0][quiz_num-1])){
			answer3.setTextColor(0xCCFF0000);
		}else if(answer_text[3].equals(ANSWERS[0][quiz_num-1])){
			answer4.setTextColor(0xCCFF0000);
		}
	}

	//解答権剥奪
	private void KillAnswer(){

		// Only used on the last question. No NextQuiz follows, so the answers stay disabled until
		// the activity closes.
		answer1.setClickable(false);
		answer2.setClickable(false);
		answer3.setClickable(false);
		answer4.setClickable(false);
	}

	public void onDestroy(){
		// Ends the title timer's thread, and its task if it has not run yet.
		titleTimer.cancel();

		//タイトル表示中はまだ生成されていない
		if(sp != null){
			sp.stop(seID1);
			sp.unload(seID1);

			sp.stop(seID2);
			sp.unload(seID2);

			sp.release();
		}

		// The player is also still null while the title screen is showing.
		if(mediaPlayer != null){
			if(mediaPlayer.isPlaying()) mediaPlayer.stop();
			mediaPlayer.release();
		}

		// Clearing answer4 with the other views lets a late NextQuiz see that the activity is
		// gone.
		mAnim = null;
		shige_anim = null;

		//レイアウトID
		shige=null;
		backimg=null;
		back_startimg=null;
		ji=null;
		answer1=null;
		answer2=null;
		answer3=null;
		answer4=null;
		right=null;
		miss=null;
		chie_get=null;
		get_chie=null;

		super.onDestroy();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}

	}

	@Override
	protected void onResume() {
		// mediaPlayer and sharedpref_sound are both set in createMainView. Testing mediaPlayer
		// first keeps the preference from being read before the title timer fires.
		super.onResume();

		// The music paused in onPause plays on, if BGM is on.
		if(mediaPlayer != null && sharedpref_sound.getBoolean("BGM",false)==true){
			mediaPlayer.start();
		}
	}

	/**
	 * Swallows Back presses, so the quiz can only be left by the map button or the result screen.
	 * Other keys are handled normally.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN &&
				event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

}//メインここまで
