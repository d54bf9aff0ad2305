package com.valtatra.search.hotwords.db;

import android.content.Context;

import com.valtatra.greendao.HotWordsEntityDao;

public class HotWordsOpenHelper extends org.greenrobot.greendao.a.b {

	HotWordsOpenHelper(Context context, String name, int version) {
		super(context, name, version);
	}

	@Override
	public void a(org.greenrobot.greendao.a.a db) {
		// The superclass step runs first; the hot-word table and trigger are then built by hand.
		super.a(db);

		createHotWordsTable(db);
	}


	@Override
	public void a(org.greenrobot.greendao.a.a db, int oldVersion, int newVersion) {
		// Nothing beyond the superclass runs on upgrade, so a schema change here needs its own
		// migration step.
		super.a(db, oldVersion, newVersion);

	}

	/**
	 * 创建热词表（已存在则先删除）
	 * @param db
	 */
	private void createHotWordsTable(org.greenrobot.greendao.a.a db) {
		// The table is dropped first so creation never fails on an existing table. Any rows
		// already in it are lost.
		db.a("DROP TABLE IF EXISTS HOT_WORDS_ENTITY");
		// The trigger fires after any update of the display column and starts a new display round
		// per type. For type 0, rows already searched are left out of the count. Example: three
		// type-0 rows with one searched; once the other two show display 1, all three go back to
		// 0. For type 1 the search flag is ignored, and the reset waits until every type-1 row
		// shows 1.
		db.a("CREATE TABLE HOT_WORDS_ENTITY" +
				"(" +
				HotWordsEntityDao.Properties.Id.e + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				HotWordsEntityDao.Properties.Title.e + " TEXT, " +//1
				HotWordsEntityDao.Properties.Url.e + " TEXT, " +//2
				HotWordsEntityDao.Properties.Icon.e + " INTEGER, " +//3
				HotWordsEntityDao.Properties.IsStatistics.e + " INTEGER, " +//4
				HotWordsEntityDao.Properties.JumpType.e + " INTEGER, " +//5
				HotWordsEntityDao.Properties.Display.e + " INTEGER, " +//6
				HotWordsEntityDao.Properties.Search.e + " INTEGER, " +//7
				HotWordsEntityDao.Properties.Type.e + " INTEGER);");//8

		// 触发器：某类型的热词都已显示过后，重置该类型的显示标记
		db.a("CREATE TRIGGER HOT_WORDS_ENTITY_TRIGGER" + " AFTER UPDATE "
				+ " OF " + HotWordsEntityDao.Properties.Display.e + " ON HOT_WORDS_ENTITY"
				+ " BEGIN  UPDATE HOT_WORDS_ENTITY SET " + HotWordsEntityDao.Properties.Display.e + " = 0"
				+ " " + " WHERE(("
				+ HotWordsEntityDao.Properties.Type.e + " = 0 AND (SELECT COUNT(*) FROM HOT_WORDS_ENTITY"
				+ " WHERE " + HotWordsEntityDao.Properties.Type.e + " = 0 AND "
				+ HotWordsEntityDao.Properties.Search.e + " != 1 AND "
				+ HotWordsEntityDao.Properties.Display.e + " = 0) = 0) "
				+ "OR ("
				+ HotWordsEntityDao.Properties.Type.e + " = 1 AND (SELECT COUNT(*) FROM HOT_WORDS_ENTITY"
				+ " WHERE " + HotWordsEntityDao.Properties.Type.e + " = 1 AND "
				+ HotWordsEntityDao.Properties.Display.e + " = 0) = 0)); "
				+ "END;");
	}
}
