package com.teltetec.shell;

public final class R {
    public static final class xml {
        public static final int share_file_paths = 2131689479;
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 0x1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 0x3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 0x6;
        public static final int CoordinatorLayout_keylines = 0x0;
        public static final int CoordinatorLayout_statusBarBackground = 0x1;
        public static final int[] CoordinatorLayout = {
                R.attr.keylines, R.attr.statusBarBackground
        };
        public static final int[] CoordinatorLayout_Layout = {
                android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity,
                R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge,
                R.attr.layout_keyline
        };
        public static final int FontFamilyFont_android_font = 0x0;
        public static final int FontFamilyFont_android_fontStyle = 0x2;
        public static final int FontFamilyFont_android_fontWeight = 0x1;
        public static final int FontFamilyFont_font = 0x3;
        public static final int FontFamilyFont_fontStyle = 0x4;
        public static final int FontFamilyFont_fontWeight = 0x5;
        public static final int FontFamily_fontProviderAuthority = 0x0;
        public static final int FontFamily_fontProviderCerts = 0x1;
        public static final int FontFamily_fontProviderFetchStrategy = 0x2;
        public static final int FontFamily_fontProviderFetchTimeout = 0x3;
        public static final int FontFamily_fontProviderPackage = 0x4;
        public static final int FontFamily_fontProviderQuery = 0x5;
        public static final int[] FontFamily = {
                R.attr.fontProviderAuthority, R.attr.fontProviderCerts,
                R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout,
                R.attr.fontProviderPackage, R.attr.fontProviderQuery
        };
        public static final int[] FontFamilyFont = {
                android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle,
                R.attr.font, R.attr.fontStyle, R.attr.fontWeight
        };
        public static final int SearchBoxView_news2345_search_background = 0x0;
        public static final int SearchBoxView_news2345_search_text_size = 0x1;
        public static final int[] SearchBoxView = {
                R.attr.news2345_search_background, R.attr.news2345_search_text_size
        };
    }

    public static final class style {
        public static final int Plugin_Normal_Theme = 2131558594;
        public static final int Plugin_Transparent_Theme = 2131558595;
        public static final int TextAppearance_Compat_Notification = 2131558670;
        public static final int TextAppearance_Compat_Notification_Info = 2131558671;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558673;
        public static final int TextAppearance_Compat_Notification_Time = 2131558676;
        public static final int TextAppearance_Compat_Notification_Title = 2131558678;
        public static final int Widget_Compat_NotificationActionContainer = 2131558790;
        public static final int Widget_Compat_NotificationActionText = 2131558791;
        public static final int Widget_Support_CoordinatorLayout = 2131558793;
    }

    public static final class string {
        public static final int VideoView_ar_16_9_fit_parent = 2131492866;
        public static final int VideoView_ar_4_3_fit_parent = 2131492867;
        public static final int VideoView_ar_aspect_fill_parent = 2131492868;
        public static final int VideoView_ar_aspect_fit_parent = 2131492869;
        public static final int VideoView_ar_aspect_wrap_content = 2131492870;
        public static final int VideoView_ar_match_parent = 2131492871;
        public static final int app_name = 2131492932;
        public static final int can_not_action = 2131493026;
        public static final int can_not_pause = 2131493027;
        public static final int can_not_resume = 2131493028;
        public static final int can_not_start = 2131493029;
        public static final int ijk_N_A = 2131493268;
        public static final int ijk_a_cache = 2131493269;
        public static final int ijk_app_name = 2131493270;
        public static final int ijk_bit_rate = 2131493271;
        public static final int ijk_fps = 2131493272;
        public static final int ijk_load_cost = 2131493273;
        public static final int ijk_seek_cost = 2131493274;
        public static final int ijk_seek_load_cost = 2131493275;
        public static final int ijk_tcp_speed = 2131493276;
        public static final int ijk_v_cache = 2131493277;
        public static final int ijk_vdec = 2131493278;
        public static final int not_support_cancel = 2131493448;
        public static final int plguin_news2345_wlb_project_name = 2131493540;
        public static final int plugin_news2345_wlb_appkey = 2131493541;
        public static final int shell_pms_setting_content = 2131493666;
        public static final int shell_pms_setting_negative_btn = 2131493667;
        public static final int shell_pms_setting_positive_btn = 2131493668;
        public static final int shell_pms_setting_sub_title = 2131493669;
        public static final int shell_pms_setting_title = 2131493670;
        public static final int shell_pms_warning_content = 2131493671;
        public static final int shell_pms_warning_positive_btn = 2131493672;
        public static final int shell_pms_warning_title = 2131493673;
        public static final int status_bar_notification_info_overflow = 2131493765;
    }

    public static final class layout {
        public static final int notification_action = 2131361972;
        public static final int notification_action_tombstone = 2131361973;
        public static final int notification_template_custom_big = 2131361981;
        public static final int notification_template_icon_group = 2131361982;
        public static final int notification_template_part_chronometer = 2131361986;
        public static final int notification_template_part_time = 2131361987;
        public static final int plguinsdk_fragment_container = 2131361989;
        public static final int table_media_info = 2131362017;
        public static final int table_media_info_row1 = 2131362018;
        public static final int table_media_info_row2 = 2131362019;
        public static final int table_media_info_section = 2131362020;
        public static final int shell_pms_dialog_runtime_warning = 2131362007;
        public static final int shell_pms_dialog_setting = 2131362008;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296263;
    }

    public static final class id {
        public static final int action_container = 2131230754;
        public static final int action_divider = 2131230756;
        public static final int action_image = 2131230757;
        public static final int action_text = 2131230763;
        public static final int actions = 2131230764;
        public static final int async = 2131230799;
        public static final int blocking = 2131230809;
        public static final int bottom = 2131230813;
        public static final int chronometer = 2131230861;
        public static final int end = 2131230941;
        public static final int forever = 2131231039;
        public static final int glide_custom_view_target_tag = 2131231049;
        public static final int icon = 2131231087;
        public static final int icon_group = 2131231090;
        public static final int info = 2131231123;
        public static final int italic = 2131231125;
        public static final int left = 2131231306;
        public static final int line1 = 2131231307;
        public static final int line3 = 2131231308;
        public static final int name = 2131231358;
        public static final int none = 2131231371;
        public static final int normal = 2131231372;
        public static final int notification_background = 2131231374;
        public static final int notification_main_column = 2131231378;
        public static final int notification_main_column_container = 2131231379;
        public static final int plugin_fragment_container = 2131231395;
        public static final int plugin_fragment_container_progress = 2131231396;
        public static final int pms_forever_reject_content_tv = 2131231398;
        public static final int pms_forever_reject_title_tv = 2131231399;
        public static final int pms_negative_btn = 2131231400;
        public static final int pms_positive_btn = 2131231401;
        public static final int pms_runtime_warning_positive_btn = 2131231405;
        public static final int pms_title_tv = 2131231406;
        public static final int pms_warning_bg_iv = 2131231407;
        public static final int pms_warning_content_tv = 2131231408;
        public static final int right = 2131231441;
        public static final int right_icon = 2131231442;
        public static final int right_side = 2131231443;
        public static final int start = 2131231535;
        public static final int table = 2131231549;
        public static final int tag_transition_group = 2131231553;
        public static final int text = 2131231554;
        public static final int text2 = 2131231556;
        public static final int time = 2131231569;
        public static final int title = 2131231572;
        public static final int top = 2131231578;
        public static final int value = 2131231807;
    }

    public static final class drawable {
        public static final int news2345_plguin_icon_notify = 2131165808;
        public static final int news2345_plugin_search_box_bg = 2131165809;
        public static final int news2345_plugin_search_box_bg_night = 2131165810;
        public static final int notification_action_background = 2131165860;
        public static final int notification_bg = 2131165861;
        public static final int notification_bg_low = 2131165862;
        public static final int notification_bg_low_normal = 2131165863;
        public static final int notification_bg_low_pressed = 2131165864;
        public static final int notification_bg_normal = 2131165865;
        public static final int notification_bg_normal_pressed = 2131165866;
        public static final int notification_icon_background = 2131165868;
        public static final int notification_template_icon_bg = 2131165870;
        public static final int notification_template_icon_low_bg = 2131165871;
        public static final int notification_tile_bg = 2131165872;
        public static final int notify_panel_notification_icon_bg = 2131165873;
        public static final int shell_pms_bg_stroage = 2131165988;
        public static final int shell_pms_dialog_shape = 2131165989;
        public static final int shell_pms_negative_btn_selector = 2131165990;
        public static final int shell_pms_positive_btn_selector = 2131165991;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099783;
        public static final int compat_button_inset_vertical_material = 2131099784;
        public static final int compat_button_padding_horizontal_material = 2131099785;
        public static final int compat_button_padding_vertical_material = 2131099786;
        public static final int compat_control_corner_material = 2131099787;
        public static final int news2345_plugin_dimen_0dp = 2131100006;
        public static final int news2345_plugin_dimen_10dp = 2131100007;
        public static final int news2345_plugin_dimen_12dp = 2131100008;
        public static final int news2345_plugin_dimen_13dp = 2131100009;
        public static final int news2345_plugin_dimen_14dp = 2131100010;
        public static final int news2345_plugin_dimen_15dp = 2131100011;
        public static final int news2345_plugin_dimen_17dp = 2131100012;
        public static final int news2345_plugin_dimen_18dp = 2131100013;
        public static final int news2345_plugin_dimen_1dp = 2131100014;
        public static final int news2345_plugin_dimen_20dp = 2131100015;
        public static final int news2345_plugin_dimen_22dp = 2131100016;
        public static final int news2345_plugin_dimen_255dp = 2131100017;
        public static final int news2345_plugin_dimen_25dp = 2131100018;
        public static final int news2345_plugin_dimen_26dp = 2131100019;
        public static final int news2345_plugin_dimen_36dp = 2131100020;
        public static final int news2345_plugin_dimen_4dp = 2131100021;
        public static final int news2345_plugin_dimen_55dp = 2131100022;
        public static final int news2345_plugin_dimen_6dp = 2131100023;
        public static final int news2345_plugin_dimen_8dp = 2131100024;
        public static final int notification_action_icon_size = 2131100051;
        public static final int notification_action_text_size = 2131100052;
        public static final int notification_big_circle_margin = 2131100053;
        public static final int notification_content_margin_start = 2131100054;
        public static final int notification_large_icon_height = 2131100055;
        public static final int notification_large_icon_width = 2131100056;
        public static final int notification_main_column_padding_top = 2131100057;
        public static final int notification_media_narrow_margin = 2131100058;
        public static final int notification_right_icon_size = 2131100059;
        public static final int notification_right_side_padding_top = 2131100060;
        public static final int notification_small_icon_background_padding = 2131100061;
        public static final int notification_small_icon_size_as_large = 2131100062;
        public static final int notification_subtext_size = 2131100063;
        public static final int notification_top_pad = 2131100064;
        public static final int notification_top_pad_large_text = 2131100065;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034403;
        public static final int notification_icon_bg_color = 2131034404;
        public static final int plugin_news2345_322e47 = 2131034406;
        public static final int plugin_news2345_5e5a76 = 2131034407;
        public static final int plugin_news2345_dcdcdc = 2131034408;
        public static final int ripple_material_light = 2131034434;
        public static final int secondary_text_default_material_light = 2131034436;
        public static final int shell_news2345_1A000000 = 2131034448;
        public static final int shell_news2345_1A1A1A = 2131034449;
        public static final int shell_news2345_222222 = 2131034450;
        public static final int shell_news2345_666666 = 2131034451;
        public static final int shell_news2345_E63087FD = 2131034452;
        public static final int shell_news2345_FF3087FD = 2131034453;
        public static final int shell_news2345_FF666666 = 2131034454;
        public static final int shell_news2345_FFD9D9D9 = 2131034455;
        public static final int shell_news2345_FFFFFFFF = 2131034456;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130903150;
        public static final int font = 2130903229;
        public static final int fontProviderAuthority = 2130903231;
        public static final int fontProviderCerts = 2130903232;
        public static final int fontProviderFetchStrategy = 2130903233;
        public static final int fontProviderFetchTimeout = 2130903234;
        public static final int fontProviderPackage = 2130903235;
        public static final int fontProviderQuery = 2130903236;
        public static final int fontStyle = 2130903237;
        public static final int fontWeight = 2130903238;
        public static final int keylines = 2130903272;
        public static final int layout_anchor = 2130903295;
        public static final int layout_anchorGravity = 2130903296;
        public static final int layout_behavior = 2130903297;
        public static final int layout_dodgeInsetEdges = 2130903298;
        public static final int layout_insetEdge = 2130903299;
        public static final int layout_keyline = 2130903300;
        public static final int news2345_search_background = 2130903341;
        public static final int news2345_search_text_size = 2130903342;
        public static final int statusBarBackground = 2130903524;
    }

    public static final class anim {
        public static final int news2345_hot_anim_no = 2130772004;
        public static final int news2345_plugin_fade_in = 2130772005;
        public static final int news2345_plugin_fade_out = 2130772006;
        public static final int news2345_plugin_scale_in = 2130772007;
        public static final int news2345_plugin_scale_out = 2130772008;
        public static final int news2345_plugin_slide_in_right = 2130772009;
        public static final int news2345_plugin_slide_out_right = 2130772010;
    }
}
