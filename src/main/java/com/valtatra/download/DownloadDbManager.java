/*
 * Wraps a greenDAO DownloadsDao over the "downloads.db" SQLite file as a lazily created singleton.
 * getInstance builds the instance and, on every call, retries opening the database if an earlier
 * attempt left the DAO null. Each public method checks the DAO first and falls back to -1, null,
 * an empty list or no action when it is missing, so callers get defaults when the database could
 * not be opened.
 */
package com.valtatra.download;

import android.database.sqlite.SQLiteDatabase;
import android.webkit.URLUtil;

import com.valtatra.common.AppContext;
import com.valtatra.download.downloads.Downloads;
import com.valtatra.greendao.DaoMaster;
import com.valtatra.greendao.DownloadsDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * PackageName : com.valtatra.download
 */

public class DownloadDbManager {

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DownloadDbManager sInstance;
    private DownloadsDao dao;

    private DownloadDbManager() {
        initDatabase();
    }

    private void initDatabase() {
        // Exceptions are only printed, which leaves dao null until ensureDatabase tries again.
        try {
            SQLiteDatabase downloads = new DownloadOpenHelper(AppContext.getContext(), "downloads.db", 1)
                    .getWritableDatabase();
            dao = new DaoMaster(downloads).newSession().getDownloadsDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DownloadDbManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadDbManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadDbManager();
                }
            }
        }
        // Runs for an existing instance too, so a failed open is retried on every access.
        sInstance.ensureDatabase();
        return sInstance;
    }

    private void ensureDatabase() {
        if (dao == null) {
            initDatabase();
        }
    }

    /**
     * 向数据库中插入一条下载记录
     * @param downloads 下载对象
     */
    public long insertDownload(Downloads downloads) {
        // Returns the id read back from the entity after the insert, or -1 when the DAO or
        // argument is null or the insert throws.
        if (dao == null || downloads == null) return -1;
        try {
            dao.insert(downloads);
            return downloads.get_id();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 查询所有的下载，按ID排序
     */
    public List<Downloads> queryAll() {
        if (dao == null) return new ArrayList<>();
        List<Downloads> list = dao.queryBuilder()
                .orderAsc(new Property[]{DownloadsDao.Properties.Id})
                .list();
        // The null check keeps the result non-null; an empty table yields an empty list.
        return list == null ? new ArrayList<Downloads>() : list;
    }

    /**
     * 查询指定ID的下载
     * @param downloadId 下载id
     */
    public Downloads queryById(long downloadId) {
        // Ids below 1 return null without a query; unique() yields null when no row has the id.
        if (dao == null || downloadId < 1) return null;
        return dao.queryBuilder()
                .where(DownloadsDao.Properties.Id.eq(Long.valueOf(downloadId)), new WhereCondition[0])
                .build()
                .unique();
    }


    /**
     * 通过下载链接查找一条数据
     */
    public Downloads queryByUrl(String downloadUrl) {
        // Invalid URLs return null without querying. Only rows whose Deleted value is 0 can
        // match.
        if (dao == null || !URLUtil.isValidUrl(downloadUrl)){
            return null;
        }
        Query<Downloads> temp = null;
        List<Downloads> result = null;
        try {
            temp = dao.queryBuilder()
            .where(DownloadsDao.Properties.Uri.eq(downloadUrl),
                    (DownloadsDao.Properties.Deleted.eq(Integer.valueOf(0))))
            .build();
            result = temp.list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When several rows share the URL, the first in query order is returned.
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return temp == null ? null : temp.unique();
    }

    /**
     * 更新状态
     */
    public void updateStatus(long id, int status) {
        // Ids of zero or less and ids with no stored row are ignored; exceptions from load or
        // update are not caught here, unlike updateDownload.
        if (dao == null || id <= 0) return;
        Downloads downloads = (Downloads) dao.load(Long.valueOf(id));
        if (downloads == null){
            return;
        }
        downloads.setStatus(status);
        dao.update(downloads);
    }

    /**
     * 更新下载记录
     * @param downloads 下载对象
     */
    public void updateDownload(Downloads downloads) {
        if (dao == null) return;
        if (downloads != null) {
            try {
                dao.update(downloads);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除指定的一条下载
     * @param downloadId 下载ID
     */
    public void deleteById(long downloadId) {
        if (dao == null || downloadId <= 0) return;
        dao.deleteByKey(Long.valueOf(downloadId));
    }

    /**
     * 删除指定的一批下载
     * @param ids 下载ID的集合
     */
    public void deleteByIds(long[] ids) {
        if (dao == null || ids == null) return;
        // Boxes the primitive ids because deleteByKeyInTx takes a collection of Long keys, and all
        // deletions run in one transaction.
        Long[] temp = new Long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            temp[i] = Long.valueOf(ids[i]);
        }
        dao.deleteByKeyInTx(Arrays.asList(temp));
    }

    /**
     * 按ID条件批量删除下载: deletes the given number of oldest rows (lowest ids). Ids are never
     * reused, so a count is not an id bound.
     */
    public void deleteByStatus(int status) {
        // The argument is used as a row count: with ids 4, 7, 9 and 12 and status 2, rows 4 and 7
        // are removed.
        if (dao == null || status <= 0) return;
        List<Downloads> oldest = dao.queryBuilder()
                .orderAsc(DownloadsDao.Properties.Id)
                .limit(status)
                .list();
        dao.deleteInTx(oldest);
    }

    /**
     * 返回状态值为192的下载
     */
    public List<Downloads> queryCompleted() {
        if (dao == null) return new ArrayList<>();
        // Returns only rows whose Status column equals 192; when none match, the list is empty.
        return dao.queryBuilder()
                .where(DownloadsDao.Properties.Status.eq(Integer.valueOf(192)), new WhereCondition[0])
                .build()
                .list();
    }
}
