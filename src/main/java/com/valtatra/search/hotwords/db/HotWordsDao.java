/*
 * Stores hot words in a local SQLite table through greenDAO and tracks two flags on each row:
 * displayed and searched. One lazily created instance opens the database once. If that setup
 * throws, the DAO field stays null, and each data method then does nothing or returns an empty or
 * null result. Callers save a converted batch, then use queryHotWords to page out rows of a type
 * with both flags at 0, then mark rows displayed or searched. getSearchedTitles supplies the set
 * that HotWordModel.convert uses to carry search marks into a new batch.
 */
package com.valtatra.search.hotwords.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valtatra.common.AppContext;
import com.valtatra.greendao.DaoMaster;
import com.valtatra.greendao.HotWordsEntityDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;

public class HotWordsDao {

	/**
	 * volatile so that the double-checked lock in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile HotWordsDao instance;

	/**
	 * Null when the constructor's database setup threw; every data method checks it before use.
	 */
	private HotWordsEntityDao hotWordsDao;

	private HotWordsDao() {
		try {
			// The first getWritableDatabase on a new file runs the helper's onCreate, which builds
			// the table and its display-reset trigger.
			HotWordsOpenHelper helper = new HotWordsOpenHelper(AppContext.getContext(), "hot_words.db", 1);
			SQLiteDatabase db = helper.getWritableDatabase();
			hotWordsDao = new DaoMaster(db).newSession().getHotWordsEntityDao();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static HotWordsDao getInstance() {
		if (instance == null) {
			synchronized (HotWordsDao.class) {
				if (instance == null) {
					instance = new HotWordsDao();
				}
			}
		}
		return instance;
	}

	/**
	 * Inserts the whole batch in one transaction. The table has no unique title constraint, so
	 * saving the same titles twice stores each title twice, each row with its own autoincrement
	 * id.
	 */
	public void saveHotWords(List<HotWordsEntity> hotWords) {
		if (hotWords != null && !hotWords.isEmpty() && hotWordsDao != null) {
			try {
				hotWordsDao.insertInTx(hotWords);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Matches stored rows by title, not by id, so every row with that title is flagged searched,
	 * for example the same word saved under two types. A null entity or an empty title does
	 * nothing.
	 */
	public void markSearched(HotWordsEntity hotWordsEntity) {
		if (hotWordsEntity != null && !TextUtils.isEmpty(hotWordsEntity.getTitle()) && hotWordsDao != null) {
			List<HotWordsEntity> entities = null;
			try {
				entities = hotWordsDao.queryBuilder().where(HotWordsEntityDao.Properties.Title.eq(hotWordsEntity.getTitle()))
						.list();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (entities != null && !entities.isEmpty()) {
				for (HotWordsEntity searched : entities) {
					searched.setSearch(HotWordsEntity.FLAG_SEARCHED);
				}
				try {
					hotWordsDao.updateInTx(entities);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null, not an empty set, when the DAO is missing, the query fails or no row is
	 * flagged; HotWordModel.convert accepts that null.
	 */
	public Set<String> getSearchedTitles() {
		if (hotWordsDao == null) {
			return null;
		}
		List<HotWordsEntity> searchedList = null;
		try {
			searchedList = hotWordsDao.queryBuilder().where(HotWordsEntityDao.Properties.Search.eq(1)).list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Set<String> searchedTitles = null;
		if (searchedList != null && !searchedList.isEmpty()) {
			searchedTitles = new HashSet<>();
			for (HotWordsEntity entity : searchedList) {
				searchedTitles.add(entity.title);
			}
		}
		return searchedTitles;
	}

	/**
	 * Removes every row with one DELETE statement while leaving already loaded entity objects
	 * attached to the session.
	 */
	public void clear() {
		QueryBuilder<HotWordsEntity> queryBuilder = null;
		if (hotWordsDao == null) {
			return;
		}
		try {
			queryBuilder = hotWordsDao.queryBuilder();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (queryBuilder == null) {
			return;
		}
		queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Clears the searched flag on all flagged rows in one transaction, which makes those titles
	 * eligible for queryHotWords again.
	 */
	public void resetSearched() {
		if (hotWordsDao == null) {
			return;
		}
		List<HotWordsEntity> searchedList = null;
		try {
			searchedList = hotWordsDao.queryBuilder().where(HotWordsEntityDao.Properties.Search.eq(1)).list();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (searchedList != null && !searchedList.isEmpty()) {
			for (HotWordsEntity entity : searchedList) {
				entity.setSearch(HotWordsEntity.FLAG_UNSEARCHED);
			}
			try {
				hotWordsDao.updateInTx(searchedList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The lookup is by primary key, so unique() sees at most one row; the result is null when
	 * nothing matches or the query throws.
	 */
	public HotWordsEntity findById(long id) {
		if (hotWordsDao == null) {
			return null;
		}
		HotWordsEntity entity = null;
		try {
			HotWordsEntity result = hotWordsDao.queryBuilder()
					.where(HotWordsEntityDao.Properties.Id.eq((Object) id))
					.build()
					.unique();
			if (result != null) {
				entity = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Sets the flag on the passed object and writes the entity back by its id. That update fires
	 * the table trigger, which can reset display on every row of the same type.
	 */
	public void markDisplayed(HotWordsEntity hotWordsEntity) {
		if (hotWordsEntity != null && hotWordsDao != null) {
			hotWordsEntity.setDisplay(HotWordsEntity.FLAG_DISPLAYED);
			try {
				hotWordsDao.update(hotWordsEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns at most offset rows of the given type that are neither displayed nor searched;
	 * offset acts as a row limit, not a skip count. For example, offset 5 with 8 eligible rows
	 * gives 5 rows. The result is never null.
	 */
	public List<HotWordsEntity> queryHotWords(int type, int offset) {
		if (hotWordsDao == null) {
			return new ArrayList<>(1);
		}
		List<HotWordsEntity> data = null;
		try {
			data = hotWordsDao.queryBuilder()
					.where(HotWordsEntityDao.Properties.Type.eq(type),
					HotWordsEntityDao.Properties.Display.eq(0),
					HotWordsEntityDao.Properties.Search.eq(0)).limit(offset).list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data != null ? data : new ArrayList<>(1);
	}
}
