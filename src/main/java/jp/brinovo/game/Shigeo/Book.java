/*
 * Browses quizzes and rewards stored in SQLite through one scrolling list, whose rows depend on
 * the mode field. onCreate counts completions with MakeCompFlag and then builds the first list
 * with SetItem. onClick matches the clicked view against the button array and either changes mode
 * and item_id and calls SetItem again, or opens a detail panel through setQuizDetail or
 * SetAchiDetail. The back button's listener is replaced at each step so that it goes up one level,
 * and the detail panels hide the main frame until back restores it. Button sounds play only while
 * the "SE" flag in the "SOUND" preferences is true.
 */
package jp.brinovo.game.Shigeo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Random;

/**
 * Serves as the click listener for every row container and every row button that SetItem builds,
 * so onClick receives both kinds of view.
 */
public class Book extends Activity implements OnClickListener{

	private DatabaseHelper databaseHelper;
	private Button back;
	ScrollView scrollview;

	private LinearLayout MainFrame, QuizDetail;
	private ImageButton gohome;
	private ImageView comp;
	private TextView comp_quiz;
	private TextView quizlist_title, quizlist_question;
	private TextView quizlist_answer1,quizlist_answer2,quizlist_answer3,quizlist_answer4;

	/**
	 * Capacity of the per-row view arrays below. SetItem writes one slot for each query row, so
	 * each list must hold at most 41 rows; in mode 0, slot 2 is also reused for the completion
	 * summary.
	 */
	private int list_num = 41;
	private String[] ITEM_NAME;
	LinearLayout list;
	LinearLayout[] item = new LinearLayout[list_num];
	ImageView[] icon1 = new ImageView[list_num];
	TextView[] text = new TextView[list_num];
	ImageButton[] button = new ImageButton[list_num];
	private String quiz_title,quiz_text;
	private String[] quiz_answer = new String[4];
	/**
	 * Holds the _check value of each row in mode 2, read by SetItem to choose that row's icon.
	 */
	private int[] quiz_check;

	private String sql;
	private String achi_name, achi_detail, achi_means;
	/**
	 * item_id is the theme number, 1 to 10, chosen in mode 1 and kept for the quiz-list query and
	 * for setQuizDetail; width is the display width in pixels, used to size row text.
	 */
	private int item_id,width;
	private int mode = 0;
	//0:ヘッダ 1:テーマリスト 2:クイズリスト 4:実績リスト

	int[] ACHI_ID;
	/**
	 * Indexed directly by achievement_id in SetAchiDetail, so entry n is the image for id n; with
	 * 31 entries the ids must lie between 0 and 30.
	 */
	private int[] ACHI_IMAGES = new int[]{R.drawable.achi00, R.drawable.achi01,R.drawable.achi02,
															R.drawable.achi03, R.drawable.achi04,R.drawable.achi05,
															R.drawable.achi06, R.drawable.achi07,R.drawable.achi08,
															R.drawable.achi09, R.drawable.achi10,R.drawable.achi11,
															R.drawable.achi12, R.drawable.achi13,R.drawable.achi14,
															R.drawable.achi15, R.drawable.achi16,R.drawable.achi17,
															R.drawable.achi18, R.drawable.achi19,R.drawable.achi20,
															R.drawable.achi21, R.drawable.achi22,R.drawable.achi23,
															R.drawable.achi24, R.drawable.achi25,R.drawable.achi26,
															R.drawable.achi27, R.drawable.achi28,R.drawable.achi29,
															R.drawable.achi30};

	/**
	 * Completion flags set by MakeCompFlag, 1 meaning complete: slot 0 is every quiz, slots 1 to
	 * 10 are themes 1 to 10, and slot 11 is every achievement.
	 */
	private int[] FLAG_COMP = new int[12];
	/**
	 * Counts of checked quizzes and achievements from MakeCompFlag, turned into percentages on the
	 * mode 0 screen.
	 */
	private int quiz_num = 0,achi_num = 0;
	public SharedPreferences sharedpref_sound;
	private SoundPool sp;
	int seID1 = -1;//再生SE_ID
	int seID2 = -1;//再生SE_ID


	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    //remove title bar
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // requestWindowFeature has to come before setContentView, because window features can no
	    // longer be changed once the content is set.
	    setContentView(R.layout.book);

	    //インスタンス生成
	    databaseHelper = new DatabaseHelper(getApplicationContext());
	    // Only the "SE" boolean is read from this store, and it defaults to false, so no sound
	    // plays until it has been stored as true.
	    sharedpref_sound =  getSharedPreferences("SOUND", MODE_PRIVATE);

		//SoundPool
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		// The IDs returned by load are what play, stop and unload take later.
		seID1 = sp.load(getApplicationContext(), R.raw.button0, 1);
		seID2 = sp.load(getApplicationContext(), R.raw.button1, 1);

		//Buttons
	    gohome = (ImageButton)findViewById(R.id.book_gohome);
	    // Home is started before finish closes this screen; the sound plays through this
	    // activity's pool, which onDestroy releases.
	    gohome.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
					goHome();
					if(sharedpref_sound.getBoolean("SE", false))
					{sp.play(seID1, 1.0f, 1.0f, 0, 0, 1);}
					finish();
			}});

	    //list generate
		MakeCompFlag();

	    WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// The row text width is derived from this value. For example, 480 pixels gives 480 - 35 -
		// 88 - 170 = 187 pixels.
		width = disp.getWidth(); //Get Display Width

	    LinearLayout.LayoutParams layoutParams =
	    	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(15, 15, 15, 15);
	    // Every row is added to this container. It has to be found before SetItem runs, since
	    // SetItem clears it and fills it again.
	    list =  (LinearLayout)findViewById(R.id.book_list);
		SetItem();
	}

	//GO HOME
	private void goHome(){
		Intent i = new Intent(getApplicationContext(), Home.class);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		// Any click scrolls the list back to the top before the mode is checked. A click on a row
		// container matches none of the buttons, so it changes nothing else.
		ScrollView scroll = (ScrollView)findViewById(R.id.scroll);
		scroll.scrollTo(0, 0);
		// Compares v by identity with the buttons from the latest SetItem call, where button[i]
		// belongs to row i of the current list.
		switch(mode){
			case 0:
				// Mode 0 has two rows: index 0 opens the theme list (mode 1) and index 1 opens the
				// reward list (mode 4).
				if(v == button[0]){
					mode = 1;
					SetItem();
				}else if(v == button[1]){
					mode = 4;
					SetItem();
				}
				// restate back button
				back = (Button)findViewById(R.id.book_back);
				back.setVisibility(View.VISIBLE);
				back.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
					mode = 0;
					SetItem();
					Button back = (Button)findViewById(R.id.book_back);
					back.setVisibility(View.INVISIBLE);
					}});

				break;

			case 1:
				//リストから選択
				if(v == button[0]){
					mode = 2;
					item_id = 1;
					SetItem();
				}else if(v == button[1]){
					mode = 2;
					item_id = 2;
					SetItem();
				}else if(v == button[2]){
					mode = 2;
					item_id = 3;
					SetItem();
				}else if(v == button[3]){
					mode = 2;
					item_id = 4;
					SetItem();
				}else if(v == button[4]){
					mode = 2;
					item_id = 5;
					SetItem();
				}else if(v == button[5]){
					mode = 2;
					item_id = 6;
					SetItem();
				}else if(v == button[6]){
					mode = 2;
					item_id = 7;
					SetItem();
				}else if(v == button[7]){
					mode = 2;
					item_id = 8;
					SetItem();
				}else if(v == button[8]){
					mode = 2;
					item_id = 9;
					SetItem();
				}else if(v == button[9]){
					mode = 2;
					item_id = 10;
					SetItem();
					break;
				}
				break;

			case 2:
				// Passes the row position unchanged; setQuizDetail turns item_id and the position
				// into a quiz _id.
				if(v == button[0]){
					setQuizDetail(item_id,0);
				}else if(v == button[1]){
					setQuizDetail(item_id,1);
				}else if(v == button[2]){
					setQuizDetail(item_id,2);
				}else if(v == button[3]){
					setQuizDetail(item_id,3);
				}else if(v == button[4]){
					setQuizDetail(item_id,4);
				}else if(v == button[5]){
					setQuizDetail(item_id,5);
				}else if(v == button[6]){
					setQuizDetail(item_id,6);
				}else if(v == button[7]){
					setQuizDetail(item_id,7);
				}else if(v == button[8]){
					setQuizDetail(item_id,8);
				}else if(v == button[9]){
					setQuizDetail(item_id,9);
				}else if(v == button[10]){
					setQuizDetail(item_id,10);
				}else if(v == button[11]){
					setQuizDetail(item_id,11);
				}else if(v == button[12]){
					setQuizDetail(item_id,12);
				}else if(v == button[13]){
					setQuizDetail(item_id,13);
				}else if(v == button[14]){
					setQuizDetail(item_id,14);
				}else if(v == button[15]){
					setQuizDetail(item_id,15);
				}else if(v == button[16]){
					setQuizDetail(item_id,16);
				}else if(v == button[17]){
					setQuizDetail(item_id,17);
				}else if(v == button[18]){
					setQuizDetail(item_id,18);
				}else if(v == button[19]){
					setQuizDetail(item_id,19);
				}else if(v == button[20]){
					setQuizDetail(item_id,20);
				}else if(v == button[21]){
					setQuizDetail(item_id,21);
				}else if(v == button[22]){
					setQuizDetail(item_id,22);
				}else if(v == button[23]){
					setQuizDetail(item_id,23);
				}else if(v == button[24]){
					setQuizDetail(item_id,24);
				}else if(v == button[25]){
					setQuizDetail(item_id,25);
				}else if(v == button[26]){
					setQuizDetail(item_id,26);
				}else if(v == button[27]){
					setQuizDetail(item_id,27);
				}else if(v == button[28]){
					setQuizDetail(item_id,28);
				}else if(v == button[29]){
					setQuizDetail(item_id,29);
					break;
				}
				break;

			case 4:
				//リストから選択
				if(v == button[0]){
					SetAchiDetail(ACHI_ID[0]);
				}else if(v == button[1]){
					SetAchiDetail(ACHI_ID[1]);
				}else if(v == button[2]){
					SetAchiDetail(ACHI_ID[2]);
				}else if(v == button[3]){
					SetAchiDetail(ACHI_ID[3]);
				}else if(v == button[4]){
					SetAchiDetail(ACHI_ID[4]);
				}else if(v == button[5]){
					SetAchiDetail(ACHI_ID[5]);
				}else if(v == button[6]){
					SetAchiDetail(ACHI_ID[6]);
				}else if(v == button[7]){
					SetAchiDetail(ACHI_ID[7]);
				}else if(v == button[8]){
					SetAchiDetail(ACHI_ID[8]);
				}else if(v == button[9]){
					SetAchiDetail(ACHI_ID[9]);
				}else if(v == button[10]){
					SetAchiDetail(ACHI_ID[10]);
				}else if(v == button[11]){
					SetAchiDetail(ACHI_ID[11]);
				}else if(v == button[12]){
					SetAchiDetail(ACHI_ID[12]);
				}else if(v == button[13]){
					SetAchiDetail(ACHI_ID[13]);
				}else if(v == button[14]){
					SetAchiDetail(ACHI_ID[14]);
				}else if(v == button[15]){
					SetAchiDetail(ACHI_ID[15]);
				}else if(v == button[16]){
					SetAchiDetail(ACHI_ID[16]);
				}else if(v == button[17]){
					SetAchiDetail(ACHI_ID[17]);
				}else if(v == button[18]){
					SetAchiDetail(ACHI_ID[18]);
				}else if(v == button[19]){
					SetAchiDetail(ACHI_ID[19]);
				}else if(v == button[20]){
					SetAchiDetail(ACHI_ID[20]);
				}else if(v == button[21]){
					SetAchiDetail(ACHI_ID[21]);
				}else if(v == button[22]){
					SetAchiDetail(ACHI_ID[22]);
				}else if(v == button[23]){
					SetAchiDetail(ACHI_ID[23]);
				}else if(v == button[24]){
					SetAchiDetail(ACHI_ID[24]);
				}else if(v == button[25]){
					SetAchiDetail(ACHI_ID[25]);
				}else if(v == button[26]){
					SetAchiDetail(ACHI_ID[26]);
				}else if(v == button[27]){
					SetAchiDetail(ACHI_ID[27]);
				}else if(v == button[28]){
					SetAchiDetail(ACHI_ID[28]);
				}else if(v == button[29]){
					SetAchiDetail(ACHI_ID[29]);
				}else if(v == button[30]){
					SetAchiDetail(ACHI_ID[30]);
					break;
				}
				break;
		}
	}



	/**
	 * Rebuilds the list for the current mode. Modes 1, 2 and 4 query the database and set the back
	 * listener, while mode 0 uses two fixed labels; one row of icon, text and button is then built
	 * per label.
	 */
	private void SetItem(){
		if(mode!=0){
			// A readable database is opened on each call and closed once the cursor has been read.
			SQLiteDatabase db = databaseHelper.getReadableDatabase();
			switch(mode){
				case 1:
					sql = "SELECT theme_master.name FROM theme_master";
					back = (Button)findViewById(R.id.book_back);
					back.setVisibility(View.VISIBLE);
					back.setOnClickListener(new OnClickListener(){
						public void onClick(View v){
						mode = 0;
						SetItem();
						Button back = (Button)findViewById(R.id.book_back);
						back.setVisibility(View.INVISIBLE);
						}});
					break;
				case 2:
					// setQuizDetail derives the quiz _id from the row position alone. This list
					// therefore agrees with it only while the rows come back in _id order, thirty
					// per theme.
					sql = "SELECT title, _check FROM quiz WHERE theme_id=" + item_id + " AND number > 0";
					back = (Button)findViewById(R.id.book_back);
					back.setVisibility(View.VISIBLE);
					// From a quiz list, back returns to the theme list and leaves the button
					// visible.
					back.setOnClickListener(new OnClickListener(){
						public void onClick(View v){
						mode = 1;
						SetItem();
						}});
					break;
				case 4:
					// Only achievements whose _check is 1 are listed, so unearned ones are absent
					// rather than shown locked.
					sql = "SELECT achievement.achievement_id , achievement.name FROM achievement WHERE _check = 1";
					back = (Button)findViewById(R.id.book_back);
					back.setVisibility(View.VISIBLE);
					back.setOnClickListener(new OnClickListener(){
						public void onClick(View v){
						mode = 0;
						SetItem();
						Button back = (Button)findViewById(R.id.book_back);
						back.setVisibility(View.INVISIBLE);
						}});
					break;
			}

			Cursor cursor_quiz_theme =  db.rawQuery(sql, null);
			cursor_quiz_theme.moveToFirst();
			// All three arrays are sized to the row count in every mode, but only the ones for the
			// current mode are filled.
			ITEM_NAME = new String[cursor_quiz_theme.getCount()];
			quiz_check = new int[cursor_quiz_theme.getCount()];
			ACHI_ID = new int[cursor_quiz_theme.getCount()];
			for(int i=0;i<cursor_quiz_theme.getCount();i++){
				if(mode==2){
					ITEM_NAME[i] = cursor_quiz_theme.getString(0);
					quiz_check[i] = cursor_quiz_theme.getInt(1);
				}
				// In mode 4 the label is the id in parentheses followed by the name, so id 5 with
				// name N gives "(5)N"; every other mode uses column 0 as the label.
				if(mode==4){
					ACHI_ID[i] = cursor_quiz_theme.getInt(0);
					ITEM_NAME[i] = "(" + cursor_quiz_theme.getString(0) + ")" + cursor_quiz_theme.getString(1);
				}else{
					ITEM_NAME[i] = cursor_quiz_theme.getString(0);
				}
				cursor_quiz_theme.moveToNext();
			}
			cursor_quiz_theme.close();
			db.close();
		}else{
			list.removeAllViews();
			// Mode 0 lists two fixed labels instead of querying the database, and their indexes 0
			// and 1 are what case 0 of onClick tests.
			ITEM_NAME = new String[]{"クイズリスト","ごほうびリスト"};
		}

		LinearLayout.LayoutParams layoutParams =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(15, 15, 15, 15);

		// The old rows are dropped and new views are created, so the references in button[] change
		// on every call; onClick compares against the new ones.
		list.removeAllViews();
		for(int i = 0;i<ITEM_NAME.length;i++){
			item[i] = new LinearLayout(getApplicationContext());
			icon1[i] = new ImageView(getApplicationContext());
			text[i] = new TextView(getApplicationContext());
			button[i] = new ImageButton(getApplicationContext());

			item[i].setOrientation(LinearLayout.HORIZONTAL);
			item[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			item[i].setGravity(Gravity.CENTER_VERTICAL);

			icon1[i].setScaleType(ScaleType.FIT_START);
			icon1[i].setLayoutParams(layoutParams);

			switch(mode){
			case 0:
				// Row 0's icon follows FLAG_COMP[0] (every quiz) and row 1's follows FLAG_COMP[11]
				// (every achievement).
				if((FLAG_COMP[0]==1 && i==0) || (FLAG_COMP[11]==1 && i==1)){
				icon1[i].setBackgroundResource(R.drawable.icon04);//コンプしてたら
				}else{
				icon1[i].setBackgroundResource(R.drawable.icon01);
				}
				break;
			case 1:
				// Theme row i reads FLAG_COMP[i + 1], the same offset onClick uses when it sets
				// item_id to i + 1.
				if(FLAG_COMP[i+1]==1){
					icon1[i].setBackgroundResource(R.drawable.icon04);//コンプしてたら
				}else{
				icon1[i].setBackgroundResource(R.drawable.icon01);
				}
				break;
			case 2:
				// A _check of 0 shows icon02, and any other value shows icon01.
				if(quiz_check[i]==0){
					icon1[i].setBackgroundResource(R.drawable.icon02);
				}else{
					icon1[i].setBackgroundResource(R.drawable.icon01);
				}
				break;
			// Mode 4 rows always show icon01, since only checked achievements are listed.
			default:
				icon1[i].setBackgroundResource(R.drawable.icon01);
			}

			text[i].setText(ITEM_NAME[i]);
			text[i].setTextSize(15);
			text[i].setTextColor(Color.WHITE);
			text[i].setLayoutParams(new ViewGroup.LayoutParams(width - 35 - 88 - 170 ,ViewGroup.LayoutParams.WRAP_CONTENT));
			text[i].setShadowLayer(2, 0, 0, Color.BLACK);

			// Clearing the background leaves only the book_button image visible on the button.
			button[i].setBackgroundDrawable(null);
			button[i].setImageResource(R.drawable.book_button);
			button[i].setLayoutParams(layoutParams);

			button[i].setOnClickListener(this);
			item[i].addView(icon1[i]);
			item[i].addView(text[i]);
			item[i].addView(button[i]);
			// The row container gets the same listener, but only the button comparisons in onClick
			// act on a click.
			item[i].setOnClickListener(this);
			list.addView(item[i]);
		}
		// An empty result shows a single centred message in text[0]. It has no button, so no click
		// in this state opens anything.
		if(ITEM_NAME.length==0){
			text[0] = new TextView(getApplicationContext());
			text[0].setText("まだデータがないよ");
			text[0].setTextSize(16);
			text[0].setTextColor(Color.WHITE);
			text[0].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			text[0].setGravity(Gravity.CENTER);
			text[0].setShadowLayer(2, 0, 0, Color.BLACK);
			list.addView(text[0]);
		}

		if(mode==0){
		//コンプデータ

			int comp_quizp = (int)((float)quiz_num / 300 * 100);
			// Percentages are truncated to whole numbers after float division: 150 of 300 quizzes
			// gives 50, and 10 of 31 achievements gives 32.25..., shown as 32.
			int comp_achip = (int)((float)achi_num / 31 * 100);
			// Slot 2 is free here because mode 0 fills only slots 0 and 1.
			item[2] = new LinearLayout(getApplicationContext());
	    	item[2].setOrientation(LinearLayout.HORIZONTAL);
	    	item[2].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	    	item[2].setGravity(Gravity.CENTER);
	    	item[2].setPadding(0, 50, 0, 0);

	    	comp = new ImageView(getApplicationContext());
	    	comp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	    	comp.setBackgroundResource(R.drawable.icon00);

	    	comp_quiz = new TextView(getApplicationContext());
	    	comp_quiz.setText("クイズ：" + comp_quizp + "％\nごほうび：" + comp_achip + "％");
	    	comp_quiz.setTextSize(16);
	    	comp_quiz.setTextColor(Color.WHITE);
	    	comp_quiz.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	    	comp_quiz.setGravity(Gravity.CENTER_VERTICAL);
	    	comp_quiz.setShadowLayer(2, 0, 0, Color.BLACK);

	    	item[2].addView(comp);
	    	item[2].addView(comp_quiz);
	    	list.addView(item[2]);
		}
		// The sound plays on every rebuild, including the first one in onCreate.
		if(sharedpref_sound.getBoolean("SE", false))
		{sp.play(seID2, 1.0f, 1.0f, 0, 0, 1);}
	}

	//QUIZ　LIST DETAIL
	private void setQuizDetail(int theme_id, int position){

	    // Loads one quiz by _id and shows it in the detail panel, which stays in front while the
	    // main frame is hidden.
	    SQLiteDatabase db = databaseHelper.getReadableDatabase();

		// Assumes thirty quizzes per theme, numbered from _id 1; for example, theme 3 at position
		// 4 gives (3 - 1) * 30 + 4 + 1 = 65.
		int id = (theme_id - 1) * 30 + position + 1;
		String sql = "SELECT title, question, answer, wrong_answer1, wrong_answer2, wrong_answer3 FROM quiz WHERE _id= " + id;
	    Cursor cursor_quiz_detail =  db.rawQuery(sql, null);
	    // The _id must exist, because the reads below take the first row without checking what
	    // moveToFirst returned.
	    cursor_quiz_detail.moveToFirst();
		quiz_title = cursor_quiz_detail.getString(0);
		quiz_text = cursor_quiz_detail.getString(1);
		// The answer column goes into slot 0, so until the shuffle below, slot 0 holds the correct
		// answer.
		quiz_answer[0] = cursor_quiz_detail.getString(2);
		quiz_answer[1] = cursor_quiz_detail.getString(3);
		quiz_answer[2] = cursor_quiz_detail.getString(4);
		quiz_answer[3] = cursor_quiz_detail.getString(5);

		cursor_quiz_detail.close();
	    db.close();

		QuizDetail = (LinearLayout)findViewById(R.id.book_quiz_detail);
		QuizDetail.setVisibility(LinearLayout.VISIBLE);
		QuizDetail.setClickable(true);
		// Clicking the panel switches between showing the correct answer and the prompt text; num
		// records which of the two is shown.
		QuizDetail.setOnClickListener(new OnClickListener(){
		int num = 0;
		// Captured when the listener is created, before random shuffles the array, so it keeps the
		// correct answer whichever letter it ends up under.
		String answer_text = quiz_answer[0];

			public void onClick(View v) {
				if(num == 0){
					TextView answer = (TextView)findViewById(R.id.book_quizlist_answer);
					answer.setText("【正解】\n" +  answer_text);
					num = 1;
				}else{
					TextView answer = (TextView)findViewById(R.id.book_quizlist_answer);
					answer.setText("※クリックして答えを表示");
					num = 0;
				}
			}
		});

	    MainFrame = (LinearLayout)findViewById(R.id.book_mainframe);
	    MainFrame.setVisibility(LinearLayout.INVISIBLE);

		quizlist_title = (TextView)findViewById(R.id.book_quizlist_title);
	    quizlist_title.setText(quiz_title);

		quizlist_question = (TextView)findViewById(R.id.book_quizlist_question);
	    quizlist_question.setText("【問題】\n" + quiz_text);

	    // Shuffles the four choices in place, so the A to D labels below follow the new order.
	    random(quiz_answer);

		quizlist_answer1 = (TextView)findViewById(R.id.book_quizlist_answer1);
		quizlist_answer1.setText("(A)　" + quiz_answer[0]);
		quizlist_answer2 = (TextView)findViewById(R.id.book_quizlist_answer2);
		quizlist_answer2.setText("(B)　" + quiz_answer[1]);
		quizlist_answer3 = (TextView)findViewById(R.id.book_quizlist_answer3);
		quizlist_answer3.setText("(C)　" + quiz_answer[2]);
		quizlist_answer4 = (TextView)findViewById(R.id.book_quizlist_answer4);
		quizlist_answer4.setText("(D)　" + quiz_answer[3]);

		if(sharedpref_sound.getBoolean("SE", false))
		{sp.play(seID2, 1.0f, 1.0f, 0, 0, 1);}

			// Back restores the prompt text, shows the main frame, hides the panel and rebuilds
			// the list. SetItem, still in mode 2, then sets back to return to the theme list
			// again.
			back = (Button)findViewById(R.id.book_back);
			back.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			TextView back_quili = (TextView)findViewById(R.id.book_quizlist_answer);
			back_quili.setText("※クリックして答えを表示");

			LinearLayout back_mf = (LinearLayout)findViewById(R.id.book_mainframe);
			back_mf.setVisibility(LinearLayout.VISIBLE);

			LinearLayout back_qd = (LinearLayout)findViewById(R.id.book_quiz_detail);
			back_qd.setVisibility(LinearLayout.INVISIBLE);

			SetItem();
			}});
	}

	/**
	 * Looks up one achievement by id, fills the detail panel and hides the main frame, then sets
	 * back to undo this.
	 */
	private void SetAchiDetail(int id){
	    SQLiteDatabase db = databaseHelper.getReadableDatabase();
	    String sql = "SELECT achievement_id, name, means, detail, img FROM achievement WHERE achievement_id= " + id;
	    Cursor cursor_achi_detail =  db.rawQuery(sql, null);
	    cursor_achi_detail.moveToFirst();
		// The heading joins achievement_id and name with a full-width colon, for example "5：N".
		achi_name = cursor_achi_detail.getString(0) + "：" + cursor_achi_detail.getString(1);
		achi_means = "【入手条件】\n" + cursor_achi_detail.getString(2);
		achi_detail = cursor_achi_detail.getString(3);
		cursor_achi_detail.close();
	    db.close();

		LinearLayout achi_detail_frame = (LinearLayout)findViewById(R.id.book_achi_detail);
	    achi_detail_frame.setVisibility(LinearLayout.VISIBLE);
	    LinearLayout mainframe = (LinearLayout)findViewById(R.id.book_mainframe);
	    mainframe.setVisibility(LinearLayout.INVISIBLE);

		TextView achilist_name = (TextView)findViewById(R.id.book_achilist_name);
	    achilist_name.setText(achi_name);

		TextView achilist_means = (TextView)findViewById(R.id.book_achilist_means);
	    achilist_means.setText(achi_means);

		TextView achilist_detail = (TextView)findViewById(R.id.book_achilist_detail);
	    achilist_detail.setText(achi_detail);

		ImageView achilist_img = (ImageView)findViewById(R.id.book_achilist_img);
	    // Uses the id as an index into ACHI_IMAGES, so the id has to lie between 0 and 30.
	    achilist_img.setBackgroundResource(ACHI_IMAGES[id]);


		// After closing the panel, SetItem runs in mode 4, which sets back to return to mode 0
		// again.
		Button back = (Button)findViewById(R.id.book_back);
		back.setOnClickListener(new OnClickListener(){
		public void onClick(View v){
		LinearLayout back_mf = (LinearLayout)findViewById(R.id.book_mainframe);
		back_mf.setVisibility(LinearLayout.VISIBLE);
		LinearLayout back_ad = (LinearLayout)findViewById(R.id.book_achi_detail);
		back_ad.setVisibility(LinearLayout.INVISIBLE);
		SetItem();
		}});
		if(sharedpref_sound.getBoolean("SE", false))
		{sp.play(seID2, 1.0f, 1.0f, 0, 0, 1);}
	}

	/**
	 * Counts rows only: the totals fill quiz_num and achi_num, and a count that equals the full
	 * size sets the matching flag to 1.
	 */
	public void MakeCompFlag(){

	    SQLiteDatabase db = databaseHelper.getReadableDatabase();
	    String sql1 = "SELECT _id FROM quiz WHERE _check= 1";
	    Cursor cursor1 =  db.rawQuery(sql1, null); //全部クリア
	    cursor1.moveToFirst();
	    quiz_num = cursor1.getCount();
	    // All quizzes count as complete only when exactly 300 rows are checked.
	    if(cursor1.getCount()==300){
	    	FLAG_COMP[0] = 1;
	    }else{
	    	FLAG_COMP[0] = 0;
	    }
	    cursor1.close();

	    for(int i = 0; i < 10; i++)
	    {
	    	// Themes 1 to 10 are queried one at a time, and a theme is complete when 30 of its
	    	// quizzes are checked.
	    	String sql2 = "SELECT _id FROM quiz WHERE theme_id=" + (i + 1) + " AND _check= 1";
	    	Cursor cursor2 =  db.rawQuery(sql2, null);
	    	cursor2.moveToFirst();
		   	if(cursor2.getCount()==30){
		    	FLAG_COMP[i + 1] = 1;
		    }else{
		    	FLAG_COMP[i + 1] = 0;
		    }
		   	cursor2.close();
	    }

	    String sql3 = "SELECT achievement_id FROM achievement WHERE _check= 1";
	    Cursor cursor3 =  db.rawQuery(sql3, null); //全部クリア
	    cursor3.moveToFirst();
	    achi_num = cursor3.getCount();
	    // All rewards count as complete when 31 achievements are checked, matching the 31 images
	    // in ACHI_IMAGES.
	    if(cursor3.getCount()==31){
	    	FLAG_COMP[11] = 1;
	    }else{
	    	FLAG_COMP[11] = 0;
	    }
	    cursor3.close();
		// One database is used for all twelve queries and closed once at the end.
		db.close();
	}

	//ランダム用
	private void random(String[] answers){
		// Swaps each slot in turn with a randomly chosen slot among all four, possibly itself, so
		// the array is reordered in place.
		Random rnd = new Random();
		int num = 4;
		int r;

		for (int i = 0; i < num; i++){
		r = rnd.nextInt(num);
		String tmp = answers[i];
		answers[i] = answers[r];
		answers[r] = tmp;
		}
	}

	@Override
	public void onDestroy()
	{
		// Each loaded sound is stopped and unloaded before the pool is released, and the pool is
		// not used after this point.
		sp.stop(seID1);
		sp.unload(seID1);

		sp.stop(seID2);
		sp.unload(seID2);
		sp.release();
		scrollview = null;
		// Drops the view references held by this activity before the superclass teardown.
		list = null;
		item = null;
		icon1 = null;
		text = null;
		button = null;
		gohome = null;
		comp = null;
		comp_quiz = null;
		quizlist_title = null;
		quizlist_question = null;
		quizlist_answer1 = null;
		quizlist_answer2 = null;
		quizlist_answer3 = null;
		quizlist_answer4 = null;
		QuizDetail = null;
		MainFrame = null;
		super.onDestroy();
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The hardware back key always returns to Home and closes this screen, whatever the mode,
	    // instead of going up one level as the on-screen back button does.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	goHome();
	        finish();
	        return false;
	    }
	    else{
	        return super.onKeyDown(keyCode, event);
	    }
	}

}
