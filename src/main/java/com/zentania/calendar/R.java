package com.zentania.calendar;

public final class R {

  private R() {}

  public static final class anim {
    private anim() {}

    public static final int top_defaults_view_pickerview_slide_in_from_bottom = 2130772008;

    public static final int top_defaults_view_pickerview_slide_out_to_bottom = 2130772009;
  }

  public static final class attr {
    private attr() {}

    public static final int autoFitSize = 2130968638;

    public static final int curved = 2130968773;

    public static final int divisionPickerType = 2130968804;

    public static final int fastScrollEnabled = 2130968839;

    public static final int fastScrollHorizontalThumbDrawable = 2130968840;

    public static final int fastScrollHorizontalTrackDrawable = 2130968841;

    public static final int fastScrollVerticalThumbDrawable = 2130968842;

    public static final int fastScrollVerticalTrackDrawable = 2130968843;

    public static final int font = 2130968866;

    public static final int fontProviderAuthority = 2130968868;

    public static final int fontProviderCerts = 2130968869;

    public static final int fontProviderFetchStrategy = 2130968870;

    public static final int fontProviderFetchTimeout = 2130968871;

    public static final int fontProviderPackage = 2130968872;

    public static final int fontProviderQuery = 2130968873;

    public static final int fontStyle = 2130968874;

    public static final int fontWeight = 2130968875;

    public static final int isCyclic = 2130968920;

    public static final int itemHeight = 2130968928;

    public static final int layoutManager = 2130968945;

    public static final int minutesInterval = 2130969056;

    public static final int preferredMaxOffsetItemCount = 2130969141;

    public static final int reverseLayout = 2130969176;

    public static final int spanCount = 2130969250;

    public static final int stackFromEnd = 2130969315;

    public static final int textColor = 2130969368;

    public static final int textSize = 2130969373;

    public static final int type = 2130969423;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 2131034112;
  }

  public static final class color {
    private color() {}

    public static final int calendar_day = 2131099706;

    public static final int calendar_day_now = 2131099707;

    public static final int calendar_day_other = 2131099708;

    public static final int calendar_title = 2131099709;

    public static final int hint_color = 2131099828;

    public static final int notification_action_color_filter = 2131099858;

    public static final int notification_icon_bg_color = 2131099859;

    public static final int notification_material_background_media_default_color = 2131099860;

    public static final int primary_text_default_material_dark = 2131099869;

    public static final int ripple_material_light = 2131099882;

    public static final int secondary_text_default_material_dark = 2131099891;

    public static final int secondary_text_default_material_light = 2131099892;

    public static final int theme_color = 2131099928;

    public static final int theme_color_light = 2131099929;

    public static final int translation = 2131099936;

    public static final int white = 2131099949;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 2131165265;

    public static final int compat_button_inset_vertical_material = 2131165266;

    public static final int compat_button_padding_horizontal_material = 2131165267;

    public static final int compat_button_padding_vertical_material = 2131165268;

    public static final int compat_control_corner_material = 2131165269;

    public static final int fastscroll_default_thickness = 2131165346;

    public static final int fastscroll_margin = 2131165347;

    public static final int fastscroll_minimum_range = 2131165348;

    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165365;

    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165366;

    public static final int item_touch_helper_swipe_escape_velocity = 2131165367;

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
  }

  public static final class drawable {
    private drawable() {}

    public static final int bg_blue_range = 2131230837;

    public static final int bg_blue_selected = 2131230839;

    public static final int bg_btn = 2131230841;

    public static final int bg_text = 2131230863;

    public static final int bg_window = 2131230865;

    public static final int day_bg_blue = 2131230986;

    public static final int day_bg_end_blue = 2131230987;

    public static final int day_bg_light_blue = 2131230988;

    public static final int day_bg_start_blue = 2131230989;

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

    public static final int top_defaults_view_pickerview_selected_item = 2131231420;
  }

  public static final class id {
    private id() {}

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

    public static final int content = 2131296547;

    public static final int date_time_pick_view = 2131296577;

    public static final int end_padder = 2131296654;

    public static final int forever = 2131296735;

    public static final int icon = 2131296777;

    public static final int icon_group = 2131296780;

    public static final int info = 2131296805;

    public static final int italic = 2131296810;

    public static final int item_touch_helper_previous_elevation = 2131296815;

    public static final int iv_next = 2131296842;

    public static final int iv_previous = 2131296848;

    public static final int line1 = 2131296878;

    public static final int line3 = 2131296880;

    public static final int linear_bottom = 2131296890;

    public static final int linear_custom_head = 2131296895;

    public static final int linear_range = 2131296901;

    public static final int ll_week = 2131296937;

    public static final int media_actions = 2131296970;

    public static final int normal = 2131297007;

    public static final int notification_background = 2131297020;

    public static final int notification_main_column = 2131297021;

    public static final int notification_main_column_container = 2131297022;

    public static final int recycler_day = 2131297158;

    public static final int recycler_month = 2131297159;

    public static final int recycler_view = 2131297162;

    public static final int right_icon = 2131297199;

    public static final int right_side = 2131297202;

    public static final int status_bar_latest_event_content = 2131297355;

    public static final int text = 2131297391;

    public static final int text2 = 2131297393;

    public static final int time = 2131297418;

    public static final int title = 2131297426;

    public static final int tv_commit = 2131297490;

    public static final int tv_custom = 2131297496;

    public static final int tv_date = 2131297497;

    public static final int tv_this_year = 2131297540;

    public static final int tv_time = 2131297541;

    public static final int tv_today = 2131297543;

    public static final int view_out = 2131297595;
  }

  public static final class integer {
    private integer() {}

    public static final int cancel_button_image_alpha = 2131361796;

    public static final int status_bar_notification_info_maxnum = 2131361803;
  }

  public static final class layout {
    private layout() {}

    public static final int calendar_view = 2131427379;

    public static final int include_bottom = 2131427480;

    public static final int include_head_year = 2131427484;

    public static final int item_day = 2131427493;

    public static final int item_month = 2131427513;

    public static final int item_month_pick = 2131427514;

    public static final int monthpick_view = 2131427574;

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

    public static final int range_bar = 2131427610;

    public static final int timepick_view = 2131427643;

    public static final int top_defaults_view_pickerview_dialog = 2131427649;

    public static final int week_bar = 2131427665;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int arrow = 2131558400;
  }

  public static final class string {
    private string() {}

    public static final int status_bar_notification_info_overflow = 2131690160;
  }

  public static final class style {
    private style() {}

    public static final int BottomFullWidthDialog = 2131755184;

    public static final int DialogAnimation = 2131755194;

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
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] DateTimePickerView = { 2130969056, 2130969423 };

    public static final int DateTimePickerView_minutesInterval = 0;

    public static final int DateTimePickerView_type = 1;

    public static final int[] DivisionPickerView = new int[] { 2130968804 };

    public static final int DivisionPickerView_divisionPickerType = 0;

    public static final int[] FontFamily = {
      2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873
    };

    public static final int FontFamilyFont_font = 0;

    public static final int FontFamilyFont_fontStyle = 1;

    public static final int FontFamilyFont_fontWeight = 2;

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

    public static final int[] FontFamilyFont = { 2130968866, 2130968874, 2130968875 };

    public static final int[] PickerView = {
      2130968638, 2130968773, 2130968920, 2130968928, 2130969141, 2130969368, 2130969373
    };

    public static final int PickerViewGroup_autoFitSize = 0;

    public static final int PickerViewGroup_curved = 1;

    public static final int PickerViewGroup_itemHeight = 2;

    public static final int PickerViewGroup_preferredMaxOffsetItemCount = 3;

    public static final int PickerViewGroup_textColor = 4;

    public static final int PickerViewGroup_textSize = 5;

    public static final int[] PickerViewGroup = {
      2130968638, 2130968773, 2130968928, 2130969141, 2130969368, 2130969373
    };

    public static final int PickerView_autoFitSize = 0;

    public static final int PickerView_curved = 1;

    public static final int PickerView_isCyclic = 2;

    public static final int PickerView_itemHeight = 3;

    public static final int PickerView_preferredMaxOffsetItemCount = 4;

    public static final int PickerView_textColor = 5;

    public static final int PickerView_textSize = 6;

    public static final int[] RecyclerView = {
      android.R.attr.orientation, android.R.attr.descendantFocusability, 2130968839, 2130968840, 2130968841, 2130968842,
          2130968843, 2130968945, 2130969176, 2130969250, 2130969315
    };

    public static final int RecyclerView_android_descendantFocusability = 1;

    public static final int RecyclerView_android_orientation = 0;

    public static final int RecyclerView_fastScrollEnabled = 2;

    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;

    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;

    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;

    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;

    public static final int RecyclerView_layoutManager = 7;

    public static final int RecyclerView_reverseLayout = 8;

    public static final int RecyclerView_spanCount = 9;

    public static final int RecyclerView_stackFromEnd = 10;
  }
}
