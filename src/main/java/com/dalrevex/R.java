package com.dalrevex;

public final class R {
    public static final class anim {
        public static final int account_dialog_enter = 2130771980;
        public static final int account_dialog_exit = 2130771981;
    }

    public static final class attr {
        public static final int gif = 2130903241;
        public static final int gifViewStyle = 2130903243;
        public static final int paused = 2130903355;
    }

    public static final class color {
        public static final int authorization_app_name_txt_color = 2131034237;
        public static final int authorization_btn_bg_color = 2131034238;
        public static final int authorization_btn_text_color = 2131034239;
        public static final int authorization_circle_point_color = 2131034240;
        public static final int authorization_dialog_bg_color = 2131034241;
        public static final int authorization_divider_line_color = 2131034242;
        public static final int authorization_msg_text_color = 2131034243;
        public static final int ddd = 2131034305;
        public static final int union_login_button_pressed_color = 2131034647;
        public static final int union_login_divider = 2131034648;
        public static final int union_login_item_bg_color = 2131034649;
        public static final int union_login_number_color = 2131034650;
        public static final int union_login_selected_color = 2131034651;
        public static final int union_login_sub_title_color = 2131034652;
        public static final int union_login_title_color = 2131034653;
        public static final int white_belongto_uc2345 = 2131034684;
    }

    public static final class dimen {
        public static final int dimen_0dp = 2131099804;
        public static final int dimen_10dp = 2131099809;
        public static final int dimen_12dp = 2131099817;
        public static final int dimen_13dp = 2131099820;
        public static final int dimen_15dp = 2131099825;
        public static final int dimen_16dp = 2131099828;
        public static final int dimen_18dp = 2131099833;
        public static final int dimen_19dp = 2131099834;
        public static final int dimen_1dp = 2131099835;
        public static final int dimen_1px = 2131099836;
        public static final int dimen_20dp = 2131099841;
        public static final int dimen_27dp = 2131099849;
        public static final int dimen_2_7dp = 2131099838;
        public static final int dimen_2dp = 2131099852;
        public static final int dimen_30dp = 2131099854;
        public static final int dimen_3dp = 2131099867;
        public static final int dimen_45dp = 2131099874;
        public static final int dimen_47dp = 2131099876;
        public static final int dimen_4dp = 2131099879;
        public static final int dimen_50dp = 2131099881;
        public static final int dimen_5dp = 2131099888;
        public static final int dimen_6dp = 2131099892;
        public static final int dimen_7dp = 2131099897;
        public static final int dimen_88dp = 2131099899;
        public static final int dimen_8dp = 2131099900;
        public static final int union_login_account_text_size = 2131100174;
        public static final int union_login_dialog_width = 2131100175;
        public static final int union_login_icon_margin_t = 2131100176;
        public static final int union_login_icon_size = 2131100177;
        public static final int union_login_item_size = 2131100178;
        public static final int union_login_selected_icon_size = 2131100179;
    }

    public static final class drawable {
        public static final int authorization_btn_bg = 2131165285;
        public static final int authorization_circle_point_bg = 2131165286;
        public static final int authorization_dialog_bg = 2131165287;
        public static final int selector_union_login_belongto_uc2345 = 2131165963;
        public static final int selector_union_login_item_bg_belongto_uc2345 = 2131165964;
        public static final int shape_union_bg_belongto_uc2345 = 2131165977;
        public static final int shape_union_login_normal_belongto_uc2345 = 2131165978;
        public static final int shape_union_login_pressed_belongto_uc2345 = 2131165979;
        public static final int union_login_app_browser_belongto_2345 = 2131166242;
        public static final int union_login_app_calendar_belongto_2345 = 2131166243;
        public static final int union_login_app_default_belongto_2345 = 2131166244;
        public static final int union_login_app_market_belongto_2345 = 2131166245;
        public static final int union_login_app_startinghandak_belongto_2345 = 2131166246;
        public static final int union_login_app_weather_belongto_2345 = 2131166247;
        public static final int union_login_close_belongto_uc2345 = 2131166248;
        public static final int union_login_loading = 2131166249;
        public static final int union_login_selected_belongto_uc2345 = 2131166250;
    }

    public static final class id {
        public static final int authorization_app_icon = 2131230800;
        public static final int authorization_app_title_text = 2131230801;
        public static final int authorization_btn = 2131230802;
        public static final int btn_login = 2131230837;
        public static final int img_checked1 = 2131231106;
        public static final int img_checked2 = 2131231107;
        public static final int img_checked3 = 2131231108;
        public static final int img_icon1 = 2131231111;
        public static final int img_icon2 = 2131231112;
        public static final int img_icon3 = 2131231113;
        public static final int iv_close = 2131231129;
        public static final int layout_account1 = 2131231290;
        public static final int layout_account2 = 2131231291;
        public static final int layout_account3 = 2131231292;
        public static final int tv_account1 = 2131231701;
        public static final int tv_account2 = 2131231702;
        public static final int tv_account3 = 2131231703;
        public static final int tv_sub_title = 2131231738;
        public static final int tv_title = 2131231742;
    }

    public static final class layout {
        public static final int activity_union_client_recive = 2131361844;
        public static final int union_authorization_activity_layout = 2131362060;
        public static final int union_dialog_account = 2131362061;
    }

    public static final class string {
        public static final int app_name = 2131492932;
        public static final int union_dialog_title = 2131493864;
        public static final int union_login = 2131493865;
        public static final int union_login_title = 2131493866;
        public static final int union_logining = 2131493867;
    }

    public static final class style {
        public static final int Widget_GifView = 2131558792;
        public static final int account_dialog = 2131558794;
        public static final int authorization_dialog = 2131558799;
    }

    public static final class styleable {
        public static final int CustomTheme_gifViewStyle = 0;
        public static final int[] CustomTheme = {2130903243};
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_gif = 1;
        public static final int GifView_paused = 2;
        public static final int[] GifView = {2130903239, 2130903241, 2130903355};
    }
}
