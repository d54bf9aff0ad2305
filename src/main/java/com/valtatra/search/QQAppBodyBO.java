/*
 * Plain data holder for a response that carries a list of app records and an integer ret value; it
 * has no logic, and all its fields are public and set by whatever builds it.
 */
package com.valtatra.search;

import com.valtatra.common.INoProGuard;

import java.util.List;

public class QQAppBodyBO implements INoProGuard {

    /**
     * Null unless assigned, since nothing here initialises it; ret defaults to 0.
     */
    public List<QQAppInfoBO> appList;
    public int ret;

    /**
     * Static nested class, so records are created without a body instance. Its types are mixed:
     * fileSize is a String, appDownCount an int and totalDownloadTimes a long.
     */
    public static class QQAppInfoBO implements INoProGuard {

        /**
         * 应用id
         */
        public long appId;
        /**
         * 应用名称
         */
        public String appName;
        /**
         * 包名
         */
        public String packageName;
        /**
         * 文件大小
         */
        public String fileSize;
        /**
         * 信息流id
         */
        public String recommendId;
        /**
         * 流程id
         */
        public String businessId;
        /**
         * 数据分析id
         */
        public String dataAnalysisId;
        /**
         * 软件介绍
         */
        public String shortDesc;
        /**
         * 下载链接
         */
        public String apkUrl;
        /**
         * app图标链接
         */
        public String iconUrl;
        /**
         * apk md5
         */
        public String apkMD5;
        /**
         * 类别名称
         */
        public String categoryName;
        /**
         * 类别id
         */
        public int categoryId;
        /**
         * 应用评分
         */
        public int averageRating;
        /**
         * apk版本
         */
        public int versionCode;
        /**
         * 下载总次数
         */
        public int appDownCount;
        /**
         * 渠道id
         */
        public String channelId;
        /**
         * app版本名
         */
        public String versionName;
        /**
         * 总下载次数
         */
        public long totalDownloadTimes;
        public int source;

        public long apkId;

        /**
         * The boolean flags default to false, and originalUrl defaults to null, until they are
         * set.
         */
        public boolean replaceTag;

        public boolean replaceSuccess;

        public boolean isOriginFile;

        public String originalUrl;

    }


}
