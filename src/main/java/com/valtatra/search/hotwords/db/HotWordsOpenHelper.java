/*
 * Builds the hot word table the first time the database is created, then attaches a trigger that
 * recycles display flags. Column names come from the generated DAO's properties, so the SQL uses
 * the same names as the entity mapping. Upgrades only call the base implementation.
 */
package com.valtatra.search.hotwords.db;

import android.content.Context;

import com.valtatra.greendao.HotWordsEntityDao;

public class HotWordsOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

	HotWordsOpenHelper(Context context, String name, int version) {
		super(context, name, version);
	}

	@Override
	public void onCreate(org.greenrobot.greendao.database.Database db) {
		super.onCreate(db);

		createHotWordsTable(db);
	}


	@Override
	public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);

	}

	/**
	 * 创建热词表（已存在则先删除）
	 * @param db
	 */
	private void createHotWordsTable(org.greenrobot.greendao.database.Database db) {
		// Dropping first means creation always starts from an empty table, with the columns the
		// trigger refers to.
		db.execSQL("DROP TABLE IF EXISTS HOT_WORDS_ENTITY");
		// The trigger that follows runs after any UPDATE whose SET list includes display. Type 0
		// resets every row to display 0 once no row is both unsearched and undisplayed. For
		// example, take three type-0 rows with one searched: after the other two are displayed,
		// all three return to 0. Type 1 resets once none of its rows is undisplayed, searched or
		// not. Other type values are never reset.
		db.execSQL("CREATE TABLE HOT_WORDS_ENTITY" +
				"(" +
				HotWordsEntityDao.Properties.Id.columnName + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				HotWordsEntityDao.Properties.Title.columnName + " TEXT, " +//1
				HotWordsEntityDao.Properties.Url.columnName + " TEXT, " +//2
				HotWordsEntityDao.Properties.Icon.columnName + " INTEGER, " +//3
				HotWordsEntityDao.Properties.IsStatistics.columnName + " INTEGER, " +//4
				HotWordsEntityDao.Properties.JumpType.columnName + " INTEGER, " +//5
				HotWordsEntityDao.Properties.Display.columnName + " INTEGER, " +//6
				HotWordsEntityDao.Properties.Search.columnName + " INTEGER, " +//7
				HotWordsEntityDao.Properties.Type.columnName + " INTEGER);");//8

		// 触发器：某类型的热词都已显示过后，重置该类型的显示标记
		db.execSQL("CREATE TRIGGER HOT_WORDS_ENTITY_TRIGGER" + " AFTER UPDATE "
				+ " OF " + HotWordsEntityDao.Properties.Display.columnName + " ON HOT_WORDS_ENTITY"
				+ " BEGIN  UPDATE HOT_WORDS_ENTITY SET " + HotWordsEntityDao.Properties.Display.columnName + " = 0"
				+ " " + " WHERE(("
				+ HotWordsEntityDao.Properties.Type.columnName + " = 0 AND (SELECT COUNT(*) FROM HOT_WORDS_ENTITY"
				+ " WHERE " + HotWordsEntityDao.Properties.Type.columnName + " = 0 AND "
				+ HotWordsEntityDao.Properties.Search.columnName + " != 1 AND "
				+ HotWordsEntityDao.Properties.Display.columnName + " = 0) = 0) "
				+ "OR ("
				+ HotWordsEntityDao.Properties.Type.columnName + " = 1 AND (SELECT COUNT(*) FROM HOT_WORDS_ENTITY"
				+ " WHERE " + HotWordsEntityDao.Properties.Type.columnName + " = 1 AND "
				+ HotWordsEntityDao.Properties.Display.columnName + " = 0) = 0)); "
				+ "END;");
	}
}
