/*
 * Shows the screen before a quiz for the map given in MAP_NUM: the map's name, one of its ji_talk
 * lines picked at random, and its background. One button returns to Map. The other starts Quiz
 * with the same MAP_NUM. Each button plays its sound effect when SE is on and then closes this
 * screen, and Back also returns to Map.
 */
package jp.brinovo.game.Shigeo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class QuizTop extends Activity {
	private String map_name;
	private DatabaseHelper databaseHelper;
	private int selectmap;
	public SharedPreferences sharedpref_sound;
	private SoundPool sp;
	/**
	 * How many ji_talk rows the random line is drawn from. The theme needs at least this many
	 * rows.
	 */
	private int ji_talk_num = 3;
	private String ji_talk = "";

	/**
	 * Indexed by selectmap - 1, so MAP_NUM must be 1 to 10.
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

	int seID1 = -1;
	int seID2 = -1;

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quiztop);

		//SQLITE読み込み
		databaseHelper = new DatabaseHelper(getApplicationContext());

		selectmap = getIntent().getIntExtra("MAP_NUM",0);

		//マップ名読み込み
		TextView mapName = (TextView)findViewById(R.id.quiztop_mapname);
		// GetMapName also sets ji_talk, so it must run before the talk text is set below.
		mapName.setText(GetMapName(selectmap));

		//ジ・タルクトゥ
		TextView jiTalk = (TextView)findViewById(R.id.quiztop_text);
		jiTalk.setText(ji_talk);

		//背景
		ImageView backimg = (ImageView)findViewById(R.id.quiztop_back);
		backimg.setBackgroundResource(QUIZ_BACK[selectmap-1]);

		//音楽On-Off設定
		sharedpref_sound = getSharedPreferences("SOUND",Context.MODE_PRIVATE);
		sp = new SoundPool(5,AudioManager.STREAM_MUSIC,0);

		seID1 = sp.load(getApplicationContext(), R.raw.button0, 1);
		seID2 = sp.load(getApplicationContext(), R.raw.quiz_start, 1);

		//ボタン
		Button gomap = (Button)findViewById(R.id.quiztop_gomap);
		gomap.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){

				//SEを鳴らす
				if(sharedpref_sound.getBoolean("SE",false)==true){
					sp.play(seID1, 1.0f, 1.0f, 0, 0, 1.0f);
				}

				goMap();
				finish();

			}
		});

		Button quizstart = (Button)findViewById(R.id.startquiz);
		quizstart.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startQuiz();

				//SEを鳴らす
				if(sharedpref_sound.getBoolean("SE",false)==true){
					sp.play(seID2, 1.0f, 1.0f, 0, 0, 1.0f);
				}

				finish();
			}
		});
	}

	private void goMap(){
		Intent i = new Intent(getApplicationContext(), Map.class);
		startActivity(i);
	}

	private void startQuiz(){
		Intent i = new Intent(getApplicationContext(), Quiz.class);
		i.putExtra("MAP_NUM",selectmap);
		startActivity(i);
	}

	private String GetMapName(int num){
		//SQLITE読み込み
		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		//エリアマスタ
		String sql_mapname = "SELECT "
				+"name "
				+"FROM theme_master "
				+" WHERE _theme_id =" + num;
		// Expects a theme_master row for num and reads only the first match.
		Cursor cursor_mapname = db.rawQuery(sql_mapname, null);
		cursor_mapname.moveToFirst();//最初へ移動

		String name = cursor_mapname.getString(0);
		cursor_mapname.close();

		// The concatenation turns a null name into the text "null".
		map_name = ""+name;

		//ジのトーク（ランダムに1件選ぶ）
		String sql_jitalk = "SELECT "
				+"content "
				+"FROM ji_talk "
				+" WHERE theme_id =" + num;
		Cursor cursor_jitalk = db.rawQuery(sql_jitalk, null);
		cursor_jitalk.moveToFirst();//最初へ移動

		StringBuilder sb_jitalk = new StringBuilder();
		Random rnd = new Random();

		// r is 0 to 2, and stepping r rows from the first picks row r. For example, r = 2 reads
		// the third talk row.
		int r = rnd.nextInt(ji_talk_num);

		for(int i = 0 ; i<r ; i++){

			cursor_jitalk.moveToNext();
		}

		sb_jitalk.append(cursor_jitalk.getString(0));
		cursor_jitalk.close();

		db.close();

		ji_talk = sb_jitalk.toString();
		return map_name;
	}

	/**
	 * Frees the SoundPool when the screen closes, which is also how both buttons leave it.
	 */
	public void onDestroy(){

		sp.stop(seID1);
		sp.unload(seID1);

		sp.stop(seID2);
		sp.unload(seID2);


		sp.release();
		super.onDestroy();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed and sends the player to Map. Any other key gets the default handling.
	    boolean returnCode = false;
	    if ((keyCode == KeyEvent.KEYCODE_BACK) ){
	        // マップへ戻る
	        goMap();
	        finish();
	    }else{
	    returnCode = super.onKeyDown(keyCode, event);
	    }
	    return returnCode;
	}
}
