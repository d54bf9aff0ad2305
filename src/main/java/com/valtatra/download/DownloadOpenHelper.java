/*
 * Opens the greenDAO database and creates the Downloads table when the file is first made;
 * onUpgrade does nothing, so version changes leave the schema as it is.
 */
package com.valtatra.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valtatra.greendao.DownloadsDao;

/**
 * PackageName : com.valtatra.download
 */

public class DownloadOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
    public DownloadOpenHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public void onCreate(org.greenrobot.greendao.database.Database db) {
        super.onCreate(db);
        // Passing false builds the create statement without an IF NOT EXISTS guard.
        DownloadsDao.createTable(db, false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
