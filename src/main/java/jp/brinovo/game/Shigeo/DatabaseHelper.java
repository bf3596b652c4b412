/*
 * Creates shigeo.db at version 1 the first time a caller opens it. onCreate walks TABLES in order:
 * it issues CREATE TABLE from each entry's name and column text, then LoadData inserts one row per
 * asset line, pairing each field with the header column at the same position. The constructor
 * keeps the Context because that first open, and with it onCreate and the asset reads, happens
 * after construction.
 */
package jp.brinovo.game.Shigeo;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The game's database. Each table is created and then filled from assets/<table>.tsv, whose first
 * line names the columns. save_num and junk start with row 1 dated "1111", which main reads as a
 * first launch; recycle starts empty.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Each entry pairs a table name, which is also the asset's base name, with its column
	 * definitions; array order is creation and load order.
	 */
	private static final String[][] TABLES = {
			{ "save_num", "_id INTEGER PRIMARY KEY, sige_bulb INTEGER, town_light INTEGER, charged_num INTEGER, charge_bulb INTEGER, dead_bulb INTEGER, update_date TEXT" },
			{ "junk", "_id INTEGER PRIMARY KEY, num INTEGER, date TEXT" },
			{ "recycle", "_id INTEGER PRIMARY KEY, date TEXT" },
			{ "theme_master", "_theme_id INTEGER PRIMARY KEY, name TEXT" },
			{ "ji_talk", "theme_id INTEGER, content TEXT" },
			{ "quiz", "_id INTEGER PRIMARY KEY, theme_id INTEGER, number INTEGER, title TEXT, question TEXT, answer TEXT, wrong_answer1 TEXT, wrong_answer2 TEXT, wrong_answer3 TEXT, _check INTEGER" },
			{ "achievement", "achievement_id INTEGER PRIMARY KEY, name TEXT, means TEXT, detail TEXT, img TEXT, _check INTEGER" }, };

	private Context context;

	public DatabaseHelper(Context context) {
		super(context, "shigeo.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String[] table : TABLES) {
			db.execSQL("CREATE TABLE " + table[0] + " (" + table[1] + ")");
			LoadData(db, table[0]);
		}
	}

	// データファイルの行を1件ずつ挿入する
	private void LoadData(SQLiteDatabase db, String table) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(table + ".tsv"), "UTF-8"));
			// An empty asset has no header line, so readLine returns null and this line throws.
			String[] columns = reader.readLine().split("\t");
			String line;
			while ((line = reader.readLine()) != null) {
				String[] values = line.split("\t");
				ContentValues cv = new ContentValues();
				for (int i = 0; i < columns.length; i++) {
					// Fields are stored as strings, which INTEGER columns convert through SQLite
					// type affinity. split drops trailing empty fields, so a line whose last
					// columns are blank runs this index past its values.
					cv.put(columns[i], values[i]);
				}
				db.insert(table, null, cv);
			}
			reader.close();
		} catch (IOException e) {
			// onCreate cannot throw IOException, so a missing or unreadable asset becomes an
			// unchecked failure of the open.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
