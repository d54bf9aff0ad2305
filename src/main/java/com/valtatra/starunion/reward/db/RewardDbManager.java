/*
 * Keeps one process-wide greenDAO handle on star_reward.db and records which keyword earned a
 * reward for which task id. If opening fails, dao stays null and getInstance retries the open on
 * every call; meanwhile each operation does nothing or returns null or false. Query and write
 * exceptions are printed and swallowed. hasRecord and recordReward first delete this task type's
 * rows whose read timestamp is before the start of today, as given by DateUtils, so a stored
 * keyword only counts for the current day.
 */
package com.valtatra.starunion.reward.db;

import android.text.TextUtils;

import com.valtatra.common.AppContext;
import com.valtatra.common.utils.DateUtils;
import com.valtatra.greendao.DaoMaster;
import com.valtatra.greendao.DaoSession;
import com.valtatra.greendao.StarRewardEntityDao;

import java.util.List;

public class RewardDbManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile RewardDbManager instance;

    private StarRewardEntityDao dao;


    private RewardDbManager(){
        openDatabase();
    }

    private void openDatabase() {
        try {
            // Version 2 makes RewardDbHelper migrate databases still at version 1.
            RewardDbHelper helper = new RewardDbHelper(AppContext.getContext(), "star_reward.db", 2);

            DaoMaster master = new DaoMaster(helper.getWritableDatabase());

            DaoSession session = master.newSession();

            dao = session.getStarRewardEntityDao();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RewardDbManager getInstance(){
        if (instance == null){
            synchronized (RewardDbManager.class){
                if (instance == null){
                    instance = new RewardDbManager();
                }
            }
        }

        // Runs outside the lock on every call, reopening the database if the last attempt failed.
        instance.ensureDatabase();

        return instance;
    }

    private void ensureDatabase() {
        if (dao == null){
            openDatabase();
        }
    }

    public void insert(RewardRecord record){
        if (dao == null || record == null){
            return;
        }

        try {
            dao.insert(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void update(RewardRecord record){
        if (dao == null || record == null){
            return;
        }

        try {
            dao.update(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public RewardRecord queryRecord(String keyword, int taskType){
        // An empty keyword never matches and gives null.
        if (dao == null || TextUtils.isEmpty(keyword)){
            return null;
        }

        RewardRecord record = null;
        try {
            // greenDAO's unique() throws when more than one row matches; that is caught here and
            // null is returned.
            record = dao.queryBuilder().where(StarRewardEntityDao.Properties.textField.eq(keyword),
                    StarRewardEntityDao.Properties.typeField.eq(taskType))
                    .build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }



        return record;
    }

    public boolean hasRecord(String trimText, int taskType) {
        if (dao == null || TextUtils.isEmpty(trimText)){
            return false;
        }

        // Prunes rows from before today first, so the answer covers today only.
        deleteByType(taskType);

        List<RewardRecord> list = null;
        try {
            list = dao.queryBuilder().where(StarRewardEntityDao.Properties.textField.eq(trimText),
                    StarRewardEntityDao.Properties.typeField.eq(taskType))
                    .build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }



        return list != null && list.size() > 0;
    }

    public void clearAll() {
        if (dao == null){
            return;
        }

        try{
            dao.deleteAll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void deleteByType(int taskType){
        if (dao == null){
            return;
        }
        long todayStartTime = DateUtils.getTodayStartTime();

        try{
            // The delete runs as SQL without detaching greenDAO's cached entities for those rows.
            dao.queryBuilder().where(StarRewardEntityDao.Properties.typeField.eq(taskType))
                    .where(StarRewardEntityDao.Properties.readTimeStampField.lt(todayStartTime))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Does nothing for an empty keyword. The first reward today inserts count 1; later ones raise
     * the stored count and refresh its time.
     */
    public void recordReward(String trimText, int taskType) {
        if (TextUtils.isEmpty(trimText)){
            return;
        }

        deleteByType(taskType);

        RewardRecord record = queryRecord(trimText, taskType);
        if (record == null){
            record = new RewardRecord();
            record.setKeyword(trimText);
            record.setTaskId(taskType);
            record.setTime(System.currentTimeMillis());
            record.setCount(1);

            insert(record);
        }else{
            // A negative stored count restarts from zero, so -2 becomes 1 after this call.
            if (record.count < 0){
                record.count = 0;
            }
            record.count ++;
            record.setTime(System.currentTimeMillis());

            update(record);
        }
    }

}
