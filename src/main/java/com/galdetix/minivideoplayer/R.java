package com.galdetix.minivideoplayer;

public final class R {

    public static final class id {
        public static final int name = 2131231358;
        public static final int table = 2131231549;
        public static final int value = 2131231807;
    }

    public static final class layout {
        public static final int table_media_info = 2131362017;
        public static final int table_media_info_row1 = 2131362018;
        public static final int table_media_info_row2 = 2131362019;
        public static final int table_media_info_section = 2131362020;
    }

    public static final class string {
        public static final int VideoView_ar_16_9_fit_parent = 2131492866;
        public static final int VideoView_ar_4_3_fit_parent = 2131492867;
        public static final int VideoView_ar_aspect_fill_parent = 2131492868;
        public static final int VideoView_ar_aspect_fit_parent = 2131492869;
        public static final int VideoView_ar_aspect_wrap_content = 2131492870;
        public static final int VideoView_ar_match_parent = 2131492871;
        public static final int app_name = 2131492932;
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
    }
}
