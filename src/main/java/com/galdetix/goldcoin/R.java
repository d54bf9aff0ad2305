package com.galdetix.goldcoin;

public final class R {
    public static final class attr {
        public static final int animate_height = 2130903085;
        public static final int animate_width = 2130903086;
        public static final int coin_src = 2130903124;
        public static final int star_l_end = 2130903517;
        public static final int star_l_top = 2130903518;
        public static final int star_m_bottom = 2130903519;
        public static final int star_m_start = 2130903520;
        public static final int star_s_end = 2130903521;
        public static final int star_s_top = 2130903522;
        public static final int toast_height = 2130903592;
        public static final int toast_width = 2130903593;

    }

    public static final class color {
        public static final int bonus_times_text_color = 2131034255;
        public static final int coin_text_color = 2131034289;
        /**
         * 提示文字颜色
         */
        public static final int notice_text_color = 2131034402;
    }

    public static final class dimen {
        public static final int bonus_times_text_margin_top = 2131099750;
        public static final int coin_text_padding_top = 2131099775;
        public static final int coin_text_padding_top_with_notice = 2131099776;
        public static final int coin_toast_bottom = 2131099777;
        public static final int coin_toast_view_height = 2131099778;
        public static final int coin_toast_view_height_with_notice = 2131099779;
        public static final int coin_toast_view_width = 2131099780;
        public static final int coin_toast_view_width_with_notice = 2131099781;
        public static final int notice_text_padding_top = 2131100050;
        public static final int sp_12 = 2131100106;
        public static final int sp_13 = 2131100107;
        public static final int sp_18 = 2131100108;
        public static final int sp_20 = 2131100109;
        public static final int sp_22 = 2131100110;
        public static final int star_l_end = 2131100124;
        /**
         * 带提示文本的提示视图大星星右边距
         */
        public static final int star_l_end_with_notice = 2131100125;
        public static final int star_l_top = 2131100126;
        /**
         * 带提示文本的提示视图大星星上边距
         */
        public static final int star_l_top_with_notice = 2131100127;
        public static final int star_m_bottom = 2131100128;
        public static final int star_m_bottom_with_notice = 2131100129;
        public static final int star_m_start = 2131100130;
        public static final int star_m_start_with_notice = 2131100131;
        public static final int star_s_end = 2131100132;
        public static final int star_s_end_with_notice = 2131100133;
        public static final int star_s_top = 2131100134;
        public static final int star_s_top_with_notice = 2131100135;
    }

    public static final class drawable {
        public static final int coin_background = 2131165360;
        public static final int toast_coin = 2131166070;
        public static final int toast_coin_multi_bonus = 2131166071;
        /**
         * 带提示文本的金币背景
         */
        public static final int toast_coin_with_notice = 2131166072;
        public static final int toast_star_l_0 = 2131166074;
        public static final int toast_star_l_1 = 2131166075;
        public static final int toast_star_l_10 = 2131166076;
        public static final int toast_star_l_11 = 2131166077;
        public static final int toast_star_l_12 = 2131166078;
        public static final int toast_star_l_13 = 2131166079;
        public static final int toast_star_l_14 = 2131166080;
        public static final int toast_star_l_2 = 2131166081;
        public static final int toast_star_l_3 = 2131166082;
        public static final int toast_star_l_4 = 2131166083;
        public static final int toast_star_l_5 = 2131166084;
        public static final int toast_star_l_6 = 2131166085;
        public static final int toast_star_l_7 = 2131166086;
        public static final int toast_star_l_8 = 2131166087;
        public static final int toast_star_l_9 = 2131166088;
        public static final int toast_star_m_0 = 2131166089;
        public static final int toast_star_m_1 = 2131166090;
        public static final int toast_star_m_10 = 2131166091;
        public static final int toast_star_m_11 = 2131166092;
        public static final int toast_star_m_2 = 2131166093;
        public static final int toast_star_m_3 = 2131166094;
        public static final int toast_star_m_4 = 2131166095;
        public static final int toast_star_m_5 = 2131166096;
        public static final int toast_star_m_6 = 2131166097;
        public static final int toast_star_m_7 = 2131166098;
        public static final int toast_star_m_8 = 2131166099;
        public static final int toast_star_m_9 = 2131166100;
        public static final int toast_star_s_0 = 2131166101;
        public static final int toast_star_s_1 = 2131166102;
        public static final int toast_star_s_10 = 2131166103;
        public static final int toast_star_s_2 = 2131166104;
        public static final int toast_star_s_3 = 2131166105;
        public static final int toast_star_s_4 = 2131166106;
        public static final int toast_star_s_5 = 2131166107;
        public static final int toast_star_s_6 = 2131166108;
        public static final int toast_star_s_7 = 2131166109;
        public static final int toast_star_s_8 = 2131166110;
        public static final int toast_star_s_9 = 2131166111;
    }

    public static final class id {
        public static final int bonus_times = 2131230810;
        public static final int coin = 2131230866;
        public static final int coin_animate = 2131230867;
        /**
         * 提示文本
         */
        public static final int notice = 2131231373;
    }

    public static final class layout {
        public static final int coin_toast_view = 2131361848;
        public static final int coin_toast_view_multi_bonus = 2131361849;
        public static final int coin_toast_view_with_notice = 2131361850;
    }

    public static final class string {
        public static final int gold_text_content = 2131493253;
    }

    public static final class styleable {
        public static final int[] CoinAnimateView;
        public static final int CoinAnimateView_animate_height = 0;
        public static final int CoinAnimateView_animate_width = 1;
        public static final int CoinAnimateView_coin_src = 2;
        public static final int CoinAnimateView_star_l_end = 3;
        public static final int CoinAnimateView_star_l_top = 4;
        public static final int CoinAnimateView_star_m_bottom = 5;
        public static final int CoinAnimateView_star_m_start = 6;
        public static final int CoinAnimateView_star_s_end = 7;
        public static final int CoinAnimateView_star_s_top = 8;
        public static final int[] CoinToastView;
        public static final int CoinToastView_toast_height = 0;
        public static final int CoinToastView_toast_width = 1;

        static {
            CoinAnimateView = new int[]{2130903085, 2130903086, 2130903124, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903522};
            CoinToastView = new int[]{2130903592, 2130903593};
        }
    }
}
