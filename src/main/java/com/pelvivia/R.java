package com.pelvivia;

/**
 * 资源ID
 */
public final class R {

    public static final class array{
        /**
         * 过滤的包名列表
         */
        public static final int wlb_hot_apps_filter_packages=0x7f020005;
    }

    static public final class id {
        /**
         * 启动按钮
         */
        public static final int btn_launch=0x7f080074;

        /**
         * 状态描述
         */
        public static final int text_desc=0x7f08034b;

        /**
         * 状态文字
         */
        public static final int text_state=0x7f080350;
    }

    static public final class layout {
        /**
         * 恢复页面Activity布局
         */
        public static final int wlb_activity_recovery=0x7f0a011d;
    }

    public final static class string {
        /**
         * 描述文字
         */
        public final static int wlb_recovery_desc = 0x7f0c0427;
        /**
         * 按钮文字
         */
        public final static int wlb_recovery_launch = 0x7f0c0428;
        /**
         * 完成文字
         */
        public final static int wlb_recovery_state_complete = 0x7f0c0429;
        /**
         * 进行中文字
         */
        public final static int wlb_recovery_state_doing = 0x7f0c042a;
    }
}
