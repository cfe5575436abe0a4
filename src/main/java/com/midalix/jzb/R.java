package com.midalix.jzb;

public final class R {
  private R() {}

  public static final class attr {
    public static final int assetFileName = 2130968634;
    
    public static final int assetName = 2130968635;
    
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
    
    public static final int layoutManager = 2130968945;
    
    public static final int panEnabled = 2130969106;
    
    public static final int pdfUrl = 2130969117;
    
    public static final int quickScaleEnabled = 2130969159;
    
    public static final int reverseLayout = 2130969176;
    
    public static final int scale = 2130969201;
    
    public static final int spanCount = 2130969250;
    
    public static final int src = 2130969255;
    
    public static final int stackFromEnd = 2130969315;
    
    public static final int tileBackgroundColor = 2130969383;
    
    public static final int zoomEnabled = 2130969449;

    private attr() {}
  }
  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;

    private bool() {}
  }
  public static final class color {
    public static final int notification_action_color_filter = 2131099858;
    public static final int notification_icon_bg_color = 2131099859;
    public static final int notification_material_background_media_default_color = 2131099860;
    public static final int pdfViewPager_ab_color = 2131099861;
    public static final int pdfViewPager_ab_color_darker = 2131099862;
    public static final int pdfViewPager_ab_color_lighter = 2131099863;
    public static final int pdfViewPager_background_color = 2131099864;
    public static final int primary_text_default_material_dark = 2131099869;

    public static final int ripple_material_light = 2131099882;
    public static final int secondary_text_default_material_dark = 2131099891;
    public static final int secondary_text_default_material_light = 2131099892;

    private color() {}
  }
  public static final class dimen {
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

    private dimen() {}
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
public static final int office_loading_shape = 2131231241;
    public static final int office_preivew_back = 2131231242;
    public static final int progressbar_upload_value_horizontal = 2131231325;

    private drawable() {}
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
    public static final int forever = 2131296735;

    public static final int icon = 2131296777;
    public static final int icon_group = 2131296780;
public static final int imageView = 2131296790;

    public static final int info = 2131296805;
    public static final int italic = 2131296810;
    public static final int item_touch_helper_previous_elevation = 2131296815;
    public static final int line1 = 2131296878;
    public static final int line3 = 2131296880;
    public static final int media_actions = 2131296970;
    public static final int normal = 2131297007;
    public static final int notification_background = 2131297020;
    public static final int notification_main_column = 2131297021;
    public static final int notification_main_column_container = 2131297022;
public static final int office_preview_loading_view = 2131297026;
    public static final int pdf_page_container = 2131297051;
public static final int ppt_mask = 2131297080;
public static final int progress_id = 2131297087;
public static final int recycler_txt = 2131297161;
    public static final int right_icon = 2131297199;
    public static final int right_side = 2131297202;
public static final int rl_loading = 2131297211;
public static final int rl_pdf = 2131297216;
public static final int subsamplingImageView = 2131297367;
    public static final int status_bar_latest_event_content = 2131297355;
    public static final int text = 2131297391;
    public static final int text2 = 2131297393;
    public static final int time = 2131297418;
    public static final int title = 2131297426;
public static final int tv_id = 2131297513;
public static final int tv_progress = 2131297523;
public static final int web_view = 2131297620;

    private id() {}
  }
  public static final class integer {
    public static final int cancel_button_image_alpha = 2131361796;
    public static final int status_bar_notification_info_maxnum = 2131361803;

    private integer() {}
  }
  public static final class layout {
public static final int item_txt = 2131427530;
public static final int layout_office = 2131427546;
public static final int view_pdf_page = 2131427663;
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

    private layout() {}
  }
  public static final class string {
    public static final int pdfvp_ready_to_download = 2131690011;
    public static final int status_bar_notification_info_overflow = 2131690160;

    private string() {}
  }
  public static final class style {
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

    private style() {}
  }
  public static final class styleable {
    /**
     * <p>Attributes that can be used with a FontFamilyFont.</p>
     * <p>This symbol is the offset where the {@link com.midalix.jzb.R.attr#font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_font = 0;
    /**
     * <p>This symbol is the offset where the {@link com.midalix.jzb.R.attr#fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_fontStyle = 1;
    /**
     * <p>This symbol is the offset where the {@link com.midalix.jzb.R.attr#fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_fontWeight = 2;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    /**
     * <p>Attributes that can be used with a PDFViewPager.</p>
     * <p>This symbol is the offset where the {@link com.midalix.jzb.R.attr#assetFileName}
     * attribute's value can be found in the {@link #PDFViewPager} array.
     */
    public static final int PDFViewPager_assetFileName = 0;
    /**
     * <p>This symbol is the offset where the {@link com.midalix.jzb.R.attr#pdfUrl}
     * attribute's value can be found in the {@link #PDFViewPager} array.
     */
    public static final int PDFViewPager_pdfUrl = 1;
    /**
     * <p>This symbol is the offset where the {@link com.midalix.jzb.R.attr#scale}
     * attribute's value can be found in the {@link #PDFViewPager} array.
     */
    public static final int PDFViewPager_scale = 2;
    /**
     * <p>Attributes that can be used with a RecyclerView.</p>
     */
    public static final int RecyclerView_android_descendantFocusability = 1;
    public static final int RecyclerView_android_orientation = 0;
    /**
     * <p>This symbol is the offset where the {@link com.midalix.jzb.R.attr#fastScrollEnabled}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_fastScrollEnabled = 2;
    /**
     * <p>This symbol is the offset where the {@link com.midalix.jzb.R.attr#fastScrollHorizontalThumbDrawable}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
    /**
     * <p>This symbol is the offset where the {@link com.midalix.jzb.R.attr#fastScrollHorizontalTrackDrawable}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
    /**
     * <p>This symbol is the offset where the {@link com.midalix.jzb.R.attr#fastScrollVerticalThumbDrawable}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
    /**
     * <p>This symbol is the offset where the {@link com.midalix.jzb.R.attr#fastScrollVerticalTrackDrawable}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
    /**
     * <p>This symbol is the offset where the {@link com.midalix.jzb.R.attr#layoutManager}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_layoutManager = 7;
    /**
     * <p>This symbol is the offset where the {@link com.midalix.jzb.R.attr#reverseLayout}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_reverseLayout = 8;
    /**
     * <p>This symbol is the offset where the {@link com.midalix.jzb.R.attr#spanCount}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_spanCount = 9;
    /**
     * <p>This symbol is the offset where the {@link com.midalix.jzb.R.attr#stackFromEnd}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_stackFromEnd = 10;
public static final int SubsamplingScaleImageView_assetName = 0;
public static final int SubsamplingScaleImageView_panEnabled = 1;
public static final int SubsamplingScaleImageView_quickScaleEnabled = 2;
public static final int SubsamplingScaleImageView_src = 3;
public static final int SubsamplingScaleImageView_tileBackgroundColor = 4;
public static final int SubsamplingScaleImageView_zoomEnabled = 5;
    
    public static final int[] FontFamily = {
      2130968868, 2130968869, 2130968870, 2130968871,
      2130968872, 2130968873
    };
    public static final int[] FontFamilyFont = {
      2130968866, 2130968874, 2130968875
    };
    public static final int[] PDFViewPager = {
      2130968634, 2130969117, 2130969201
    };
    public static final int[] RecyclerView = {
      16842948, 16842993, 2130968839, 2130968840,
      2130968841, 2130968842, 2130968843, 2130968945,
      2130969176, 2130969250, 2130969315
    };

    public static final int[] SubsamplingScaleImageView = {
      2130968635, 2130969106, 2130969159, 2130969255,
      2130969383, 2130969449
    };

    private styleable() {}
  }
  public static final class xml {
    public static final int x5webview_file_paths = 2131886086;

    private xml() {}
  }
}
