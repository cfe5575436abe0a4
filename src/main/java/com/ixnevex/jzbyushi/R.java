package com.ixnevex.jzbyushi;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int fade_down = 2130771986;
        public static final int fade_up = 2130771989;
        public static final int left_in = 2130771994;
        public static final int left_out = 2130771995;
        public static final int right_in = 2130771998;
        public static final int right_out = 2130771999;

        private anim() {
        }
    }

    public static final class attr {
        public static final int backButton = 2130968646;
        public static final int background = 2130968647;
        public static final int gravity = 2130968884;
        public static final int textColor = 2130969368;
        public static final int textPadding = 2130969372;
        public static final int textSize = 2130969373;
        public static final int textStyle = 2130969374;

        private attr() {
        }
    }

    public static final class color {
        public static final int bg_blue = 2131099685;
        public static final int bg_blue_sel = 2131099688;
        public static final int black = 2131099691;
        public static final int black_bg = 2131099693;
        public static final int black_text = 2131099695;
        public static final int bottom_container_bg = 2131099696;
        public static final int colorAccent = 2131099714;
        public static final int colorPrimary = 2131099715;
        public static final int colorPrimaryDark = 2131099716;
        public static final int common_bg = 2131099719;
        public static final int common_sub_text = 2131099721;
        public static final int common_text = 2131099722;
        public static final int dark_bg_70p = 2131099793;
        public static final int gray = 2131099821;
        public static final int gray_bg = 2131099822;
        public static final int gray_light_bg = 2131099823;
        public static final int gray_text = 2131099824;
        public static final int quality_focused_color = 2131099877;
        public static final int search_bg = 2131099890;
        public static final int source_detection_btn_color = 2131099898;
        public static final int style_color = 2131099901;
        public static final int transparent = 2131099937;
        public static final int viewfinder_frame = 2131099947;
        public static final int white = 2131099949;

        private color() {
        }
    }

    public static final class dimen {
        public static final int distance_200 = 2131165341;
        public static final int loading_text_size = 2131165370;
        public static final int realplay_button_text_size = 2131165401;
        public static final int realplay_channel_text_size = 2131165402;
        public static final int realplay_ratio_text_size = 2131165403;
        public static final int realplay_text_size = 2131165404;
        public static final int realplay_tip_text_size = 2131165405;
        public static final int source_detection_text_size = 2131165406;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_blue_r = 2131230836;
        public static final int bg_blue_sel = 2131230838;
        public static final int bg_blue_selector = 2131230840;
        public static final int down_twinkle = 2131231001;
        public static final int left_twinkle = 2131231187;
        public static final int logo_loading_1 = 2131231191;
        public static final int logo_loading_2 = 2131231192;
        public static final int logo_loading_3 = 2131231193;
        public static final int logo_loading_4 = 2131231194;
        public static final int ptz_bg = 2131231326;
        public static final int ptz_bottom_sel = 2131231328;
        public static final int ptz_left_sel = 2131231330;
        public static final int ptz_right_sel = 2131231333;
        public static final int ptz_up_sel = 2131231338;
        public static final int right_twinkle = 2131231355;
        public static final int up_twinkle = 2131231429;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_back = 2131296475;
        public static final int btn_catch = 2131296479;
        public static final int horizontal = 2131296772;
        public static final int livePlayView = 2131296915;
        public static final int loadingText = 2131296940;
        public static final int loadingView = 2131296941;
        public static final int noText = 2131296997;
        public static final int ptz_bottom_btn = 2131297088;
        public static final int ptz_control_ly = 2131297090;
        public static final int ptz_flip_btn = 2131297091;
        public static final int ptz_left_btn = 2131297092;
        public static final int ptz_right_btn = 2131297093;
        public static final int ptz_top_btn = 2131297094;
        public static final int ptz_zoomIn_btn = 2131297096;
        public static final int ptz_zoomOut_btn = 2131297097;
        public static final int realplay_loading = 2131297129;
        public static final int realplay_loading_rl = 2131297130;
        public static final int realplay_page_anim_iv = 2131297132;
        public static final int realplay_ptz_direction_iv = 2131297141;
        public static final int realplay_tip_tv = 2131297151;
        public static final int statusbarutil_fake_status_bar_view = 2131297359;
        public static final int statusbarutil_translucent_view = 2131297360;
        public static final int title = 2131297426;
        public static final int title_bar = 2131297430;
        public static final int vertical = 2131297562;

        private id() {
        }
    }

    public static final class layout {
        public static final int loading_layout = 2131427556;
        public static final int loading_text_layout = 2131427557;
        public static final int ptz_wnd_layout = 2131427609;
        public static final int title_layout = 2131427647;
        public static final int yushi_play = 2131427699;

        private layout() {
        }
    }

    public static final class string {
        public static final int icon_arrow_down = 2131689943;
        public static final int icon_arrow_left = 2131689944;
        public static final int icon_arrow_right = 2131689945;
        public static final int icon_arrow_up = 2131689946;
        public static final int icon_close = 2131689947;
        public static final int icon_play_close = 2131689948;
        public static final int icon_search = 2131689949;
        public static final int loading_text_default = 2131689970;

        private string() {
        }
    }

    public static final class style {
        public static final int mo_jzbyushi_LoadingTextView = 2131755458;
        public static final int mo_jzbyushi_LoadingTextView_Percent = 2131755459;
        public static final int mo_jzbyushi_TitleBar_Dark = 2131755460;
        public static final int mo_jzbyushi_popwindowUpAnim = 2131755461;

        private style() {
        }
    }

    public static final class styleable {
        public static final int LoadingTextView_android_text = 0;
        public static final int LoadingTextView_gravity = 1;
        public static final int LoadingTextView_textColor = 2;
        public static final int LoadingTextView_textPadding = 3;
        public static final int LoadingTextView_textSize = 4;
        public static final int LoadingTextView_textStyle = 5;
        public static final int[] LoadingTextView = {16843087, 2130968884, 2130969368, 2130969372, 2130969373, 2130969374};
        public static final int TitleBar_backButton = 0;
        public static final int TitleBar_background = 1;
        public static final int TitleBar_textColor = 2;
        public static final int[] TitleBar = {2130968646, 2130968647, 2130969368};

        private styleable() {
        }
    }
}
