/*
 * Thin layer over HotWordsDao that reads and marks hot words and replaces them with server data.
 * refreshHotWords first resets the searched marks when the day has changed, and collects the
 * titles already searched. It then clears the table and saves the search list as type 0 and the
 * toolbar list as type 1, passing those titles into each list's convert. getFirstHotWord returns
 * one word of a type, or null, for the notification.
 */
package com.valtatra.search.hotwords;

import com.valtatra.common.utils.DateUtils;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.search.hotwords.db.HotWordsDao;
import com.valtatra.search.hotwords.db.HotWordsEntity;
import com.valtatra.search.hotwords.model.HotWordsDataModel;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class HotWordsRepository {

    public static HotWordsEntity getFirstHotWord(int type) {
        List<HotWordsEntity> list = queryHotWords(type, 1);
        if (list == null || list.isEmpty()) {
            return null;
        }
        else {
            return list.get(0);
        }
    }

    public static List<HotWordsEntity> queryHotWords(int type, int limit) {
        return HotWordsDao.getInstance().queryHotWords(type, limit);
    }

    public static HotWordsEntity getHotWordById(long id) {
        return HotWordsDao.getInstance().findById(id);
    }

    public static void updateHotWord(HotWordsEntity hotWordsInfo) {
        HotWordsDao.getInstance().markDisplayed(hotWordsInfo);
    }

    public static void saveHotWord(HotWordsEntity hotWords) {
        HotWordsDao.getInstance().markSearched(hotWords);
    }

    static void refreshHotWords(HotWordsDataModel data) {
        if (data == null) {
            return;
        }
        resetOnNewDay();
        // Read before the table is cleared; after the clear the set would have nothing to collect.
        Set<String> existing = HotWordsDao.getInstance().getSearchedTitles();
        HotWordsDao.getInstance().clear();
        //搜索热次数结果详情页
        if (data.search != null && data.search.status == 1) {
            // A list whose status is not 1 is skipped, leaving that type empty after the clear.
            List<HotWordsEntity> addList = data.search.convert(0, existing);
            HotWordsDao.getInstance().saveHotWords(addList);
        }
        //工具栏
        if (data.notificationBar != null && data.notificationBar.status == 1) {
            List<HotWordsEntity> addList = data.notificationBar.convert(1, existing);
            HotWordsDao.getInstance().saveHotWords(addList);
        }
    }

    private static void resetOnNewDay() {
        // On the first run the stored -1 is replaced by now, but the comparison below still uses
        // -1, which is never today, so the searched marks are reset as well.
        long switchTimestamp = PreferenceUtils.getLong("last_switch_timestamp", -1L);
        long currentTimestamp = System.currentTimeMillis();
        if (switchTimestamp == -1L) {
            //将上次展示时间戳置为初始时间
            PreferenceUtils.putLong("last_switch_timestamp", currentTimestamp);
        }
        // Example: stored yesterday evening and now this morning resets the marks and stores now;
        // a later call on the same day changes nothing.
        if(!DateUtils.isSameDay(new Date(switchTimestamp),new Date(currentTimestamp))) {
            //将上次展示时间戳置为当前时间
            PreferenceUtils.putLong("last_switch_timestamp", System.currentTimeMillis());
            HotWordsDao.getInstance().resetSearched();
        }
    }

}
