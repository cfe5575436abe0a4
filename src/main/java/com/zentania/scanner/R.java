package com.zentania.scanner;

public final class R {
    private R() {}

    public static final class attr {
        public static final int ad_marker_color = 2130968613;
        public static final int ad_marker_width = 2130968614;
        public static final int alpha = 2130968622;
        public static final int auto_show = 2130968645;
        public static final int bar_height = 2130968655;
        public static final int buffered_color = 2130968669;
        public static final int colors = 2130968714;
        public static final int controller_layout_id = 2130968738;
        public static final int corner_color = 2130968765;
        public static final int default_artwork = 2130968786;
        public static final int deses = 2130968791;
        public static final int fastforward_increment = 2130968844;
        public static final int font = 2130968866;
        public static final int fontProviderAuthority = 2130968868;
        public static final int fontProviderCerts = 2130968869;
        public static final int fontProviderFetchStrategy = 2130968870;
        public static final int fontProviderFetchTimeout = 2130968871;
        public static final int fontProviderPackage = 2130968872;
        public static final int fontProviderQuery = 2130968873;
        public static final int fontStyle = 2130968874;
        public static final int fontWeight = 2130968875;
        public static final int frame_color = 2130968878;
        public static final int goImg = 2130968883;
        public static final int hide_during_ads = 2130968890;
        public static final int hide_on_touch = 2130968891;
        public static final int huanImg = 2130968899;
        public static final int icons = 2130968904;
        public static final int keep_content_on_player_reset = 2130968935;
        public static final int label_text = 2130968938;
        public static final int label_text_color = 2130968939;
        public static final int label_text_size = 2130968940;
        public static final int laser_color = 2130968941;
        public static final int mainImg = 2130969040;
        public static final int mask_color = 2130969041;
        public static final int minTimes = 2130969054;
        public static final int played_ad_marker_color = 2130969131;
        public static final int played_color = 2130969132;
        public static final int player_layout_id = 2130969133;
        public static final int repeat_toggle_modes = 2130969170;
        public static final int resize_mode = 2130969171;
        public static final int result_color = 2130969172;
        public static final int result_point_color = 2130969173;
        public static final int rewind_increment = 2130969177;
        public static final int scrubber_color = 2130969222;
        public static final int scrubber_disabled_size = 2130969223;
        public static final int scrubber_dragged_size = 2130969224;
        public static final int scrubber_drawable = 2130969225;
        public static final int scrubber_enabled_size = 2130969226;
        public static final int show_buffering = 2130969242;
        public static final int show_shuffle_button = 2130969243;
        public static final int show_timeout = 2130969244;
        public static final int shutter_background_color = 2130969246;
        public static final int surface_type = 2130969330;
        public static final int textColor = 2130969368;
        public static final int textSize = 2130969373;
        public static final int time_bar_min_update_interval = 2130969384;
        public static final int touch_target_height = 2130969412;
        public static final int type = 2130969423;
        public static final int typenum = 2130969424;
        public static final int unplayed_color = 2130969425;
        public static final int use_artwork = 2130969427;
        public static final int use_controller = 2130969428;
        public static final int vartime = 2130969429;
        public static final int zxing_framing_rect_height = 2130969450;
        public static final int zxing_framing_rect_width = 2130969451;
        public static final int zxing_possible_result_points = 2130969452;
        public static final int zxing_preview_scaling_strategy = 2130969453;
        public static final int zxing_result_view = 2130969454;
        public static final int zxing_scanner_layout = 2130969455;
        public static final int zxing_use_texture_view = 2130969456;
        public static final int zxing_viewfinder_laser = 2130969457;
        public static final int zxing_viewfinder_mask = 2130969458;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {}
    }

    public static final class color {
        public static final int bg_blue = 2131099685;
        public static final int black = 2131099691;
        public static final int colorAccent = 2131099714;
        public static final int colorPrimary = 2131099715;
        public static final int colorPrimaryDark = 2131099716;
        public static final int corner_color = 2131099792;
        public static final int exo_edit_mode_background_color = 2131099815;
        public static final int exo_error_message_background_color = 2131099816;
        public static final int laser_color = 2131099839;
        public static final int notification_action_color_filter = 2131099858;
        public static final int notification_icon_bg_color = 2131099859;
        public static final int notification_material_background_media_default_color = 2131099860;
        public static final int primary_text_default_material_dark = 2131099869;
        public static final int purple_200 = 2131099874;
        public static final int purple_500 = 2131099875;
        public static final int purple_700 = 2131099876;
        public static final int result_point_color = 2131099879;
        public static final int result_view = 2131099880;
        public static final int ripple_material_light = 2131099882;
        public static final int secondary_text_default_material_dark = 2131099891;
        public static final int secondary_text_default_material_light = 2131099892;
        public static final int teal_200 = 2131099912;
        public static final int teal_700 = 2131099913;
        public static final int viewfinder_frame = 2131099947;
        public static final int viewfinder_mask = 2131099948;
        public static final int white = 2131099949;
        public static final int zxing_custom_possible_result_points = 2131099954;
        public static final int zxing_custom_result_view = 2131099955;
        public static final int zxing_custom_viewfinder_laser = 2131099956;
        public static final int zxing_custom_viewfinder_mask = 2131099957;
        public static final int zxing_possible_result_points = 2131099958;
        public static final int zxing_result_view = 2131099959;
        public static final int zxing_status_text = 2131099960;
        public static final int zxing_transparent = 2131099961;
        public static final int zxing_viewfinder_laser = 2131099962;
        public static final int zxing_viewfinder_mask = 2131099963;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165265;
        public static final int compat_button_inset_vertical_material = 2131165266;
        public static final int compat_button_padding_horizontal_material = 2131165267;
        public static final int compat_button_padding_vertical_material = 2131165268;
        public static final int compat_control_corner_material = 2131165269;
        public static final int exo_media_button_height = 2131165344;
        public static final int exo_media_button_width = 2131165345;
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

        private dimen() {}
    }

    public static final class drawable {
        public static final int base_btn_back = 2131230820;
        public static final int base_flash_off = 2131230821;
        public static final int base_flash_on = 2131230822;
        public static final int exo_controls_fastforward = 2131231019;
        public static final int exo_controls_fullscreen_enter = 2131231020;
        public static final int exo_controls_fullscreen_exit = 2131231021;
        public static final int exo_controls_next = 2131231022;
        public static final int exo_controls_pause = 2131231023;
        public static final int exo_controls_play = 2131231024;
        public static final int exo_controls_previous = 2131231025;
        public static final int exo_controls_repeat_all = 2131231026;
        public static final int exo_controls_repeat_off = 2131231027;
        public static final int exo_controls_repeat_one = 2131231028;
        public static final int exo_controls_rewind = 2131231029;
        public static final int exo_controls_shuffle_off = 2131231030;
        public static final int exo_controls_shuffle_on = 2131231031;
        public static final int exo_edit_mode_logo = 2131231032;
        public static final int exo_icon_fastforward = 2131231033;
        public static final int exo_icon_next = 2131231034;
        public static final int exo_icon_pause = 2131231035;
        public static final int exo_icon_play = 2131231036;
        public static final int exo_icon_previous = 2131231037;
        public static final int exo_icon_rewind = 2131231038;
        public static final int exo_icon_stop = 2131231039;
        public static final int exo_icon_vr = 2131231040;
        public static final int exo_notification_fastforward = 2131231041;
        public static final int exo_notification_next = 2131231042;
        public static final int exo_notification_pause = 2131231043;
        public static final int exo_notification_play = 2131231044;
        public static final int exo_notification_previous = 2131231045;
        public static final int exo_notification_rewind = 2131231046;
        public static final int exo_notification_small_icon = 2131231047;
        public static final int exo_notification_stop = 2131231048;
        public static final int ic_launcher_background = 2131231105;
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
        public static final int permiss_bg = 2131231245;

        private drawable() {}
    }

    public static final class id {
        public static final int action0 = 2131296275;
        public static final int action_container = 2131296283;
        public static final int action_divider = 2131296286;
        public static final int action_image = 2131296287;
        public static final int action_text = 2131296294;
        public static final int actions = 2131296295;
        public static final int always = 2131296310;
        public static final int async = 2131296353;
        public static final int auto_focus = 2131296362;
        public static final int base_title = 2131296374;
        public static final int blocking = 2131296435;
        public static final int btn_album = 2131296474;
        public static final int btn_flash = 2131296483;
        public static final int cancel_action = 2131296505;
        public static final int centerCrop = 2131296515;
        public static final int chronometer = 2131296532;
        public static final int decode = 2131296580;
        public static final int decode_failed = 2131296581;
        public static final int decode_succeeded = 2131296582;
        public static final int encode_failed = 2131296651;
        public static final int encode_succeeded = 2131296652;
        public static final int end_padder = 2131296654;
        public static final int exo_ad_overlay = 2131296667;
        public static final int exo_artwork = 2131296668;
        public static final int exo_buffering = 2131296669;
        public static final int exo_content_frame = 2131296670;
        public static final int exo_controller = 2131296671;
        public static final int exo_controller_placeholder = 2131296672;
        public static final int exo_duration = 2131296673;
        public static final int exo_error_message = 2131296674;
        public static final int exo_ffwd = 2131296675;
        public static final int exo_next = 2131296676;
        public static final int exo_overlay = 2131296677;
        public static final int exo_pause = 2131296678;
        public static final int exo_play = 2131296679;
        public static final int exo_position = 2131296682;
        public static final int exo_prev = 2131296683;
        public static final int exo_progress = 2131296684;
        public static final int exo_progress_placeholder = 2131296685;
        public static final int exo_repeat_toggle = 2131296686;
        public static final int exo_rew = 2131296687;
        public static final int exo_shuffle = 2131296688;
        public static final int exo_shutter = 2131296689;
        public static final int exo_subtitles = 2131296690;
        public static final int exo_track_selection_view = 2131296691;
        public static final int exo_vr = 2131296692;
        public static final int fill = 2131296702;
        public static final int fit = 2131296706;
        public static final int fitCenter = 2131296708;
        public static final int fitXY = 2131296711;
        public static final int fixed_height = 2131296713;
        public static final int fixed_width = 2131296714;
        public static final int forever = 2131296735;
        public static final int icon = 2131296777;
        public static final int icon_group = 2131296780;
        public static final int info = 2131296805;
        public static final int italic = 2131296810;
        public static final int jzb_btn_back = 2131296857;
        public static final int launch_product_query = 2131296859;
        public static final int line1 = 2131296878;
        public static final int line3 = 2131296880;
        public static final int media_actions = 2131296970;
        public static final int never = 2131296993;
        public static final int none = 2131297006;
        public static final int normal = 2131297007;
        public static final int notification_background = 2131297020;
        public static final int notification_main_column = 2131297021;
        public static final int notification_main_column_container = 2131297022;
        public static final int quit = 2131297102;
        public static final int restart_preview = 2131297188;
        public static final int return_scan_result = 2131297191;
        public static final int right_icon = 2131297199;
        public static final int right_side = 2131297202;
        public static final int scan_view = 2131297236;
        public static final int scanner_view = 2131297244;
        public static final int search_book_contents_failed = 2131297256;
        public static final int search_book_contents_succeeded = 2131297257;
        public static final int spherical_view = 2131297331;
        public static final int status_bar_latest_event_content = 2131297355;
        public static final int statusbarutil_fake_status_bar_view = 2131297359;
        public static final int surface_view = 2131297371;
        public static final int text = 2131297391;
        public static final int text2 = 2131297393;
        public static final int texture_view = 2131297404;
        public static final int time = 2131297418;
        public static final int title = 2131297426;
        public static final int tv_cancel = 2131297482;
        public static final int tv_message = 2131297518;
        public static final int tv_submit = 2131297533;
        public static final int tv_title = 2131297542;
        public static final int txt_title = 2131297551;
        public static final int viewfinder_content = 2131297599;
        public static final int when_playing = 2131297622;
        public static final int zoom = 2131297643;
        public static final int zxing_back_button = 2131297644;
        public static final int zxing_barcode_scanner = 2131297645;
        public static final int zxing_barcode_surface = 2131297646;
        public static final int zxing_camera_error = 2131297647;
        public static final int zxing_decode = 2131297648;
        public static final int zxing_decode_failed = 2131297649;
        public static final int zxing_decode_succeeded = 2131297650;
        public static final int zxing_possible_result_points = 2131297651;
        public static final int zxing_preview_failed = 2131297652;
        public static final int zxing_prewiew_size_ready = 2131297653;
        public static final int zxing_status_view = 2131297654;
        public static final int zxing_viewfinder_view = 2131297655;

        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int exo_media_button_opacity_percentage_disabled = 2131361799;
        public static final int exo_media_button_opacity_percentage_enabled = 2131361800;
        public static final int status_bar_notification_info_maxnum = 2131361803;

        private integer() {}
    }

    public static final class layout {
        public static final int app_promess_dialog = 2131427372;
        public static final int exo_list_divider = 2131427430;
        public static final int exo_playback_control_view = 2131427431;
        public static final int exo_player_control_view = 2131427432;
        public static final int exo_player_view = 2131427433;
        public static final int exo_simple_player_view = 2131427434;
        public static final int exo_track_selection_dialog = 2131427435;
        public static final int jzb_activity_scanner = 2131427540;
        public static final int jzb_toolbar_scanner = 2131427541;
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
        public static final int scanner_view = 2131427623;
        public static final int zxing_barcode_scanner = 2131427700;
        public static final int zxing_capture = 2131427701;

        private layout() {}
    }

    public static final class raw {
        public static final int beep = 2131623936;
        public static final int zxing_beep = 2131623940;

        private raw() {}
    }

    public static final class string {
        public static final int app_name = 2131689818;
        public static final int exo_controls_fastforward_description = 2131689888;
        public static final int exo_controls_fullscreen_description = 2131689889;
        public static final int exo_controls_next_description = 2131689890;
        public static final int exo_controls_pause_description = 2131689891;
        public static final int exo_controls_play_description = 2131689892;
        public static final int exo_controls_previous_description = 2131689893;
        public static final int exo_controls_repeat_all_description = 2131689894;
        public static final int exo_controls_repeat_off_description = 2131689895;
        public static final int exo_controls_repeat_one_description = 2131689896;
        public static final int exo_controls_rewind_description = 2131689897;
        public static final int exo_controls_shuffle_off_description = 2131689898;
        public static final int exo_controls_shuffle_on_description = 2131689899;
        public static final int exo_controls_stop_description = 2131689900;
        public static final int exo_controls_vr_description = 2131689901;
        public static final int exo_download_completed = 2131689902;
        public static final int exo_download_description = 2131689903;
        public static final int exo_download_downloading = 2131689904;
        public static final int exo_download_failed = 2131689905;
        public static final int exo_download_notification_channel_name = 2131689906;
        public static final int exo_download_removing = 2131689907;
        public static final int exo_item_list = 2131689908;
        public static final int exo_track_bitrate = 2131689909;
        public static final int exo_track_mono = 2131689910;
        public static final int exo_track_resolution = 2131689911;
        public static final int exo_track_role_alternate = 2131689912;
        public static final int exo_track_role_closed_captions = 2131689913;
        public static final int exo_track_role_commentary = 2131689914;
        public static final int exo_track_role_supplementary = 2131689915;
        public static final int exo_track_selection_auto = 2131689916;
        public static final int exo_track_selection_none = 2131689917;
        public static final int exo_track_selection_title_audio = 2131689918;
        public static final int exo_track_selection_title_text = 2131689919;
        public static final int exo_track_selection_title_video = 2131689920;
        public static final int exo_track_stereo = 2131689921;
        public static final int exo_track_surround = 2131689922;
        public static final int exo_track_surround_5_point_1 = 2131689923;
        public static final int exo_track_surround_7_point_1 = 2131689924;
        public static final int exo_track_unknown = 2131689925;
        public static final int status_bar_notification_info_overflow = 2131690160;
        public static final int zxing_app_name = 2131690282;
        public static final int zxing_button_ok = 2131690283;
        public static final int zxing_msg_camera_framework_bug = 2131690284;
        public static final int zxing_msg_default_status = 2131690285;

        private string() {}
    }

    public static final class style {
        public static final int ExoMediaButton = 2131755196;
        public static final int ExoMediaButton_FastForward = 2131755197;
        public static final int ExoMediaButton_Next = 2131755198;
        public static final int ExoMediaButton_Pause = 2131755199;
        public static final int ExoMediaButton_Play = 2131755200;
        public static final int ExoMediaButton_Previous = 2131755201;
        public static final int ExoMediaButton_Rewind = 2131755202;
        public static final int ExoMediaButton_VR = 2131755203;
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
        public static final int jz_popup_toast_anim = 2131755450;
        public static final int jz_style_dialog_progress = 2131755451;
        public static final int zxing_CaptureTheme = 2131755466;

        private style() {}
    }

    public static final class styleable {
        public static final int[] AspectRatioFrameLayout = {2130969171};
        public static final int AspectRatioFrameLayout_resize_mode = 0;
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130968622};
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] DefaultTimeBar = {2130968613, 2130968614, 2130968655, 2130968669, 2130969131, 2130969132, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969412, 2130969425};
        public static final int DefaultTimeBar_ad_marker_color = 0;
        public static final int DefaultTimeBar_ad_marker_width = 1;
        public static final int DefaultTimeBar_bar_height = 2;
        public static final int DefaultTimeBar_buffered_color = 3;
        public static final int DefaultTimeBar_played_ad_marker_color = 4;
        public static final int DefaultTimeBar_played_color = 5;
        public static final int DefaultTimeBar_scrubber_color = 6;
        public static final int DefaultTimeBar_scrubber_disabled_size = 7;
        public static final int DefaultTimeBar_scrubber_dragged_size = 8;
        public static final int DefaultTimeBar_scrubber_drawable = 9;
        public static final int DefaultTimeBar_scrubber_enabled_size = 10;
        public static final int DefaultTimeBar_touch_target_height = 11;
        public static final int DefaultTimeBar_unplayed_color = 12;
        public static final int[] FontFamily = {2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873};
        public static final int[] FontFamilyFont = {2130968866, 2130968874, 2130968875};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] PlayerControlView = {2130968613, 2130968614, 2130968655, 2130968669, 2130968738, 2130968844, 2130969131, 2130969132, 2130969170, 2130969177, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969243, 2130969244, 2130969384, 2130969412, 2130969425};
        public static final int PlayerControlView_ad_marker_color = 0;
        public static final int PlayerControlView_ad_marker_width = 1;
        public static final int PlayerControlView_bar_height = 2;
        public static final int PlayerControlView_buffered_color = 3;
        public static final int PlayerControlView_controller_layout_id = 4;
        public static final int PlayerControlView_fastforward_increment = 5;
        public static final int PlayerControlView_played_ad_marker_color = 6;
        public static final int PlayerControlView_played_color = 7;
        public static final int PlayerControlView_repeat_toggle_modes = 8;
        public static final int PlayerControlView_rewind_increment = 9;
        public static final int PlayerControlView_scrubber_color = 10;
        public static final int PlayerControlView_scrubber_disabled_size = 11;
        public static final int PlayerControlView_scrubber_dragged_size = 12;
        public static final int PlayerControlView_scrubber_drawable = 13;
        public static final int PlayerControlView_scrubber_enabled_size = 14;
        public static final int PlayerControlView_show_shuffle_button = 15;
        public static final int PlayerControlView_show_timeout = 16;
        public static final int PlayerControlView_time_bar_min_update_interval = 17;
        public static final int PlayerControlView_touch_target_height = 18;
        public static final int PlayerControlView_unplayed_color = 19;
        public static final int[] PlayerView = {2130968613, 2130968614, 2130968645, 2130968655, 2130968669, 2130968738, 2130968786, 2130968844, 2130968890, 2130968891, 2130968935, 2130969131, 2130969132, 2130969133, 2130969170, 2130969171, 2130969177, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969242, 2130969243, 2130969244, 2130969246, 2130969330, 2130969384, 2130969412, 2130969425, 2130969427, 2130969428};
        public static final int PlayerView_ad_marker_color = 0;
        public static final int PlayerView_ad_marker_width = 1;
        public static final int PlayerView_auto_show = 2;
        public static final int PlayerView_bar_height = 3;
        public static final int PlayerView_buffered_color = 4;
        public static final int PlayerView_controller_layout_id = 5;
        public static final int PlayerView_default_artwork = 6;
        public static final int PlayerView_fastforward_increment = 7;
        public static final int PlayerView_hide_during_ads = 8;
        public static final int PlayerView_hide_on_touch = 9;
        public static final int PlayerView_keep_content_on_player_reset = 10;
        public static final int PlayerView_played_ad_marker_color = 11;
        public static final int PlayerView_played_color = 12;
        public static final int PlayerView_player_layout_id = 13;
        public static final int PlayerView_repeat_toggle_modes = 14;
        public static final int PlayerView_resize_mode = 15;
        public static final int PlayerView_rewind_increment = 16;
        public static final int PlayerView_scrubber_color = 17;
        public static final int PlayerView_scrubber_disabled_size = 18;
        public static final int PlayerView_scrubber_dragged_size = 19;
        public static final int PlayerView_scrubber_drawable = 20;
        public static final int PlayerView_scrubber_enabled_size = 21;
        public static final int PlayerView_show_buffering = 22;
        public static final int PlayerView_show_shuffle_button = 23;
        public static final int PlayerView_show_timeout = 24;
        public static final int PlayerView_shutter_background_color = 25;
        public static final int PlayerView_surface_type = 26;
        public static final int PlayerView_time_bar_min_update_interval = 27;
        public static final int PlayerView_touch_target_height = 28;
        public static final int PlayerView_unplayed_color = 29;
        public static final int PlayerView_use_artwork = 30;
        public static final int PlayerView_use_controller = 31;
        public static final int[] ViewfinderView = {2130968765, 2130968878, 2130968938, 2130968939, 2130968940, 2130968941, 2130969041, 2130969172, 2130969173, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219};
        public static final int ViewfinderView_corner_color = 0;
        public static final int ViewfinderView_frame_color = 1;
        public static final int ViewfinderView_label_text = 2;
        public static final int ViewfinderView_label_text_color = 3;
        public static final int ViewfinderView_label_text_size = 4;
        public static final int ViewfinderView_laser_color = 5;
        public static final int ViewfinderView_mask_color = 6;
        public static final int ViewfinderView_result_color = 7;
        public static final int ViewfinderView_result_point_color = 8;
        public static final int ViewfinderView_scankit_cornerColor = 9;
        public static final int ViewfinderView_scankit_frameColor = 10;
        public static final int ViewfinderView_scankit_frameHeight = 11;
        public static final int ViewfinderView_scankit_frameWidth = 12;
        public static final int ViewfinderView_scankit_gridColumn = 13;
        public static final int ViewfinderView_scankit_gridHeight = 14;
        public static final int ViewfinderView_scankit_labelText = 15;
        public static final int ViewfinderView_scankit_labelTextColor = 16;
        public static final int ViewfinderView_scankit_labelTextLocation = 17;
        public static final int ViewfinderView_scankit_labelTextPadding = 18;
        public static final int ViewfinderView_scankit_labelTextSize = 19;
        public static final int ViewfinderView_scankit_laserColor = 20;
        public static final int ViewfinderView_scankit_laserStyle = 21;
        public static final int ViewfinderView_scankit_maskColor = 22;
        public static final int ViewfinderView_scankit_resultPointColor = 23;
        public static final int ViewfinderView_scankit_showResultPoint = 24;
        public static final int ViewfinderView_scankit_titleColor = 25;
        public static final int ViewfinderView_scankit_titleSize = 26;
        public static final int[] wheelSurfView = {2130968714, 2130968791, 2130968883, 2130968899, 2130968904, 2130969040, 2130969054, 2130969368, 2130969373, 2130969423, 2130969424, 2130969429};
        public static final int wheelSurfView_colors = 0;
        public static final int wheelSurfView_deses = 1;
        public static final int wheelSurfView_goImg = 2;
        public static final int wheelSurfView_huanImg = 3;
        public static final int wheelSurfView_icons = 4;
        public static final int wheelSurfView_mainImg = 5;
        public static final int wheelSurfView_minTimes = 6;
        public static final int wheelSurfView_textColor = 7;
        public static final int wheelSurfView_textSize = 8;
        public static final int wheelSurfView_type = 9;
        public static final int wheelSurfView_typenum = 10;
        public static final int wheelSurfView_vartime = 11;
        public static final int[] zxing_camera_preview = {2130969450, 2130969451, 2130969453, 2130969456};
        public static final int zxing_camera_preview_zxing_framing_rect_height = 0;
        public static final int zxing_camera_preview_zxing_framing_rect_width = 1;
        public static final int zxing_camera_preview_zxing_preview_scaling_strategy = 2;
        public static final int zxing_camera_preview_zxing_use_texture_view = 3;
        public static final int[] zxing_finder = {2130969452, 2130969454, 2130969457, 2130969458};
        public static final int zxing_finder_zxing_possible_result_points = 0;
        public static final int zxing_finder_zxing_result_view = 1;
        public static final int zxing_finder_zxing_viewfinder_laser = 2;
        public static final int zxing_finder_zxing_viewfinder_mask = 3;
        public static final int[] zxing_view = {2130969455};
        public static final int zxing_view_zxing_scanner_layout = 0;

        private styleable() {}
    }
}
