/*
 * Decides when the open-screen ad may show and when ad rules are due for a refresh, keeping all of
 * its state in preferences. recordOpenScreenAdShown stores the show time and raises a show count.
 * shouldShowOpenScreenAd reads both values back and checks them against a cap and a minimum
 * interval. markAdRuleUpdated stores a timestamp, which isAdRuleUpdateDue compares by local
 * calendar day. resetAdCounters sets the exposure, click and show counts to zero.
 */
package com.valtatra.helper;

import android.text.format.DateUtils;

import com.valtatra.ad.open.OperationADNetData;
import com.valtatra.common.utils.InstallUtils;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.common.utils.PreferenceUtils;

import java.util.TimeZone;

public class AdShowRules {

    // 广告策略相关的配置键名
    private static final String KEY_IS_FIRST_LAUNCH = "isFirstStart";
    private static final String KEY_AD_LAST_UPDATE_TIME = "ad_rule_update_time_stamp";
    private static final String KEY_AD_INTERACTIONS = "ad_interact_exposure";
    private static final String KEY_AD_CLICKS = "ad_interact_click";
    private static final String KEY_OPEN_SCREEN_COUNT = "open_screen_business2345_ad_count";
    private static final String KEY_OPEN_SCREEN_LAST_SHOWN = "open_screen_ad_show_time";
    private static final String KEY_OPEN_SCREEN_RULE_FAIL = "is_kaiping_rule_fail";

    /**
     * Cached last show time; shouldShowOpenScreenAd reloads it from preferences before use, so the
     * stored value is the one that counts.
     */
    private static long lastOpenScreenAdTime; // 记录开屏广告上一次的展示时间

    /**
     * 判断广告规则是否需要更新（上次更新不在今天或从未更新）
     */
    public static boolean isAdRuleUpdateDue() {
        long currentTimeStamp = System.currentTimeMillis();
        long recordedTimeStamp = PreferenceUtils.getLong(KEY_AD_LAST_UPDATE_TIME, 0L);
        if (recordedTimeStamp == 0) {
            return true;
        }
        return !isWithinSameDay(currentTimeStamp, recordedTimeStamp);
    }

    public static boolean isFirstLaunch() {
        return PreferenceUtils.getBoolean(KEY_IS_FIRST_LAUNCH, true);
    }

    public static boolean isWithinSameDay(long firstTimeStamp, long secondTimeStamp) {
        long diffMs = firstTimeStamp - secondTimeStamp;
        // A gap of a full day or more can never fall on one calendar date, so it is rejected
        // before the day indexes are compared.
        if (diffMs >= DateUtils.DAY_IN_MILLIS || diffMs <= -DateUtils.DAY_IN_MILLIS) {
            return false;
        }
        return toLocalDayIndex(firstTimeStamp) == toLocalDayIndex(secondTimeStamp);
    }

    private static long toLocalDayIndex(long timeStamp) {
        // 按本地时区换算天索引
        long offset = TimeZone.getDefault().getOffset(timeStamp);
        // Adding the zone offset before dividing makes the index change at local midnight. For
        // example, at UTC+8, 16:00 UTC plus 8 hours reaches the next day's index.
        return (timeStamp + offset) / DateUtils.DAY_IN_MILLIS;
    }

    /**
     * 保存最新广告规则更新时间戳，用于下次判定是否需要重新拉取。
     */
    public static void markAdRuleUpdated() {
        PreferenceUtils.putLong(KEY_AD_LAST_UPDATE_TIME, System.currentTimeMillis());
    }

    /**
     * 重置广告曝光、点击及开屏展示计数。
     */
    public static void resetAdCounters() {
        PreferenceUtils.putLong(KEY_AD_INTERACTIONS, 0L);
        PreferenceUtils.putLong(KEY_AD_CLICKS, 0L);
        PreferenceUtils.putInt(KEY_OPEN_SCREEN_COUNT, 0);
    }

    /**
     * Counts a shown open-screen ad: one more show today, and now as the last show time, which the
     * count and interval rules of {@link #shouldShowOpenScreenAd} read.
     */
    public static void recordOpenScreenAdShown() {
        lastOpenScreenAdTime = System.currentTimeMillis();
        PreferenceUtils.putLong(KEY_OPEN_SCREEN_LAST_SHOWN, lastOpenScreenAdTime);
        PreferenceUtils.putInt(KEY_OPEN_SCREEN_COUNT, PreferenceUtils.getInt(KEY_OPEN_SCREEN_COUNT, 0) + 1);
    }

    /**
     * 判断是否需要展示开屏广告
     */
    public static boolean shouldShowOpenScreenAd(OperationADNetData openScreenData) {
        long curTime = System.currentTimeMillis();
        lastOpenScreenAdTime = PreferenceUtils.getLong(KEY_OPEN_SCREEN_LAST_SHOWN, 0L);
        // Taking the absolute value keeps a clock set backwards from giving a negative interval.
        long minInterval = Math.abs(curTime - lastOpenScreenAdTime);
        boolean canShow = false;
        int currentShowTimes = PreferenceUtils.getInt(KEY_OPEN_SCREEN_COUNT, 0);
        boolean isFailRule = PreferenceUtils.getBoolean(KEY_OPEN_SCREEN_RULE_FAIL, false);

        // Without server data, a fixed cap of 10 shows applies and no interval is needed, since
        // minInterval is an absolute value.
        if (openScreenData == null) {
            canShow = !InstallUtils.isNewInstall()
                    && NetworkUtils2.isNetworkAvailable()
                    && 10 > currentShowTimes
                    && minInterval >= 0
                    && !isFailRule;
        } else if (openScreenData.kaiping != null && openScreenData.kaiping.data != null) {
            // 总次数最多为10次
            if (openScreenData.kaiping.totalTimes > 10) {
                // The total is clamped in place, so the caller's data object keeps the value 10
                // afterwards.
                openScreenData.kaiping.totalTimes = 10;
            }
            // frequency is in minutes. For example, a frequency of 30 needs 30 * 60 * 1000 =
            // 1,800,000 ms since the last show.
            canShow = !InstallUtils.isNewInstall()
                    && NetworkUtils2.isNetworkAvailable()
                    && openScreenData.kaiping.totalTimes > currentShowTimes
                    && minInterval >= (openScreenData.kaiping.frequency * 60 * 1000)
                    && !isFailRule;
        }
        // Server data that lacks kaiping or its data leaves canShow false.
        return canShow;
    }
}
