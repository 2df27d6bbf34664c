package com.android.unityad.maxnativelibrary;

public final class R {

    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int acitivity_native_layout = 2131558428;
        public static final int acitivity_native_layout_2 = 2131558429;
        public static final int full_da_native_layout = 2131558602;
        public static final int native_ad_view_m = 2131558680;
    }

    public static final class id {

        private id() {
        }

        public static final int ad_back = 2131361860;
        public static final int ad_break = 2131361861;
        public static final int ad_c = 2131361862;
        public static final int ad_close_btn = 2131361863;
        public static final int ad_cover = 2131361868;
        public static final int ad_countdown = 2131361866;
        public static final int ad_countdown_c = 2131361867;
        public static final int ad_layout_c = 2131361871;
        public static final int ad_root = 2131361874;
        public static final int advertiser_text_view = 2131361883;
        public static final int body_text_view = 2131361992;
        public static final int cta_button = 2131362083;
        public static final int icon_image_view = 2131362250;
        public static final int media_view_c = 2131362567;
        public static final int media_view_container = 2131362568;
        public static final int options_view = 2131362604;
        public static final int remove_ad_view = 2131362639;
        public static final int star_rating_view = 2131362737;
        public static final int text_view = 2131362775;
        public static final int title_text_layout = 2131362790;
        public static final int title_text_view = 2131362791;
    }

    public static final class drawable {

        private drawable() {
        }
        public static final int ad_btn_back = 2131230809;
        public static final int btn_green = 2131231058;
        public static final int native_ad_boder_bg = 2131231433;
        public static final int native_ad_countdown_bg = 2131231434;
        public static final int native_ad_countdown_bg_2 = 2131231435;
        public static final int native_ad_gap_bg = 2131231436;
        public static final int native_ad_mark = 2131231437;
        public static final int native_ad_mark_2 = 2131231438;
        public static final int native_ad_option_bg = 2131231439;
        public static final int native_ad_title_bg = 2131231440;
        public static final int native_ad_title_bg_1 = 2131231441;
        public static final int native_ad_title_bg_2 = 2131231442;
        public static final int native_btn_bg = 2131231444;
        public static final int native_btn_close = 2131231445;
        public static final int native_btn_close_2 = 2131231446;
        public static final int native_btn_close_weak = 2131231447;
        public static final int native_icon_coffee = 2131231448;
        public static final int native_icon_remove_ad = 2131231449;
        public static final int native_remove_ad_bg = 2131231450;
        public static final int remove_ad_bg = 2131231466;
    }

}
