package com.valtatra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valtatra.rule.db.DaoMaster;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens the rule database and creates the rule tables on first use.
 */
public class AdBlockDbHelper extends SQLiteOpenHelper {

    public AdBlockDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // false means no IF NOT EXISTS, which is fine because onCreate runs only for a database
        // that has just been created.
        DaoMaster.createAllTables(new StandardDatabase(db), false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
