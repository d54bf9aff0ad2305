/*
 * Opens the reward database through greenDAO. A new database gets the reward entity table, and an
 * upgrade from schema version 1 adds the reward-count and read-time columns with ALTER TABLE.
 */
package com.valtatra.starunion.reward.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valtatra.greendao.StarRewardEntityDao;

public class RewardDbHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

    RewardDbHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public void onCreate(org.greenrobot.greendao.database.Database db) {
        super.onCreate(db);
        // false asks for a plain CREATE TABLE with no IF NOT EXISTS guard.
        StarRewardEntityDao.createTable(db, false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

        migrate(db, oldVersion, newVersion);
    }

    private void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a database at version 1 is altered; other old versions get no change here.
        if (oldVersion == 1){
            // The added NOT NULL columns need DEFAULT 0 so SQLite can fill the rows that already
            // exist.
            addColumn(db, "STAR_REWARD_ENTITY", StarRewardEntityDao.Properties.rewardTimesField.columnName, "INTEGER NOT NULL DEFAULT 0");
            addColumn(db, "STAR_REWARD_ENTITY", StarRewardEntityDao.Properties.readTimeField.columnName, "LONG NOT NULL DEFAULT 0");
        }

    }

    private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
    }
}
