/*
 * Shows the end-of-quiz result screen for one map: first a placeholder layout with the map
 * background, then, 100 ms later, the full result view. createMainView reads the newest save_num
 * row, marks each answered quiz row in the database, and shows the score, a remark and a character
 * animation chosen by the number of correct answers. ChargeMeter then animates the bulb gauge
 * filling by that count on a timeline that starts 4000 ms in. ChargeBulb stores the new gauge
 * level as a fresh save_num row, and delayed Runnables play sounds and run the full-gauge effects
 * later.
 */
package jp.brinovo.game.Shigeo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class QuizResult extends Activity {
	private ImageView back_img;
	private TextView result_text;
	private TextView result_ji;
	private TextView charged_bulb_text;
	private ImageView shigeo;
	
	private DatabaseHelper databaseHelper;

    private int mapnum;
    
    /**
     * Background images indexed by mapnum - 1, so the MAP_NUM extra must be 1 to 10.
     */
    int[] QUIZ_BACK = {
            R.drawable.map_back1, 
            R.drawable.map_back2,
            R.drawable.map_back3,
            R.drawable.map_back4,
            R.drawable.map_back5,
            R.drawable.map_back6,
            R.drawable.map_back7,
            R.drawable.map_back8,
            R.drawable.map_back9,
            R.drawable.map_back10
    };

    /**
     * Both arrays are replaced by the intent's arrays in createMainView; each is read at indexes 0
     * to 4, and a quiz_result entry of 1 means that question was answered correctly.
     */
    private int[] QUIZ_ID = new int[5];
    private int[] quiz_result = new int[5];
	private int right_num = 0;  // Quiz正解数
	private Animation mAnim = null;
	private AnimationDrawable shigeo_anim = null;
	private Animation text_anim = null;
	private Animation ji_anim = null;
	/**
	 * Five gauge slot views, filled in by SetMeter; onDestroy sets the array to null, which the
	 * delayed Runnables check before touching it.
	 */
	private ImageView[] BULB_METER = new ImageView[5];
	private int[] BULB_METER_ID = {
			R.id.quizresult_bulb1,
			R.id.quizresult_bulb2,
			R.id.quizresult_bulb3,
			R.id.quizresult_bulb4,
			R.id.quizresult_bulb5
	};

    /**
     * ChargeMeter and BulbAnim use at most five of the six entries, because right_num and bulb_lv
     * - 1 are both at most 5.
     */
    private Animation[] charge_bulb_anim = new Animation[6];
    private Animation[] charge_bulb_anim2 = new Animation[6];
	private Animation get_bulb;
	private Animation deleat_meter;
	private ImageView miss,right,get_bulbimg;

	/**
	 * All but get_chargedbulb come from the newest save_num row in GetData; bulb_charged and
	 * all_charged are incremented by ChargeMeter, and ChargeBulb writes everything back as a new
	 * row.
	 */
	private int bulb_lv, town_lv, all_charged, bulb_charged, bulb_dead, get_chargedbulb;
	private int get_energy, today_charged;
	private String update;
	
	private SoundPool sp;
	private Handler handler = new Handler();
	public SharedPreferences sharedpref_sound,sharedpref_se,sharedpref_bgm;
	/**
	 * Sound IDs stay -1 until createMainView loads them through the SoundPool.
	 */
	int seID1 = -1;
	int seID2 = -1;
	int seID3 = -1;
	int seID4 = -1;
	int seID5 = -1;
	int seID6 = -1;
	
	/**
	 * Posted from onCreate on the shared handler, so onDestroy can remove it if the screen closes
	 * before it runs.
	 */
	private final Runnable ChangeView = new Runnable(){
	    public void run(){
	    	createMainView();
	    }
	};
	
    /**
     * The SE Runnables read sharedpref_sound and sp, which createMainView assigns, so they must be
     * posted only after it has run; the "SE" flag defaults to false, so nothing plays until it is
     * set.
     */
    private final Runnable SE0 = new Runnable()
    {
        public void run()
        {
			if(sharedpref_sound.getBoolean("SE", false))
		    sp.play(seID3, 1.0f, 1.0f, 0, 0, 1.0f);
        } 
    }; 
    
    private final Runnable SE1 = new Runnable()
    {
        public void run()
        {
			if(sharedpref_sound.getBoolean("SE", false))
		    sp.play(seID4, 1.0f, 1.0f, 0, 0, 1.0f);
        } 
    }; 
    
    private final Runnable SE2 = new Runnable()
    {
        public void run()
        {
			if(sharedpref_sound.getBoolean("SE", false))
		    sp.play(seID5, 1.0f, 1.0f, 0, 0, 1.0f);
        } 
    }; 
    
    
    /**
     * Runs when the gauge lands exactly on 5: plays the bulb sound, fades out all five slots and
     * shows the incremented bulb total.
     */
    private final Runnable BulbMax = new Runnable()
    {
        public void run()
        {
			if(sharedpref_sound.getBoolean("SE", false))
		    sp.play(seID6, 1.0f, 1.0f, 0, 0, 1.0f);

			// Guards against running after onDestroy has cleared the slot array.
			if(BULB_METER != null){
	        	BULB_METER[0].startAnimation(deleat_meter);
	        	BULB_METER[1].startAnimation(deleat_meter);
	        	BULB_METER[2].startAnimation(deleat_meter);
	        	BULB_METER[3].startAnimation(deleat_meter);
	        	BULB_METER[4].startAnimation(deleat_meter);
	        }
			final TextView charged_bulb_text = (TextView)findViewById(R.id.quizresult_charged_bulb);
			charged_bulb_text.setText("× " + bulb_charged);
        } 
    }; 
    
    /**
     * Runs when the gauge passes 5: slot 0 is not faded, because the carried-over level is at
     * least 1, and the remaining slots are refilled after a delay.
     */
    private final Runnable BulbMaxOver = new Runnable()
    {
        public void run()
        {
			if(sharedpref_sound.getBoolean("SE", false))
		    sp.play(seID6, 1.0f, 1.0f, 0, 0, 1.0f);
			if(BULB_METER != null){
	        	BULB_METER[1].startAnimation(deleat_meter);
	        	BULB_METER[2].startAnimation(deleat_meter);
	        	BULB_METER[3].startAnimation(deleat_meter);
	        	BULB_METER[4].startAnimation(deleat_meter);
	        }
			final TextView charged_bulb_text = (TextView)findViewById(R.id.quizresult_charged_bulb);
			charged_bulb_text.setText("× " + bulb_charged);
   		    // The 1050 ms wait matches the per-slot step used in ChargeMeter, so the refill starts
   		    // after the fade-out step.
   		    new Handler().postDelayed(BulbMaxOver2, 1050);
        } 
    }; 
    
    /**
     * Second stage of the overflow sequence; it refills slots from the stored new level.
     */
    private final Runnable BulbMaxOver2 = new Runnable()
    {
        public void run()
        {
    		if(BULB_METER != null){
                BulbAnim();
            }
        } 
    }; 
    
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);

	        setContentView(R.layout.quiz_end);

	        // Defaults to 0 when the extra is missing, which gives QUIZ_BACK index -1, so callers
	        // must pass 1 to 10.
	        mapnum = this.getIntent().getIntExtra("MAP_NUM", 0);
	        ImageView back_endimg = (ImageView)findViewById(R.id.quiz_endimg);
	        back_endimg.setBackgroundResource(QUIZ_BACK[mapnum-1]);

	        // Swapping in the result layout is deferred by 100 ms, so the placeholder layout is
	        // drawn first.
	        handler.postDelayed(ChangeView, 100);

    }
	 public void createMainView(){	
		setContentView(R.layout.quizresult);
		// The "SOUND" preferences hold the "SE" flag that every sound in this screen checks before
		// playing.
		sharedpref_sound = getSharedPreferences("SOUND", Context.MODE_PRIVATE);
		
		 /*SEを実装*/
		  sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		  // Six effects are loaded: button, quiz start, three score reactions and the bulb gain;
		  // the SoundPool is created with at most five playing at once.
		  seID1 = sp.load(getApplicationContext(), R.raw.button0, 1);
		  seID2 = sp.load(getApplicationContext(), R.raw.quiz_start, 1);
		  seID3 = sp.load(getApplicationContext(), R.raw.quiz_result0, 1);
		  seID4 = sp.load(getApplicationContext(), R.raw.quiz_result1, 1);
		  seID5 = sp.load(getApplicationContext(), R.raw.quiz_result2, 1);
		  seID6 = sp.load(getApplicationContext(), R.raw.bulb_get, 1);
		 
        databaseHelper = new DatabaseHelper(getApplicationContext());
        // GetData must run before SetMeter, ChargeMeter and ChargeBulb, because all three read
        // bulb_lv and the counters it loads.
        GetData(); //電球ゲージの初期値呼び出し
        SetMeter(bulb_lv); //電球ゲージの表示
        
		//クイジーの背景画像呼び出し
	  	back_img = (ImageView)findViewById(R.id.quizresult_back);
        back_img.setBackgroundResource(QUIZ_BACK[mapnum-1]);
        
        Intent before_i = getIntent();
        // The incoming arrays replace the default five-element arrays; the code below reads five
        // entries from each.
        QUIZ_ID = before_i.getIntArrayExtra("QUIZ_ID");
        quiz_result = before_i.getIntArrayExtra("QUIZ_RESULT");

        MakeResult(quiz_result); // 〇　or　× の表示
        // Summing the five entries gives the count of correct answers only when each entry is 0 or
        // 1, so right_num ranges from 0 to 5.
        right_num = quiz_result[0] + quiz_result[1] + quiz_result[2] + quiz_result[3] + quiz_result[4];
        // Updates the quiz table before the gauge logic; it relies on QUIZ_ID having been taken
        // from the intent just above.
        WriteResult(); // クイジーのDB 登録

        result_text = (TextView)findViewById(R.id.quizresult_text);
        result_text.setText("●正解数●\n5問中" + right_num + "問");
        text_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.result_text_anim);
        result_text.startAnimation(text_anim);
        result_text.setVisibility(View.VISIBLE);

        // 文章
        result_ji = (TextView)findViewById(R.id.quizresult_ji);
        result_ji.setText(JiTalk(right_num));
        ji_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.result_ji_anim);
        result_ji.startAnimation(ji_anim);
        result_ji.setVisibility(View.VISIBLE);
        
        //電球合計数の呼び出し
        charged_bulb_text = (TextView)findViewById(R.id.quizresult_charged_bulb);
        // Shows the stored total before ChargeMeter may increment bulb_charged; BulbMax and
        // BulbMaxOver rewrite this text later with the new value.
        charged_bulb_text.setText("× " + bulb_charged);
        
        // Shigeo
        shigeo = (ImageView)findViewById(R.id.quizresult_shige);
        ShigeoAnimation(shigeo, right_num);
        
        // クイズする
        Button goquiz =(Button)findViewById(R.id.quizresult_goquiz); 
        // Each button starts its target screen, plays its sound if enabled and then finishes this
        // screen.
        goquiz.setOnClickListener( new OnClickListener(){
        	public void onClick(View v) {
        		startQuiz();
        		if(sharedpref_sound.getBoolean("SE", false))
        		sp.play(seID2, 1.0f, 1.0f, 0, 0, 1.0f);
        		finish();
        	}
        });
        
        // マップへ行く

            Button gomap = (Button)findViewById(R.id.quizresult_gomap);
            gomap.setOnClickListener( new OnClickListener(){
						public void onClick(View v) {
						goMap();
	                    if(sharedpref_sound.getBoolean("SE", false))
	                    sp.play(seID1, 1.0f, 1.0f, 0, 0, 1.0f);
                        finish();
                    }
            });
        
        
        // ホームへ行く

   			Button gohome = (Button)findViewById(R.id.quizresult_gohome);
   			gohome.setOnClickListener( new OnClickListener(){
						public void onClick(View v) {	
						goHome();	
	  					if(sharedpref_sound.getBoolean("SE", false))	
			  			sp.play(seID1, 1.0f, 1.0f, 0, 0, 1.0f);
                        finish();
                	
         			}     
   			});
		// ChargeMeter must run first: it animates from the old bulb_lv and increments the
		// counters, and only then does ChargeBulb overwrite bulb_lv and save the row.
		ChargeMeter();
		ChargeBulb();
		
        
   }

    //Map画面へ行く
    private void goMap(){
        Intent i = new Intent(getApplicationContext(), Map.class);
        this.startActivity(i);
    }

    //項目選択（スタート画面）へ行く
    private void goHome(){
        Intent i = new Intent(getApplicationContext(), Home.class);
        this.startActivity(i);
    }

    //クイズ画面へ行く
    private void startQuiz(){
        Intent i = new Intent(getApplicationContext(), Quiz.class);
        i.putExtra("MAP_NUM", mapnum);
        this.startActivity(i);
    } 

    // 正解 OR 不正解
    private void MakeResult(int[] result){     
        // The first five IDs are the correct-answer marks and the next five are the miss marks, so
        // a miss for question i uses index i + 5.
        int[] quizresult_id = {
            R.id.quizresult_right1,
            R.id.quizresult_right2,
            R.id.quizresult_right3,
            R.id.quizresult_right4,
            R.id.quizresult_right5,
            R.id.quizresult_miss1,
            R.id.quizresult_miss2,
            R.id.quizresult_miss3,
            R.id.quizresult_miss4,
            R.id.quizresult_miss5
        };
        
        int[] quizresult_anim_id = {
            R.anim.quiz_result_animation2_1,
            R.anim.quiz_result_animation2_2,
            R.anim.quiz_result_animation2_3,
            R.anim.quiz_result_animation2_4,
            R.anim.quiz_result_animation2_5
        };

        // Question i gets the same entry animation whether it was right or wrong; only the mark
        // view differs.
        for(int i = 0; i < 5; i++){
            if(result[i] == 1){
               right = (ImageView)findViewById(quizresult_id[i]);
               mAnim = AnimationUtils.loadAnimation(getApplicationContext(), quizresult_anim_id[i]);
		       right.startAnimation(mAnim);
               right.setVisibility(View.VISIBLE);
            }else{
               miss = (ImageView)findViewById(quizresult_id[i+5]);
               mAnim = AnimationUtils.loadAnimation(getApplicationContext(), quizresult_anim_id[i]);
		       miss.startAnimation(mAnim);
               miss.setVisibility(View.VISIBLE);
            }
        }
    }

//　結果を元に師匠発言を行う
        private String JiTalk(int num){
        // The initial text equals the case 3 remark, so any count outside 0 to 5 falls back to it.
        String ji_talk = "まぁまぁじゃのぅ！";
      switch (num){
       case 0:
        ji_talk = "全然ダメじゃ！\n出直して来い！";
                break;
            case 1:
        ji_talk = "もっと勉強する\n必要があるのぅ…";
           break;
            case 2: 
        ji_talk = "まだまだ努力が\n足りんわい。";
            break;
            case 3:
        ji_talk = "まぁまぁじゃのぅ！";
            break;
            case 4:
        ji_talk = "おしいのぅ！もうひと\n踏ん張りじゃ！";
            break;
            case 5:
        ji_talk = "パーフェクトじゃ！\nわし、感動したぞぃ！";
            break;
            default:
                break;
        }

        return ji_talk;
    }

    //シゲオの動き
    private void ShigeoAnimation(ImageView shigeo, int num){
        // Picks one frame animation per score; scores 1 to 4 share SE1, a perfect 5 plays SE2 100
        // ms later than the rest, and any other value shows no animation and plays no sound.
        switch(num){
            case 0:
                shigeo.setBackgroundResource(R.anim.quizresult_shige0);
                shigeo_anim = (AnimationDrawable)shigeo.getBackground();
                shigeo_anim.start();
				// The 2800 ms delay times the score sound against the start of the animation.
				new Handler().postDelayed(SE0, 2800);
                break;
            case 1:
                shigeo.setBackgroundResource(R.anim.quizresult_shige1);
                shigeo_anim = (AnimationDrawable)shigeo.getBackground();
                shigeo_anim.start();
				new Handler().postDelayed(SE1, 2800);
                break;
            case 2:
                shigeo.setBackgroundResource(R.anim.quizresult_shige2);
                shigeo_anim = (AnimationDrawable)shigeo.getBackground();
                shigeo_anim.start();
				new Handler().postDelayed(SE1, 2800);
                break;
            case 3:
                shigeo.setBackgroundResource(R.anim.quizresult_shige3);
                shigeo_anim = (AnimationDrawable)shigeo.getBackground();
                shigeo_anim.start();
				new Handler().postDelayed(SE1, 2800);
                break;
            case 4:
                shigeo.setBackgroundResource(R.anim.quizresult_shige4);
                shigeo_anim = (AnimationDrawable)shigeo.getBackground();
                shigeo_anim.start();
				new Handler().postDelayed(SE1, 2800);
                break;
            case 5:
                shigeo.setBackgroundResource(R.anim.quizresult_shige5);
                shigeo_anim = (AnimationDrawable)shigeo.getBackground();
                shigeo_anim.start();
				new Handler().postDelayed(SE2, 2900);
                break;
            default:
                break;
        }
    }

//   電球のゲージ（亜種) とレベル値を読み込む
    private void GetData(){
					
       //データの取得
		   SQLiteDatabase db = databaseHelper.getReadableDatabase();
		   // Ordering by _id descending with LIMIT 1 reads the most recently inserted save_num
		   // row, which is the latest saved state because ChargeBulb always inserts rather than
		   // updates.
		   String sql =
                    "SELECT"
                	+" save_num.sige_bulb,"
                	+" save_num.town_light,"
                	+" save_num.charged_num,"
                	+" save_num.charge_bulb,"
                	+" save_num.dead_bulb,"
                	+" save_num.update_date"
                	+" FROM"
                	+" save_num"
                	+" ORDER BY _id desc"
			        + " LIMIT 1";
		   
		   Cursor cursor = db.rawQuery(sql, null);
		   // The getInt calls below assume at least one save_num row exists.
		   cursor.moveToFirst();
		                
		   bulb_lv = cursor.getInt(0); // 電球ゲージ
		   town_lv = cursor.getInt(1); // Town Lv	
           all_charged = cursor.getInt(2);
           bulb_charged = cursor.getInt(3);
           bulb_dead = cursor.getInt(4);
           update = cursor.getString(5);
           cursor.close();
		   db.close();
    }
    
    private void SetMeter(int bulb_lv){
    	BULB_METER[0] = (ImageView)findViewById(BULB_METER_ID[0]);
    	BULB_METER[1] = (ImageView)findViewById(BULB_METER_ID[1]);
    	BULB_METER[2] = (ImageView)findViewById(BULB_METER_ID[2]);
    	BULB_METER[3] = (ImageView)findViewById(BULB_METER_ID[3]);
    	BULB_METER[4] = (ImageView)findViewById(BULB_METER_ID[4]);

    	// Levels 1 to 5 light that many slots from the left; level 0 or any other value hides all
    	// five.
    	switch(bulb_lv){
    	case 1:
    		BULB_METER[0].setVisibility(View.VISIBLE);
    		BULB_METER[1].setVisibility(View.INVISIBLE);
    		BULB_METER[2].setVisibility(View.INVISIBLE);
    		BULB_METER[3].setVisibility(View.INVISIBLE);
    		BULB_METER[4].setVisibility(View.INVISIBLE);
    		break;
    	case 2:
    		BULB_METER[0].setVisibility(View.VISIBLE);
    		BULB_METER[1].setVisibility(View.VISIBLE);
    		BULB_METER[2].setVisibility(View.INVISIBLE);
    		BULB_METER[3].setVisibility(View.INVISIBLE);
    		BULB_METER[4].setVisibility(View.INVISIBLE);
    		break;
    	case 3:
    		BULB_METER[0].setVisibility(View.VISIBLE);
    		BULB_METER[1].setVisibility(View.VISIBLE);
    		BULB_METER[2].setVisibility(View.VISIBLE);
    		BULB_METER[3].setVisibility(View.INVISIBLE);
    		BULB_METER[4].setVisibility(View.INVISIBLE);
    		break;
    	case 4:
    		BULB_METER[0].setVisibility(View.VISIBLE);
    		BULB_METER[1].setVisibility(View.VISIBLE);
    		BULB_METER[2].setVisibility(View.VISIBLE);
    		BULB_METER[3].setVisibility(View.VISIBLE);
    		BULB_METER[4].setVisibility(View.INVISIBLE);
    		break;
    	case 5:
    		BULB_METER[0].setVisibility(View.VISIBLE);
    		BULB_METER[1].setVisibility(View.VISIBLE);
    		BULB_METER[2].setVisibility(View.VISIBLE);
    		BULB_METER[3].setVisibility(View.VISIBLE);
    		BULB_METER[4].setVisibility(View.VISIBLE);
    		break;
    	default:
    		BULB_METER[0].setVisibility(View.INVISIBLE);
    		BULB_METER[1].setVisibility(View.INVISIBLE);
    		BULB_METER[2].setVisibility(View.INVISIBLE);
    		BULB_METER[3].setVisibility(View.INVISIBLE);
    		BULB_METER[4].setVisibility(View.INVISIBLE);
    		break;
	   }    	
    }

    //正解数に応じて電球ゲージを溜める
    private void ChargeMeter(){
    	// bulb is the level the gauge would reach without wrapping. For example, bulb_lv 3 plus 4
    	// correct answers gives 7, which takes the overflow branch.
    	int bulb = bulb_lv + right_num;
        int bulb_old = bulb_lv;
        int ofset_time = 0;

        // Overflow case: only slots from bulb_lv up to slot 4 are animated. Slot i lights at i *
        // 1050 + 4000 ms, and the loop stops once slot 4 is reached.
        if(bulb > 5){
            bulb_charged++;
            all_charged++;
            for(int i = 0; i < right_num; i++){
                 charge_bulb_anim[i] = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                 charge_bulb_anim[i].setFillAfter(false);
                 charge_bulb_anim[i].setStartOffset(i * 1050 + 4000);
                 BULB_METER[bulb_old].startAnimation(charge_bulb_anim[i]);
                 BULB_METER[bulb_old].setVisibility(View.VISIBLE);
                 bulb_old++;
                 // Setting i to right_num ends the loop after slot 4. With bulb_lv 3 and 4 correct
                 // answers, slots 3 and 4 light at 4000 and 5050 ms, and ofset_time becomes 5050.
                 if(bulb_old == 5){
                     ofset_time = i * 1050 + 4000;
                     i = right_num;
                 }
            }
            get_bulbimg = (ImageView)findViewById(R.id.bulb_get);
            get_bulb = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            get_bulb.setFillAfter(true);
            get_bulb.setDuration(500);
            
            // The bulb image fades in one step after the last slot, at 6100 ms in the example
            // above, which is also when BulbMaxOver runs.
            get_bulb.setStartOffset(ofset_time + 1050); 
            get_bulbimg.startAnimation(get_bulb);
            
            deleat_meter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            deleat_meter.setFillAfter(true);
            // Later, BulbMaxOver2 calls BulbAnim, which reads the bulb_lv already saved by
            // ChargeBulb (2 in the example) and relights slot 1.
            new Handler().postDelayed(BulbMaxOver, ofset_time + 1050); 

        }else if(bulb == 5){
        	// Exact-fill case: every added slot fits, and the loop ends on its own when slot 4 is
        	// lit.
        	bulb_charged++;
        	all_charged++;
            for(int i = 0; i < right_num; i++){
                 charge_bulb_anim[i] = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                 charge_bulb_anim[i].setFillAfter(false);
                 charge_bulb_anim[i].setStartOffset(i * 1050 + 4000);
                 BULB_METER[bulb_old].startAnimation(charge_bulb_anim[i]);
                 BULB_METER[bulb_old].setVisibility(View.VISIBLE);
                 bulb_old++;
                 // For bulb_lv 2 with 3 correct answers, slots 2, 3 and 4 light at 4000, 5050 and
                 // 6100 ms, so ofset_time is 6100.
                 if(bulb_old == 5) ofset_time = i * 1050 + 4000;
            }
            get_bulbimg = (ImageView)findViewById(R.id.bulb_get);
            get_bulb = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            get_bulb.setFillAfter(true);
            get_bulb.setDuration(500);
            // This case waits 1500 ms after the last slot rather than 1050, so the bulb and
            // BulbMax arrive at 7600 ms in that example.
            get_bulb.setStartOffset(ofset_time + 1500);
            get_bulbimg.startAnimation(get_bulb);
            
            deleat_meter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            deleat_meter.setFillAfter(true);
            deleat_meter.setDuration(500);
            new Handler().postDelayed(BulbMax, ofset_time + 1500);  
            
        }else{
            // No bulb gained: right_num slots after the current level light in sequence, and
            // nothing is lit when right_num is 0.
            for(int i = 0; i < right_num; i++){
                 charge_bulb_anim[i] = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                 charge_bulb_anim[i].setFillAfter(false);
                 charge_bulb_anim[i].setStartOffset(i * 1050 + 4000);
                 BULB_METER[bulb_old].startAnimation(charge_bulb_anim[i]);
                 BULB_METER[bulb_old].setVisibility(View.VISIBLE);
                 bulb_old++;
            }
        }        	
    }
    
    //電球が溜まったとき
    private void BulbAnim(){
        // This runs from a delayed post, so bulb_lv is the value ChargeBulb already stored, not
        // the level read in GetData. Slot 0 is left lit by BulbMaxOver, so refilling starts at
        // slot 1 and lights bulb_lv - 1 more.
        for(int i = 0; i < bulb_lv - 1; i++){
            charge_bulb_anim2[i] = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            charge_bulb_anim2[i].setFillAfter(false);
            charge_bulb_anim2[i].setStartOffset(i * 1050);
            BULB_METER[i+1].startAnimation(charge_bulb_anim2[i]);
            BULB_METER[i+1].setVisibility(View.VISIBLE);
        }
    }

    private void ChargeBulb(){
		   SQLiteDatabase db = databaseHelper.getWritableDatabase();
		   // The new level wraps modulo 5. For example, 3 + 4 = 7 stores 2, an exact 5 stores 0,
		   // and totals below 5 are kept unchanged.
		   get_energy = right_num + bulb_lv;
			
		if (get_energy >= 5) {
            bulb_lv = get_energy % 5;
		} else {
			bulb_lv = get_energy;
		}
		
		ContentValues cv = new ContentValues();	
        cv.put("sige_bulb", bulb_lv);
		cv.put("town_light", town_lv);
		cv.put("charged_num", all_charged);
		cv.put("charge_bulb", bulb_charged);
		cv.put("dead_bulb", bulb_dead);
		cv.put("update_date", update);

        // A new row is inserted each time, so GetData, which reads the highest _id, sees this
        // state next time; town_light, dead_bulb and update_date are copied forward unchanged.
        db.insert("save_num", null, cv);
		db.close();

    }
    
    // 結果の書き込みと確認
    private void WriteResult(){	
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
		
        // Every asked question has its number column incremented, and only correctly answered ones
        // also get _check set to 1.
        for(int i = 0; i < 5; i++){        
            if(quiz_result[i] == 1){
                String sql = "UPDATE quiz SET _check = 1 WHERE _id = " + QUIZ_ID[i];
                db.execSQL(sql);
            }
            String sql = "UPDATE quiz SET number = number+1 WHERE _id = " + QUIZ_ID[i];
            db.execSQL(sql);
        }
        db.close();

    	int[] kakunin_id = new int[5];
    	int[] kakunin_check = new int[5];
    	int[] kakunin_number = new int[5];
    	
    	db = databaseHelper.getReadableDatabase();
    	// Reads back the five asked quiz rows in ascending _id order into local arrays.
    	String sql = "SELECT _id, _check, number FROM quiz"
    		    +" WHERE _id="+ QUIZ_ID[0]  
    		    +" OR _id="+ QUIZ_ID[1]  
    		    +" OR _id="+ QUIZ_ID[2]
    		    +" OR _id="+ QUIZ_ID[3]
    		    +" OR _id="+ QUIZ_ID[4] 
    		    +" ORDER BY _id asc";
    	
    	Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		
		for(int i = 0; i < 5; i++)
        {
        	kakunin_id[i] = cursor.getInt(0);
        	kakunin_check[i] = cursor.getInt(1);
        	kakunin_number[i] = cursor.getInt(2);
        }
		cursor.close();
  		db.close();
  		
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		//バックキーでTOPへ戻る
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back opens the Home screen and closes this one instead of returning to the previous
			// screen.
			goHome();
			finish();
		return false;
		}
		return super.onKeyDown(keyCode, event);
    }
    
    // 終了処理
    @Override
    public void onDestroy() {
	// A screen left within its first 100 ms never builds the result view, so sp stays null.
	handler.removeCallbacks(ChangeView);
	if(sp != null){
	sp.stop(seID1);
	sp.stop(seID2);
	sp.stop(seID3);
	sp.stop(seID4);
	sp.stop(seID5);
	sp.stop(seID6);
	sp.unload(seID1);
	sp.unload(seID2);
	sp.unload(seID3);
	sp.unload(seID4);
	sp.unload(seID5);
	sp.unload(seID6);
	sp.release();
	}
	// Clearing the slot array is what makes the null checks in the delayed gauge Runnables skip
	// their work after destruction.
	mAnim = null;
	shigeo_anim = null;
	text_anim = null;
	ji_anim = null;
	BULB_METER = null;
	get_bulb = null;
	deleat_meter = null;
	back_img = null;
	result_text = null;
	result_ji = null;
	shigeo = null;
	charge_bulb_anim = null;
	charge_bulb_anim2 = null;
	get_bulb = null;
	deleat_meter = null;
	miss = null;
	right = null;
	get_bulbimg = null;
	result_text = null;
	result_ji = null;
	charged_bulb_text = null;
	super.onDestroy();
	finish();

	}
}
