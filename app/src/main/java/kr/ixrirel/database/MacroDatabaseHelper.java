/*
 * Keeps named filter presets ("macros") in a local SQLite file with two tables: MacroTable has one
 * row per macro (index, name, type) and MacroItemTable has one row per filter setting, linked to
 * its macro only by a matching macro_idx value. Reads open the database through
 * getReadableDatabase, while most write and lookup helpers take the SQLiteDatabase as a parameter,
 * so onUpgrade can call them with the database it is handed. SQLiteOpenHelper rejects a nested
 * getReadableDatabase call during an upgrade. Preset macros are stored with macro_type 1 and user
 * macros keep the default 0, which governs both the listing order and the user count. Each upgrade
 * branch makes sure the macro_type column exists, adds or swaps preset macros, and may rewrite
 * stored percentages, then ends by calling onCreate.
 */
package kr.ixrirel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import kr.ixrirel.filter.GPUImageFilterTools.FilterType;
import kr.ixrirel.util.Logger;
import kr.ixrirel.util.AspectParser;
import kr.ixrirel.model.FilterItem;
import kr.ixrirel.raltarix.R;

public class MacroDatabaseHelper extends SQLiteOpenHelper {
	private static String TAG = MacroDatabaseHelper.class.getSimpleName();
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions.
	 * onUpgrade acts only on the exact version pairs it lists, so a new version needs its own
	 * branch.
	 */
	private static final int DATABASE_VERSION = 6;
	/**
	 * Caps how many rows getAllMacros returns, after sorting. Example: with 7 user macros and 5
	 * presets, the list holds all 7 user macros (type 0 sorts first) and the 3 presets with the
	 * highest macro_idx.
	 */
	private static final int MACRO_LIMIT = 10;

	/**
	 * Set to true only in onCreate, which also runs at the end of every onUpgrade call.
	 */
	boolean created = false;

	/**
	 * Kept from the constructor for getString calls, which turn string resources into the macro
	 * names written and looked up by the preset and upgrade code.
	 */
	Context context;
	/**
	 * Holds the SQLiteDatabase passed to the most recent onCreate call and stays null until
	 * onCreate has run.
	 */
	SQLiteDatabase database = null;

	/**
	 * Joins the parts into one SQL string, each followed by a space. Example: buildSql("SELECT *",
	 * "FROM", "T") gives "SELECT * FROM T ", and the trailing space is always kept. Parts that
	 * already carry spaces, as in onCreate, produce doubled spaces, which SQLite accepts.
	 */
	public static String buildSql(String... params) {
		StringBuilder sql = new StringBuilder();

		for (String stringPart : params) {
			// A part that is exactly one single quote is appended with no space after it. Every
			// other part gets a trailing space.
			if ("'".equals(stringPart)) {
				sql.append(stringPart);
			} else {
				// "ORDER BY" gets a space on both sides so it stays apart from the part before it.
				if ("ORDER BY".equals(stringPart)) {
					sql.append(" ").append(stringPart).append(" ");
				} else {
					sql.append(stringPart).append(" ");
				}
			}
		}

		return sql.toString();
	}

	/**
	 * The file name and version go to SQLiteOpenHelper, which opens the file only on the first
	 * getReadableDatabase or getWritableDatabase call. That call may run onCreate or onUpgrade.
	 */
	public MacroDatabaseHelper(Context context) {
		super(context, "RaltaRixDB.sqlite", null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Writes five preset macros, each one a MacroTable row with macro_type 1 followed by eight
	 * filter items. Names come from string resources, so they are stored in the language active
	 * when this runs. Only onUpgrade calls this, so onCreate alone leaves the tables empty.
	 */
	private void populatePresetMacros(SQLiteDatabase pDatabase) {
		ArrayList<FilterItem> itemList = new ArrayList<FilterItem>();
		// aItem is only a scratch holder. Each list entry is a new FilterItem built from its
		// current values, so later setter calls leave earlier entries unchanged.
		FilterItem aItem = new FilterItem("", 0, 0, 0);

		// This resource string is stored as the macro name and is also the key
		// insertMacroItemByName uses to find the macro_idx for the items below.
		String presetName = context.getString(R.string.sc_filter_name_place_e);

		// 아이템 정의
		aItem.setFilterName(FilterType.BRIGHTNESS.toString());
		// filter_type numbers follow the 0 to 7 list above insertMacroItemByName. Brightness is 0
		// in every preset.
		aItem.setFilterType(0);
		aItem.setFilterPercentage(55);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.CONTRAST.toString());
		aItem.setFilterType(1);
		aItem.setFilterPercentage(55);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.SATURATION.toString());
		aItem.setFilterType(2);
		aItem.setFilterPercentage(40);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.TEMPERATURE.toString());
		aItem.setFilterType(3);
		aItem.setFilterPercentage(50);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.SHARPEN.toString());
		aItem.setFilterType(4);
		aItem.setFilterPercentage(10);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.EXPOSURE.toString());
		// Exposure is type 6 and white balance is type 5, so items are inserted in a different
		// order from their type numbers.
		aItem.setFilterType(6);
		aItem.setFilterPercentage(50);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.WHITEBALANCE.toString());
		aItem.setFilterType(5);
		aItem.setFilterPercentage(100);
		// White balance is the only item with a non-zero filter_color and a percentage of 100. The
		// int is stored as given.
		aItem.setFilterColor(-2441541);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.HD.toString());
		aItem.setFilterType(7);
		aItem.setFilterPercentage(33);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		// The macro row must be inserted before its items. insertMacroItemByName finds macro_idx
		// by name, and without this row every item would be stored with macro_idx -1.
		this.insertPresetMacro(presetName, pDatabase);

		// Each item runs its own name lookup, so one preset costs eight SELECTs plus eight
		// INSERTs.
		for (FilterItem item : itemList) {
			insertMacroItemByName(presetName, item.getFilterName(), item.getFilterType(), item.getFilterPercentage(), item.getFilterColor(), pDatabase);
		}
		// Emptying the list keeps the next preset from also receiving these eight items. Without
		// it, the second preset would get 16.
		itemList.clear();

		// The second preset reuses the same scratch item and list, with only percentages and the
		// white balance colour changed.
		presetName = context.getString(R.string.sc_filter_name_place_d);

		// 아이템 정의
		aItem.setFilterName(FilterType.BRIGHTNESS.toString());
		aItem.setFilterType(0);
		aItem.setFilterPercentage(62);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.CONTRAST.toString());
		aItem.setFilterType(1);
		aItem.setFilterPercentage(45);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.SATURATION.toString());
		aItem.setFilterType(2);
		aItem.setFilterPercentage(45);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.TEMPERATURE.toString());
		aItem.setFilterType(3);
		aItem.setFilterPercentage(50);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.SHARPEN.toString());
		aItem.setFilterType(4);
		aItem.setFilterPercentage(5);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.EXPOSURE.toString());
		aItem.setFilterType(6);
		aItem.setFilterPercentage(70);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.WHITEBALANCE.toString());
		aItem.setFilterType(5);
		aItem.setFilterPercentage(100);
		aItem.setFilterColor(-3287357);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.HD.toString());
		aItem.setFilterType(7);
		aItem.setFilterPercentage(33);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		// The second preset's macro row is inserted before its items here too, for the same name
		// lookup.
		this.insertPresetMacro(presetName, pDatabase);

		for (FilterItem item : itemList) {
			insertMacroItemByName(presetName, item.getFilterName(), item.getFilterType(), item.getFilterPercentage(), item.getFilterColor(), pDatabase);
		}
		itemList.clear();

		// The third preset follows the same pattern of insert the row, then insert the items by
		// name.
		presetName = context.getString(R.string.sc_filter_name_place_c);

		// 아이템 정의
		aItem.setFilterName(FilterType.BRIGHTNESS.toString());
		aItem.setFilterType(0);
		aItem.setFilterPercentage(60);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.CONTRAST.toString());
		aItem.setFilterType(1);
		aItem.setFilterPercentage(45);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.SATURATION.toString());
		aItem.setFilterType(2);
		aItem.setFilterPercentage(40);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.TEMPERATURE.toString());
		aItem.setFilterType(3);
		aItem.setFilterPercentage(50);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.SHARPEN.toString());
		aItem.setFilterType(4);
		aItem.setFilterPercentage(5);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.EXPOSURE.toString());
		aItem.setFilterType(6);
		aItem.setFilterPercentage(60);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.WHITEBALANCE.toString());
		aItem.setFilterType(5);
		aItem.setFilterPercentage(100);
		aItem.setFilterColor(-3819103);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.HD.toString());
		aItem.setFilterType(7);
		aItem.setFilterPercentage(33);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		this.insertPresetMacro(presetName, pDatabase);

		for (FilterItem item : itemList) {
			insertMacroItemByName(presetName, item.getFilterName(), item.getFilterType(), item.getFilterPercentage(), item.getFilterColor(), pDatabase);
		}
		itemList.clear();

		// The fourth preset again writes eight items, with its own percentages and white balance
		// colour.
		presetName = context.getString(R.string.sc_filter_name_place_b);

		// 아이템 정의
		aItem.setFilterName(FilterType.BRIGHTNESS.toString());
		aItem.setFilterType(0);
		aItem.setFilterPercentage(55);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.CONTRAST.toString());
		aItem.setFilterType(1);
		aItem.setFilterPercentage(50);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.SATURATION.toString());
		aItem.setFilterType(2);
		aItem.setFilterPercentage(45);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.TEMPERATURE.toString());
		aItem.setFilterType(3);
		aItem.setFilterPercentage(50);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.SHARPEN.toString());
		aItem.setFilterType(4);
		aItem.setFilterPercentage(5);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.EXPOSURE.toString());
		aItem.setFilterType(6);
		aItem.setFilterPercentage(55);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.WHITEBALANCE.toString());
		aItem.setFilterType(5);
		aItem.setFilterPercentage(100);
		aItem.setFilterColor(-1321554);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.HD.toString());
		aItem.setFilterType(7);
		aItem.setFilterPercentage(33);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		this.insertPresetMacro(presetName, pDatabase);

		for (FilterItem item : itemList) {
			insertMacroItemByName(presetName, item.getFilterName(), item.getFilterType(), item.getFilterPercentage(), item.getFilterColor(), pDatabase);
		}
		itemList.clear();

		// This last preset's name is the one the version 4 to 6 and 5 to 6 upgrades check with
		// macroExists to decide whether to call this method.
		presetName = context.getString(R.string.sc_filter_name_place_a);

		// 아이템 정의
		aItem.setFilterName(FilterType.BRIGHTNESS.toString());
		aItem.setFilterType(0);
		aItem.setFilterPercentage(65);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.CONTRAST.toString());
		aItem.setFilterType(1);
		aItem.setFilterPercentage(44);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.SATURATION.toString());
		aItem.setFilterType(2);
		aItem.setFilterPercentage(45);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.TEMPERATURE.toString());
		aItem.setFilterType(3);
		aItem.setFilterPercentage(50);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.SHARPEN.toString());
		aItem.setFilterType(4);
		aItem.setFilterPercentage(10);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.EXPOSURE.toString());
		aItem.setFilterType(6);
		aItem.setFilterPercentage(65);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.WHITEBALANCE.toString());
		aItem.setFilterType(5);
		aItem.setFilterPercentage(100);
		aItem.setFilterColor(-4276556);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		aItem.setFilterName(FilterType.HD.toString());
		aItem.setFilterType(7);
		aItem.setFilterPercentage(33);
		aItem.setFilterColor(0);
		itemList.add(new FilterItem(aItem.getFilterName(), aItem.getFilterType(), aItem.getFilterPercentage(), aItem.getFilterColor()));

		this.insertPresetMacro(presetName, pDatabase);

		for (FilterItem item : itemList) {
			insertMacroItemByName(presetName, item.getFilterName(), item.getFilterType(), item.getFilterPercentage(), item.getFilterColor(), pDatabase);
		}
		// After this final clear the list is discarded. All five macros and their forty items were
		// written to pDatabase.
		itemList.clear();
	}

	// filterType : 0 ~ 7 : brightness, contrast, saturation, temperature,
	// sharpening, white balance, exposure, hd
	public int insertMacroItemByName(String macroName, String filterName, int filterType, int filterPercentage, int filterColor,
	        SQLiteDatabase pDatabase) {
		// LIMIT 1 picks a single row if the name is stored more than once. Which row wins is not
		// fixed, because there is no ORDER BY.
		String selectQuery = "select macro_idx from MacroTable where macro_name = ? LIMIT 1";

		int macroIdx = -1;
		Cursor cursor = pDatabase.rawQuery(selectQuery, new String[] { String.valueOf(macroName) });
		// On an empty result moveToFirst returns false, and getInt below throws
		// CursorIndexOutOfBoundsException, which is caught and leaves -1.
		cursor.moveToFirst();
		try {
			macroIdx = cursor.getInt(0);
		} catch (NullPointerException | CursorIndexOutOfBoundsException e) {
			macroIdx = -1;
		}

		// The cursor is closed before the insert so it is not held open during the write.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		// The item is inserted even when the lookup failed, in which case it is stored with
		// macro_idx -1.
		ContentValues values = new ContentValues();
		values.put("macro_idx", macroIdx);
		values.put("filter_name", filterName);
		values.put("filter_type", filterType);
		values.put("filter_percentage", filterPercentage);
		values.put("filter_color", filterColor);

		// Inserting Row
		pDatabase.insert("MacroItemTable", null, values);

		values.clear();

		// Returns the macro_idx used for the row, or -1 when no macro had that name.
		return macroIdx;
	}

	// 전체 매크로를 가져온다.
	public ArrayList<MacroTableBean> getAllMacros() {
		MacroTableBean row = null;
		int macroIdx = -1;

		// Sort example: user rows (type 0) come first, newest macro_idx first, then presets (type
		// 1). The LIMIT clause is built from MACRO_LIMIT.
		String selectQuery = "SELECT * FROM MacroTable ORDER BY macro_type ASC, macro_idx DESC LIMIT " + MACRO_LIMIT;

		// This call may create or upgrade the database first, which runs onCreate or onUpgrade on
		// the same helper.
		SQLiteDatabase db = this.getReadableDatabase();

		// 데이터 구조 업데이트
		if (this.hasColumn(db, "MacroTable", "macro_type") == false) {
			Logger.log(TAG, "MacroTable.MACRO_TYPE : 없음");

			try {
				String sql = "ALTER TABLE MacroTable ADD COLUMN macro_type INTEGER DEFAULT 0";
				// Any SQLiteException from the ALTER is swallowed, so the query below runs whether
				// or not the column was added.
				db.execSQL(sql);
			} catch (SQLiteException e) {
			}
		}

		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<MacroTableBean> list = new ArrayList<MacroTableBean>();

		// An empty table makes moveToFirst return false and the method returns an empty list.
		if (cursor.moveToFirst()) {
			do {
				row = new MacroTableBean();
				macroIdx = cursor.getInt(cursor.getColumnIndexOrThrow("macro_idx"));
				row.setMacroIdx(macroIdx);
				row.setMacroName(cursor.getString(cursor.getColumnIndexOrThrow("macro_name")));
				row.setMacroType(cursor.getInt(cursor.getColumnIndexOrThrow("macro_type")));

				// Adding macro to list
				list.add(row);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	// macroIdx에 해당하는 매크로의 아이템을 가져온다.
	public ArrayList<MacroItem> getMacroItems(int macroIdx) {
		// macroIdx is an int concatenated into the SQL. There is no ORDER BY, so items come back
		// in whatever order SQLite returns them.
		String selectQuery = "SELECT * FROM MacroItemTable WHERE macro_idx = " + macroIdx;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<MacroItem> list = new ArrayList<MacroItem>();

		// With no matching items, moveToFirst is false and the list stays empty.
		if (cursor.moveToFirst()) {
			do {
				MacroItem row = new MacroItem();
				row.setMacroIdx(cursor.getInt(cursor.getColumnIndexOrThrow("macro_idx")));
				row.setFilterName(cursor.getString(cursor.getColumnIndexOrThrow("filter_name")));
				row.setFilterType(cursor.getInt(cursor.getColumnIndexOrThrow("filter_type")));
				row.setFilterPercentage(cursor.getInt(cursor.getColumnIndexOrThrow("filter_percentage")));
				row.setFilterColor(cursor.getInt(cursor.getColumnIndexOrThrow("filter_color")));

				// Adding item to list
				list.add(row);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	// macroName에 해당하는 row를 가져온다.
	public MacroTableBean getMacroByName(String macroName) {
		// The name is bound as a parameter, so quotes inside it need no escaping.
		String selectQuery = "SELECT * FROM MacroTable WHERE macro_name = ? LIMIT 1";
		Cursor cursor = null;
		MacroTableBean macro = null;

		SQLiteDatabase db = this.getReadableDatabase();
		cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(macroName) });

		// The result of moveToFirst is ignored. A missing row surfaces as
		// CursorIndexOutOfBoundsException on the first getInt.
		cursor.moveToFirst();

		// Returns null when no row matches. A missing macro_type column would instead throw
		// IllegalArgumentException from getColumnIndexOrThrow, which this catch does not handle.
		try {
			macro = new MacroTableBean();
			macro.setMacroIdx(cursor.getInt(cursor.getColumnIndexOrThrow("macro_idx")));
			macro.setMacroName(cursor.getString(cursor.getColumnIndexOrThrow("macro_name")));
			macro.setMacroType(cursor.getInt(cursor.getColumnIndexOrThrow("macro_type")));
		} catch (NullPointerException | CursorIndexOutOfBoundsException e) {
			macro = null;
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return macro;
	}

	// 해당 idx를 가진 매크로 아이템들을 모두 삭제한다.
	public void deleteMacroItems(int macroIdx, SQLiteDatabase db) {
		// Deleting row with idx
		db.delete("MacroItemTable", "macro_idx=?", new String[] { String.valueOf(macroIdx) });
	}

	// 하나의 매크로 아이템을 삽입한다.
	public void insertMacroItem(int macroIdx, String filterName, int pos, int filterPercentage, int filterColor, SQLiteDatabase db) {
		// Unlike insertMacroItemByName, this takes macro_idx directly and performs no lookup, so
		// the caller must pass an index that exists.
		ContentValues values = new ContentValues();
		values.put("macro_idx", macroIdx);
		values.put("filter_name", filterName);
		// The value passed as pos is what gets stored in the filter_type column.
		values.put("filter_type", pos);
		values.put("filter_percentage", filterPercentage);
		values.put("filter_color", filterColor);

		// Inserting Row
		db.insert("MacroItemTable", null, values);

		values.clear();
	}

	// 해당 필터의 필터 퍼센티지 정보를 업데이트한다.
	public void updateFilterPercentage(String macroName, String filterName, int filterPercentage, SQLiteDatabase db) {
		// Resolves the macro name to macro_idx the same way insertMacroItemByName does, with -1
		// when the name is missing.
		String selectQuery = "select macro_idx from MacroTable where macro_name = ? LIMIT 1";

		int macroIdx = -1;
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(macroName) });
		cursor.moveToFirst();
		try {
			macroIdx = cursor.getInt(0);
		} catch (NullPointerException | CursorIndexOutOfBoundsException e) {
			macroIdx = -1;
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		ContentValues values = new ContentValues();
		values.put("filter_percentage", filterPercentage);

		// Both macro_idx and filter_name must match, and every matching row is updated. With
		// macroIdx -1 only items stored with -1 are changed.
		db.update("MacroItemTable", values, "macro_idx=?" + " AND " + "filter_name=?",
		        new String[] { AspectParser.asString(macroIdx), filterName });

		values.clear();
	}

	public boolean hasColumn(SQLiteDatabase sqLiteDatabase, String tableName, String columnName) {
		boolean found = false;
		String query = "PRAGMA table_info(" + tableName + ")";
		Cursor cursor = sqLiteDatabase.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			do {
				int index = cursor.getColumnIndex("name");
				if (index != -1) {
					String name = cursor.getString(index);

					// String.equals is case-sensitive, so "MACRO_TYPE" would not match a column
					// named "macro_type".
					if (name.equals(columnName)) {
						found = true;
					}
				}

			} while (cursor.moveToNext());
		}
		cursor.close();

		return found;
	}

	// 해당 이름의 매크로가 있는지 확인한다.
	public boolean macroExists(String macroName, SQLiteDatabase db) {
		// Takes the database as a parameter so onUpgrade can use it. Any matching row makes the
		// result true, however many duplicates exist.
		boolean exists = false;
		String selectQuery = "select DISTINCT  macro_name from MacroTable where macro_name = ?";

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(macroName) });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				exists = true;
			}
			cursor.close();
		}
		return exists;
	}

	/**
	 * Counts macros whose type is not 1. Example: 5 presets and 3 user macros give 3.
	 */
	public int countUserMacros() {
		int count = 0;

		// Rows with a NULL macro_type are not counted, because NULL <> 1 is not true. Rows from
		// insertMacro get the column default 0 and are counted.
		String selectQuery = "select count(*) from MacroTable WHERE  macro_type <> 1 ";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table.
		cursor.moveToFirst();
		try {
			count = cursor.getInt(0);
		} catch (NullPointerException e) {
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return count;
	}

	// 매크로타입을 가져온다.
	public int getMacroType(int macroIdx) {
		// The index is quoted as text. SQLite applies the INTEGER column's numeric affinity to the
		// literal, so '5' still matches macro_idx 5.
		String selectQuery = "select macro_type from MacroTable where macro_idx = '" + macroIdx + "' LIMIT 1";

		// A missing macro also returns 0, the same value as a user macro, so callers cannot tell
		// the two apart from the result.
		int macroType = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		try {
			macroType = cursor.getInt(0);
		} catch (NullPointerException e) {
		} catch (CursorIndexOutOfBoundsException e) {
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return macroType;
	}

	// macroIdx에 해당하는 row를 가져온다.
	public MacroTableBean getMacroById(String macroIdx) {
		// macroIdx arrives as a String and is bound as text. It is compared against the INTEGER
		// key with the same affinity conversion as getMacroType.
		String selectQuery = "SELECT * FROM MacroTable WHERE macro_idx = ? LIMIT 1";
		Cursor cursor = null;
		MacroTableBean macro = null;

		SQLiteDatabase db = this.getReadableDatabase();
		cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(macroIdx) });

		cursor.moveToFirst();

		// Returns null when no row matches the index.
		try {
			macro = new MacroTableBean();
			macro.setMacroIdx(cursor.getInt(cursor.getColumnIndexOrThrow("macro_idx")));
			macro.setMacroName(cursor.getString(cursor.getColumnIndexOrThrow("macro_name")));
			macro.setMacroType(cursor.getInt(cursor.getColumnIndexOrThrow("macro_type")));
		} catch (NullPointerException e) {
			macro = null;
		} catch (CursorIndexOutOfBoundsException e) {
			macro = null;
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return macro;
	}

	// 이름을 갖는 매크로 행을 삽입한다.
	public void insertMacro(String macroName, SQLiteDatabase db) {
		// Only the name is set. macro_idx is assigned by SQLite because it is the INTEGER PRIMARY
		// KEY, and macro_type takes its column default of 0. Nothing checks for an existing name,
		// so callers use macroExists for that.
		ContentValues values = new ContentValues();
		values.put("macro_name", macroName);

		// Inserting Row
		db.insert("MacroTable", null, values);

		values.clear();
	}

	// 이름을 갖는 시스템 매크로 행을 삽입한다.
	public void insertPresetMacro(String macroName, SQLiteDatabase db) {
		// Type 1 keeps this row out of countUserMacros and places it after user macros in
		// getAllMacros.
		ContentValues values = new ContentValues();
		values.put("macro_name", macroName);
		values.put("macro_type", 1);

		// Inserting Row
		db.insert("MacroTable", null, values);

		values.clear();
	}

	// 매크로 이름으로 macro_idx를 가져온다.
	public int getMacroIdByName(String macroName, SQLiteDatabase db) {
		// Returns -1 when no macro has this name. With duplicates, one matching index is returned.
		String selectQuery = "select macro_idx from MacroTable where macro_name = ? LIMIT 1";

		int macroIdx = -1;
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(macroName) });
		cursor.moveToFirst();
		try {
			macroIdx = cursor.getInt(0);
		} catch (NullPointerException | CursorIndexOutOfBoundsException e) {
			macroIdx = -1;
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return macroIdx;
	}

	// 해당 idx를 가진 매크로를 지운다.
	public void deleteMacro(String idx, SQLiteDatabase db) {
		// Deleting row with idx
		db.delete("MacroTable", "macro_idx=?", new String[] { idx });

		// 관련 아이템 모두 삭제
		db.delete("MacroItemTable", "macro_idx=?", new String[] { idx });
	}

	/**
	 * Runs when the database file is first created and again at the end of every onUpgrade. IF NOT
	 * EXISTS makes the later calls leave existing tables and data untouched.
	 */
	@Override
	public void onCreate(SQLiteDatabase pDatabase) {
		long start = 0;
		long end = 0;

		start = Calendar.getInstance().getTimeInMillis();

		// Set on every onCreate run, including the one called from onUpgrade.
		created = true;

		database = pDatabase;

		// ## 1. Create Macro table
		String macro = MacroDatabaseHelper.buildSql("CREATE TABLE IF NOT EXISTS ", "MacroTable", "(",
		        "macro_idx", " INTEGER PRIMARY KEY, ", "macro_name", " VARCHAR, ",
		        "macro_type", " INTEGER DEFAULT 0)");

		// Because macro_idx is INTEGER PRIMARY KEY, rows inserted without it receive the next
		// rowid as their index.
		pDatabase.execSQL(macro);
		Log.i("Helper", macro);

		// ## 2. Create MacroItem table
		String item = MacroDatabaseHelper.buildSql("CREATE TABLE IF NOT EXISTS", "MacroItemTable", "(",
		        "macro_idx", " INTEGER, ", "filter_name", " VARCHAR, ",
		        "filter_type", " INTEGER, ", "filter_percentage", " INTEGER, ",
		        "filter_color", " INTERGER )");
		// MacroItemTable has no key or constraint. Items are tied to a macro only by equal
		// macro_idx values, so duplicates are allowed and deleting a macro row does not remove its
		// items unless deleteMacro is used.
		pDatabase.execSQL(item);
		Log.i("Helper", item);

		// The elapsed milliseconds for creating both tables are written to the debug log.
		end = Calendar.getInstance().getTimeInMillis();
		Log.d(TAG, "ProfileActivity.onResume() - " + (end - start) + " ms");
	}

	/**
	 * Branches match exact (old, new) pairs. A pair not listed, such as 1 to 6, runs no branch and
	 * only reaches the onCreate call at the end.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase pDatabase, int pOldVersion, int pNewVersion) {
		Logger.log(TAG, "onUpgrade pOldVersion : " + pOldVersion);
		Logger.log(TAG, "onUpgrade pNewVersion : " + pNewVersion);

		// 1 to 2 adds the column, ignoring the error if it already exists, then always seeds the
		// presets.
		if (pOldVersion == 1 && pNewVersion == 2) {
			try {
				String sql = "ALTER TABLE MacroTable ADD COLUMN macro_type INTEGER DEFAULT 0";
				pDatabase.execSQL(sql);
			} catch (SQLiteException e) {
			}

			populatePresetMacros(pDatabase);
		} else if (pOldVersion == 2 && pNewVersion == 3) {

			// 데이터 구조 업데이트
			if (this.hasColumn(pDatabase, "MacroTable", "macro_type") == false) {
				Logger.log(TAG, "MacroTable.MACRO_TYPE : 없음");

				try {
					String sql = "ALTER TABLE MacroTable ADD COLUMN macro_type INTEGER DEFAULT 0";
					pDatabase.execSQL(sql);
				} catch (SQLiteException e) {
				}
			}

			// 2 to 3 only sets the stored exposure percentage to 55 for the macro named by
			// sc_filter_name_l_yellow, looked up by its current localized name.
			updateFilterPercentage(context.getString(R.string.sc_filter_name_l_yellow), FilterType.EXPOSURE.toString(), 55, pDatabase);

		} else if (pOldVersion == 1 && pNewVersion == 3) {

			// 데이터 구조 업데이트
			if (this.hasColumn(pDatabase, "MacroTable", "macro_type") == false) {
				Logger.log(TAG, "MacroTable.MACRO_TYPE : 없음");

				try {
					String sql = "ALTER TABLE MacroTable ADD COLUMN macro_type INTEGER DEFAULT 0";
					pDatabase.execSQL(sql);
				} catch (SQLiteException e) {
				}
			}

			// Seeding is skipped when a macro with the sc_filter_name_l_yellow name already
			// exists.
			if (this.macroExists(context.getString(R.string.sc_filter_name_l_yellow), pDatabase) == false) {
				populatePresetMacros(pDatabase);
			}
		} else if (pOldVersion == 3 && pNewVersion == 4) {

			// 데이터 구조 업데이트
			if (this.hasColumn(pDatabase, "MacroTable", "macro_type") == false) {
				Logger.log(TAG, "MacroTable.MACRO_TYPE : 없음");

				try {
					String sql = "ALTER TABLE MacroTable ADD COLUMN macro_type INTEGER DEFAULT 0";
					pDatabase.execSQL(sql);
				} catch (SQLiteException e) {
				}
			}

			// The same seed check as the 1 to 3 branch.
			if (this.macroExists(context.getString(R.string.sc_filter_name_l_yellow), pDatabase) == false) {
				populatePresetMacros(pDatabase);
			}

			// Both updates share one try, so an exception in the first skips the second.
			try {
				ContentValues values = new ContentValues();
				// HD 필터 퍼센트 변경
				values.put("filter_percentage", 90);
				// The only condition is filter_name, so every macro's HD items, user and preset
				// alike, are set to 90. SHARPEN items below are set to 0 the same way.
				pDatabase.update("MacroItemTable", values, "filter_name=?",
				        new String[] { FilterType.HD.toString() });
				values.clear();

				// 샤픈 필터 퍼센트 변경
				values.put("filter_percentage", 0);
				pDatabase.update("MacroItemTable", values, "filter_name=?",
				        new String[] { FilterType.SHARPEN.toString() });
				values.clear();
			} catch (SQLiteException e) {
			}
		} else if (pOldVersion == 4 && pNewVersion == 5) {
			// 데이터 구조 업데이트
			if (this.hasColumn(pDatabase, "MacroTable", "macro_type") == false) {
				Logger.log(TAG, "MacroTable.MACRO_TYPE : 없음");

				try {
					String sql = "ALTER TABLE MacroTable ADD COLUMN macro_type INTEGER DEFAULT 0";
					pDatabase.execSQL(sql);
				} catch (SQLiteException e) {
				}
			}

			// 4 to 5 repeats the 3 to 4 steps: the column check, the seed check, then the HD and
			// SHARPEN rewrites.
			if (this.macroExists(context.getString(R.string.sc_filter_name_l_yellow), pDatabase) == false) {
				populatePresetMacros(pDatabase);
			}

			// Again both updates apply to all macros and sit in one try block.
			try {
				ContentValues values = new ContentValues();
				// HD 필터 퍼센트 변경
				values.put("filter_percentage", 90);
				pDatabase.update("MacroItemTable", values, "filter_name=?",
				        new String[] { FilterType.HD.toString() });
				values.clear();

				// 샤픈 필터 퍼센트 변경
				values.put("filter_percentage", 0);
				pDatabase.update("MacroItemTable", values, "filter_name=?",
				        new String[] { FilterType.SHARPEN.toString() });
				values.clear();
			} catch (SQLiteException e) {
			}

		} else if (pOldVersion == 4 && pNewVersion == 6) {
			// 데이터 구조 업데이트
			if (this.hasColumn(pDatabase, "MacroTable", "macro_type") == false) {
				Logger.log(TAG, "MacroTable.MACRO_TYPE : 없음");

				try {
					String sql = "ALTER TABLE MacroTable ADD COLUMN macro_type INTEGER DEFAULT 0";
					pDatabase.execSQL(sql);
				} catch (SQLiteException e) {
				}
			}

			// 레벨 매크로 삭제 후 플레이스 매크로 삽입
			if (this.macroExists(context.getString(R.string.sc_filter_name_l_yellow), pDatabase) == true) {
				// macroExists has just returned true, so the index lookup finds a row. deleteMacro
				// removes both the MacroTable row and every item with that index.
				this.deleteMacro(AspectParser.asString(this.getMacroIdByName(context.getString(R.string.sc_filter_name_l_yellow), pDatabase)),
				        pDatabase);
			}

			if (this.macroExists(context.getString(R.string.sc_filter_name_m_yellow), pDatabase) == true) {
				this.deleteMacro(AspectParser.asString(this.getMacroIdByName(context.getString(R.string.sc_filter_name_m_yellow), pDatabase)),
				        pDatabase);
			}

			if (this.macroExists(context.getString(R.string.sc_filter_name_h_yellow), pDatabase) == true) {
				this.deleteMacro(AspectParser.asString(this.getMacroIdByName(context.getString(R.string.sc_filter_name_h_yellow), pDatabase)),
				        pDatabase);
			}

			// Presets are added only if no macro with the sc_filter_name_place_a name is stored
			// yet.
			if (this.macroExists(context.getString(R.string.sc_filter_name_place_a), pDatabase) == false) {
				populatePresetMacros(pDatabase);
			}

		} else if (pOldVersion == 5 && pNewVersion == 6) {
			// 데이터 구조 업데이트
			if (this.hasColumn(pDatabase, "MacroTable", "macro_type") == false) {
				Logger.log(TAG, "MacroTable.MACRO_TYPE : 없음");

				try {
					String sql = "ALTER TABLE MacroTable ADD COLUMN macro_type INTEGER DEFAULT 0";
					pDatabase.execSQL(sql);
				} catch (SQLiteException e) {
				}
			}

			// 레벨 매크로 삭제 후 플레이스 매크로 삽입
			if (this.macroExists(context.getString(R.string.sc_filter_name_l_yellow), pDatabase) == true) {
				// 5 to 6 performs the same deletions and seeding as 4 to 6, without changing any
				// percentages.
				this.deleteMacro(AspectParser.asString(this.getMacroIdByName(context.getString(R.string.sc_filter_name_l_yellow), pDatabase)),
				        pDatabase);
			}

			if (this.macroExists(context.getString(R.string.sc_filter_name_m_yellow), pDatabase) == true) {
				this.deleteMacro(AspectParser.asString(this.getMacroIdByName(context.getString(R.string.sc_filter_name_m_yellow), pDatabase)),
				        pDatabase);
			}

			if (this.macroExists(context.getString(R.string.sc_filter_name_h_yellow), pDatabase) == true) {
				this.deleteMacro(AspectParser.asString(this.getMacroIdByName(context.getString(R.string.sc_filter_name_h_yellow), pDatabase)),
				        pDatabase);
			}

			// The same place_a check as above, so presets are not inserted twice when they already
			// exist.
			if (this.macroExists(context.getString(R.string.sc_filter_name_place_a), pDatabase) == false) {
				populatePresetMacros(pDatabase);
			}
		}

		// Called after every branch, including unmatched version pairs. Existing tables are kept,
		// and a table that does not yet exist is created.
		onCreate(pDatabase);
	}
}
