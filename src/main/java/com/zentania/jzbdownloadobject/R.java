package com.zentania.jzbdownloadobject;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int backgroundColor = 2130968648;
        public static final int font = 2130968866;
        public static final int fontProviderAuthority = 2130968868;
        public static final int fontProviderCerts = 2130968869;
        public static final int fontProviderFetchStrategy = 2130968870;
        public static final int fontProviderFetchTimeout = 2130968871;
        public static final int fontProviderPackage = 2130968872;
        public static final int fontProviderQuery = 2130968873;
        public static final int fontStyle = 2130968874;
        public static final int fontWeight = 2130968875;
        public static final int imgGap = 2130968911;
        public static final int innerColor = 2130968916;
        public static final int innerRadio = 2130968917;
        public static final int isLongScale = 2130968922;
        public static final int itemColor = 2130968927;
        public static final int maxProgress = 2130969047;
        public static final int maxSize = 2130969048;
        public static final int outerColor = 2130969098;
        public static final int point_color = 2130969134;
        public static final int point_num = 2130969135;
        public static final int point_speed = 2130969136;
        public static final int point_width = 2130969137;
        public static final int progress = 2130969145;
        public static final int progressColor = 2130969151;
        public static final int progressWidth = 2130969152;
        public static final int scale = 2130969201;
        public static final int showStyle = 2130969239;
        public static final int singleImgSize = 2130969248;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int action_text_color_enabled = 2131099674;
        public static final int action_text_color_normal = 2131099675;
        public static final int action_text_color_pressed = 2131099676;
        public static final int background = 2131099677;
        public static final int bgDarkGray = 2131099682;
        public static final int bgWindowBack = 2131099683;
        public static final int bg_blue = 2131099685;
        public static final int bg_blue_128 = 2131099686;
        public static final int bg_gary = 2131099689;
        public static final int bg_transparent = 2131099690;
        public static final int colorAccent = 2131099714;
        public static final int colorPrimary = 2131099715;
        public static final int colorPrimaryDark = 2131099716;
        public static final int color_gray = 2131099718;
        public static final int gary_line2 = 2131099820;
        public static final int half_trans_bg = 2131099825;
        public static final int line_e5 = 2131099841;
        public static final int not_send_color = 2131099857;
        public static final int notification_action_color_filter = 2131099858;
        public static final int notification_icon_bg_color = 2131099859;
        public static final int notification_material_background_media_default_color = 2131099860;
        public static final int primary_text_default_material_dark = 2131099869;
        public static final int ripple_material_light = 2131099882;
        public static final int secondary_text_default_material_dark = 2131099891;
        public static final int secondary_text_default_material_light = 2131099892;
        public static final int send_color = 2131099897;
        public static final int tabIndicator = 2131099908;
        public static final int textColorGray = 2131099914;
        public static final int textColorGrayMiddle = 2131099915;
        public static final int text_color_black = 2131099918;
        public static final int text_gary_666666 = 2131099922;
        public static final int text_gary_FEFEFE = 2131099923;
        public static final int text_menu = 2131099925;
        public static final int text_menu_select = 2131099926;
        public static final int titleColor = 2131099931;
        public static final int titleTextColor = 2131099932;
        public static final int title_bg = 2131099933;
        public static final int tuiroom_color_bg_dialog = 2131099938;
        public static final int tuiroom_color_black = 2131099939;
        public static final int tuiroom_color_blue = 2131099940;
        public static final int tuiroom_color_white = 2131099941;
        public static final int white = 2131099949;

        private color() {
        }
    }

    public static final class dimen {
        public static final int action_text_size = 2131165258;
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;
        public static final int compat_button_inset_horizontal_material = 2131165265;
        public static final int compat_button_inset_vertical_material = 2131165266;
        public static final int compat_button_padding_horizontal_material = 2131165267;
        public static final int compat_button_padding_vertical_material = 2131165268;
        public static final int compat_control_corner_material = 2131165269;
        public static final int dp_size_16 = 2131165342;
        public static final int dp_size_8 = 2131165343;
        public static final int folder_cover_size = 2131165349;
        public static final int folder_padding = 2131165350;
        public static final int image_size = 2131165361;
        public static final int notification_action_icon_size = 2131165376;
        public static final int notification_action_text_size = 2131165377;
        public static final int notification_big_circle_margin = 2131165378;
        public static final int notification_content_margin_start = 2131165379;
        public static final int notification_large_icon_height = 2131165380;
        public static final int notification_large_icon_width = 2131165381;
        public static final int notification_main_column_padding_top = 2131165382;
        public static final int notification_media_narrow_margin = 2131165383;
        public static final int notification_right_icon_size = 2131165384;
        public static final int notification_right_side_padding_top = 2131165385;
        public static final int notification_small_icon_background_padding = 2131165386;
        public static final int notification_small_icon_size_as_large = 2131165387;
        public static final int notification_subtext_size = 2131165388;
        public static final int notification_top_pad = 2131165389;
        public static final int notification_top_pad_large_text = 2131165390;
        public static final int photo_menu = 2131165399;
        public static final int space_size = 2131165407;
        public static final int text_size_10 = 2131165414;
        public static final int text_size_middle = 2131165417;
        public static final int text_size_small = 2131165418;
        public static final int title_height = 2131165419;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231228;
        public static final int notification_bg = 2131231229;
        public static final int notification_bg_low = 2131231230;
        public static final int notification_bg_low_normal = 2131231231;
        public static final int notification_bg_low_pressed = 2131231232;
        public static final int notification_bg_normal = 2131231233;
        public static final int notification_bg_normal_pressed = 2131231234;
        public static final int notification_icon_background = 2131231235;
        public static final int notification_template_icon_bg = 2131231236;
        public static final int notification_template_icon_low_bg = 2131231237;
        public static final int notification_tile_bg = 2131231238;
        public static final int notify_panel_notification_icon_bg = 2131231239;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296275;
        public static final int action_container = 2131296283;
        public static final int action_divider = 2131296286;
        public static final int action_image = 2131296287;
        public static final int action_text = 2131296294;
        public static final int actions = 2131296295;
        public static final int async = 2131296353;
        public static final int blocking = 2131296435;
        public static final int cancel_action = 2131296505;
        public static final int chronometer = 2131296532;
        public static final int end_padder = 2131296654;
        public static final int fill = 2131296702;
        public static final int forever = 2131296735;
        public static final int glide_tag = 2131296748;
        public static final int grid = 2131296756;
        public static final int icon = 2131296777;
        public static final int icon_group = 2131296780;
        public static final int info = 2131296805;
        public static final int italic = 2131296810;
        public static final int line1 = 2131296878;
        public static final int line3 = 2131296880;
        public static final int media_actions = 2131296970;
        public static final int normal = 2131297007;
        public static final int notification_background = 2131297020;
        public static final int notification_main_column = 2131297021;
        public static final int notification_main_column_container = 2131297022;
        public static final int right_icon = 2131297199;
        public static final int right_side = 2131297202;
        public static final int status_bar_latest_event_content = 2131297355;
        public static final int statusbarutil_fake_status_bar_view = 2131297359;
        public static final int statusbarutil_translucent_view = 2131297360;
        public static final int text = 2131297391;
        public static final int text2 = 2131297393;
        public static final int time = 2131297418;
        public static final int title = 2131297426;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361803;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427581;
        public static final int notification_action_tombstone = 2131427582;
        public static final int notification_media_action = 2131427583;
        public static final int notification_media_cancel_action = 2131427584;
        public static final int notification_template_big_media = 2131427585;
        public static final int notification_template_big_media_custom = 2131427586;
        public static final int notification_template_big_media_narrow = 2131427587;
        public static final int notification_template_big_media_narrow_custom = 2131427588;
        public static final int notification_template_custom_big = 2131427589;
        public static final int notification_template_icon_group = 2131427590;
        public static final int notification_template_lines_media = 2131427591;
        public static final int notification_template_media = 2131427592;
        public static final int notification_template_media_custom = 2131427593;
        public static final int notification_template_part_chronometer = 2131427594;
        public static final int notification_template_part_time = 2131427595;

        private layout() {
        }
    }

    public static final class string {
        public static final int image_index = 2131689955;
        public static final int status_bar_notification_info_overflow = 2131690160;

        private string() {
        }
    }

    public static final class style {
        public static final int Custom_Progress = 2131755193;
        public static final int ProgressDialogStyle = 2131755223;
        public static final int TUIRoomBaseFragmentDialogTheme = 2131755244;
        public static final int TextAppearance_Compat_Notification = 2131755303;
        public static final int TextAppearance_Compat_Notification_Info = 2131755304;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755305;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755306;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755307;
        public static final int TextAppearance_Compat_Notification_Media = 2131755308;
        public static final int TextAppearance_Compat_Notification_Time = 2131755309;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755310;
        public static final int TextAppearance_Compat_Notification_Title = 2131755311;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755312;
        public static final int Widget_Compat_NotificationActionContainer = 2131755435;
        public static final int Widget_Compat_NotificationActionText = 2131755436;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CameraProgressBar_backgroundColor = 0x00000000;
        public static final int CameraProgressBar_innerColor = 0x00000001;
        public static final int CameraProgressBar_innerRadio = 0x00000002;
        public static final int CameraProgressBar_isLongScale = 0x00000003;
        public static final int CameraProgressBar_maxProgress = 0x00000004;
        public static final int CameraProgressBar_outerColor = 0x00000005;
        public static final int CameraProgressBar_progress = 0x00000006;
        public static final int CameraProgressBar_progressColor = 0x00000007;
        public static final int CameraProgressBar_progressWidth = 0x00000008;
        public static final int CameraProgressBar_scale = 0x00000009;
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] CameraProgressBar = {2130968648, 2130968916, 2130968917, 2130968922, 2130969047, 2130969098, 2130969145, 2130969151, 2130969152, 2130969201};
        public static final int[] FontFamily = {2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873};
        public static final int[] FontFamilyFont = {2130968866, 2130968874, 2130968875};
        public static final int[] NineGridImageView = {2130968911, 2130969048, 2130969239, 2130969248};
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int NineGridImageView_imgGap = 0x00000000;
        public static final int NineGridImageView_maxSize = 0x00000001;
        public static final int NineGridImageView_showStyle = 0x00000002;
        public static final int NineGridImageView_singleImgSize = 0x00000003;
        public static final int[] musicPlayViewAttr = {2130969134, 2130969135, 2130969136, 2130969137};
        public static final int musicPlayViewAttr_point_color = 0x00000000;
        public static final int musicPlayViewAttr_point_num = 0x00000001;
        public static final int musicPlayViewAttr_point_speed = 0x00000002;
        public static final int musicPlayViewAttr_point_width = 0x00000003;
        public static final int[] musicView = {2130968927};
        public static final int musicView_itemColor = 0x00000000;

        private styleable() {
        }
    }
}
