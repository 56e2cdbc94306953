package com.dorneno.picmagic;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int black_232323 = 2131034146;
        public static final int ic_launcher_background = 2131034207;
        public static final int purple_200 = 2131034788;
        public static final int purple_500 = 2131034789;
        public static final int purple_700 = 2131034790;
        public static final int teal_200 = 2131034803;
        public static final int teal_700 = 2131034804;
        public static final int white = 2131034807;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bg = 2131165305;
        public static final int bg_dialog_policy = 2131165306;
        public static final int bg_dialog_policy_btn = 2131165307;
        public static final int bg_home_btn = 2131165308;
        public static final int bg_packs = 2131165309;
        public static final int bg_packs_detail = 2131165310;
        public static final int bg_settings_btn = 2131165311;
        public static final int hint_image = 2131165325;
        public static final int ic_add = 2131165326;
        public static final int ic_back_arrow = 2131165328;
        public static final int ic_clock = 2131165330;
        public static final int ic_close = 2131165332;
        public static final int ic_close_white = 2131165333;
        public static final int ic_launcher_background = 2131165335;
        public static final int ic_select = 2131165344;
        public static final int ic_settings = 2131165345;
        public static final int ic_settings_about = 2131165346;
        public static final int ic_settings_user = 2131165347;
        public static final int list_type_boy_center = 2131165348;
        public static final int list_type_boy_left = 2131165349;
        public static final int list_type_boy_right = 2131165350;
        public static final int list_type_girl_center = 2131165351;
        public static final int list_type_girl_left = 2131165352;
        public static final int list_type_girl_right = 2131165353;
        public static final int list_type_lovers_center = 2131165354;
        public static final int list_type_lovers_left = 2131165355;
        public static final int list_type_lovers_right = 2131165356;

        private drawable() {
        }
    }

    public static final class id {
        public static final int about = 2131230738;
        public static final int agree = 2131230796;
        public static final int btn_add = 2131230829;
        public static final int btn_close = 2131230831;
        public static final int btn_create = 2131230833;
        public static final int btn_de_watermarking = 2131230834;
        public static final int btn_next = 2131230835;
        public static final int btn_prev = 2131230836;
        public static final int btn_save = 2131230837;
        public static final int btn_settings = 2131230838;
        public static final int btn_share = 2131230839;
        public static final int content = 2131230872;
        public static final int disagree = 2131230905;
        public static final int hint_bit = 2131230963;
        public static final int hint_bottom = 2131230964;
        public static final int image = 2131230975;
        public static final int imageView = 2131230976;
        public static final int iv_center = 2131230990;
        public static final int iv_cover = 2131230991;
        public static final int iv_image = 2131230992;
        public static final int iv_left = 2131230993;
        public static final int iv_right = 2131230997;
        public static final int iv_select = 2131230998;
        public static final int ll_time = 2131231014;
        public static final int progress = 2131231142;
        public static final int prvite_agreement = 2131231145;
        public static final int recyclerview = 2131231166;
        public static final int refresh_layout = 2131231167;
        public static final int textView = 2131231286;
        public static final int title = 2131231297;
        public static final int tv_content = 2131231323;
        public static final int tv_desc = 2131231327;
        public static final int tv_hint = 2131231330;
        public static final int tv_name = 2131231332;
        public static final int tv_progress = 2131231333;
        public static final int tv_time = 2131231335;
        public static final int tv_title = 2131231336;
        public static final int user_agreement = 2131231344;
        public static final int webview = 2131231361;
        public static final int vip_item = 2131231362;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int activity_pack_detail = 2131427357;
        public static final int activity_pack_save = 2131427358;
        public static final int activity_webview = 2131427359;
        public static final int content_packimages = 2131427362;
        public static final int content_packs = 2131427363;
        public static final int content_select_person = 2131427364;
        public static final int content_select_style = 2131427365;
        public static final int content_select_type = 2131427366;
        public static final int content_settings = 2131427367;
        public static final int content_shooting = 2131427368;
        public static final int dialog_policy = 2131427385;
        public static final int dialog_progress = 2131427386;
        public static final int empty_packs_list = 2131427387;
        public static final int item_pack = 2131427388;
        public static final int item_select_person = 2131427389;
        public static final int item_select_type = 2131427390;
        public static final int item_single_image = 2131427391;
        public static final int loading = 2131427392;
        public static final int upload_hint = 2131427485;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_foreground = 2131558401;
        public static final int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755036;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_PciMagic = 2131821177;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;
        public static final int network_security_config = 2131951618;

        private xml() {
        }
    }
}
