package com.torvoLix.jzb;

public final class R {
	private R() {}

	public static final class attr {
		public static final int leftAndRightSpaceMy = 0x7f0401bc;
		public static final int rowSpaceMy = 0x7f04026f;
		public static final int fastScrollEnabled = 0x7f040107;
		public static final int fastScrollHorizontalThumbDrawable = 0x7f040108;
		public static final int fastScrollHorizontalTrackDrawable = 0x7f040109;
		public static final int fastScrollVerticalThumbDrawable = 0x7f04010a;
		public static final int fastScrollVerticalTrackDrawable = 0x7f04010b;
		public static final int font = 0x7f040122;
		public static final int fontProviderAuthority = 0x7f040124;
		public static final int fontProviderCerts = 0x7f040125;
		public static final int fontProviderFetchStrategy = 0x7f040126;
		public static final int fontProviderFetchTimeout = 0x7f040127;
		public static final int fontProviderPackage = 0x7f040128;
		public static final int fontProviderQuery = 0x7f040129;
		public static final int fontStyle = 0x7f04012a;
		public static final int fontWeight = 0x7f04012b;
		public static final int layoutManager = 0x7f040171;
		public static final int reverseLayout = 0x7f040258;
		public static final int spanCount = 0x7f0402a2;
		public static final int stackFromEnd = 0x7f0402e3;

		private attr() {}
	}

	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 0x7f050000;

		private bool() {}
	}

	public static final class color {
		public static final int bg_black = 0x7f060024;
		public static final int black = 0x7f06002b;
		public static final int notification_action_color_filter = 0x7f0600d2;
		public static final int notification_icon_bg_color = 0x7f0600d3;
		public static final int notification_material_background_media_default_color = 0x7f0600d4;
		public static final int primary_text_default_material_dark = 0x7f0600dd;
		public static final int ripple_material_light = 0x7f0600ea;
		public static final int secondary_text_default_material_dark = 0x7f0600f3;
		public static final int secondary_text_default_material_light = 0x7f0600f4;
		public static final int tag_def_color = 0x7f060105;
		public static final int tag_select_color = 0x7f060106;
		public static final int tag_select_color2 = 0x7f060107;
		public static final int theme_color = 0x7f060118;
		public static final int transparent = 0x7f060121;
		public static final int white = 0x7f06012d;

		private color() {}
	}

	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 0x7f070051;
		public static final int compat_button_inset_vertical_material = 0x7f070052;
		public static final int compat_button_padding_horizontal_material = 0x7f070053;
		public static final int compat_button_padding_vertical_material = 0x7f070054;
		public static final int compat_control_corner_material = 0x7f070055;
		public static final int fastscroll_default_thickness = 0x7f0700a2;
		public static final int fastscroll_margin = 0x7f0700a3;
		public static final int fastscroll_minimum_range = 0x7f0700a4;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700b5;
		public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0700b6;
		public static final int item_touch_helper_swipe_escape_velocity = 0x7f0700b7;
		public static final int notification_action_icon_size = 0x7f0700c0;
		public static final int notification_action_text_size = 0x7f0700c1;
		public static final int notification_big_circle_margin = 0x7f0700c2;
		public static final int notification_content_margin_start = 0x7f0700c3;
		public static final int notification_large_icon_height = 0x7f0700c4;
		public static final int notification_large_icon_width = 0x7f0700c5;
		public static final int notification_main_column_padding_top = 0x7f0700c6;
		public static final int notification_media_narrow_margin = 0x7f0700c7;
		public static final int notification_right_icon_size = 0x7f0700c8;
		public static final int notification_right_side_padding_top = 0x7f0700c9;
		public static final int notification_small_icon_background_padding = 0x7f0700ca;
		public static final int notification_small_icon_size_as_large = 0x7f0700cb;
		public static final int notification_subtext_size = 0x7f0700cc;
		public static final int notification_top_pad = 0x7f0700cd;
		public static final int notification_top_pad_large_text = 0x7f0700ce;

		private dimen() {}
	}

	public static final class drawable {
		public static final int bg_del_label = 0x7f08007f;
		public static final int bg_label_def = 0x7f080082;
		public static final int bg_label_select = 0x7f080083;
		public static final int icon_close = 0x7f080188;
		public static final int inverted_triangle = 0x7f08019f;
		public static final int inverted_triangle_down = 0x7f0801a0;
		public static final int inverted_triangle_up = 0x7f0801a1;
		public static final int long_press_view_shape = 0x7f0801db;
		public static final int notification_action_background = 0x7f0801fc;
		public static final int notification_bg = 0x7f0801fd;
		public static final int notification_bg_low = 0x7f0801fe;
		public static final int notification_bg_low_normal = 0x7f0801ff;
		public static final int notification_bg_low_pressed = 0x7f080200;
		public static final int notification_bg_normal = 0x7f080201;
		public static final int notification_bg_normal_pressed = 0x7f080202;
		public static final int notification_icon_background = 0x7f080203;
		public static final int notification_template_icon_bg = 0x7f080204;
		public static final int notification_template_icon_low_bg = 0x7f080205;
		public static final int notification_tile_bg = 0x7f080206;
		public static final int notify_panel_notification_icon_bg = 0x7f080207;
		public static final int triangle = 0x7f0802c0;

		private drawable() {}
	}

	public static final class id {
		public static final int arrow_view = 0x7f09005f;
		public static final int async = 0x7f090061;
		public static final int blocking = 0x7f0900b3;
		public static final int chronometer = 0x7f090114;
		public static final int emoji_head = 0x7f090183;
		public static final int iv_img = 0x7f090242;
		public static final int linear_body = 0x7f090279;
		public static final int long_press = 0x7f0902c2;
		public static final int recycler_view = 0x7f09038a;
		public static final int tv_tag = 0x7f090500;
		public static final int tv_title = 0x7f090506;

		public static final int action0 = 0x7f090013;
		public static final int action_container = 0x7f09001b;
		public static final int action_divider = 0x7f09001e;
		public static final int action_image = 0x7f09001f;
		public static final int action_text = 0x7f090026;
		public static final int actions = 0x7f090027;
		public static final int cancel_action = 0x7f0900f9;
		public static final int end_padder = 0x7f09018e;
		public static final int forever = 0x7f0901df;
		public static final int icon = 0x7f090209;
		public static final int icon_group = 0x7f09020c;
		public static final int info = 0x7f090225;
		public static final int italic = 0x7f09022a;
		public static final int item_touch_helper_previous_elevation = 0x7f09022f;
		public static final int line1 = 0x7f09026e;
		public static final int line3 = 0x7f090270;
		public static final int media_actions = 0x7f0902ca;
		public static final int normal = 0x7f0902ef;
		public static final int notification_background = 0x7f0902fc;
		public static final int notification_main_column = 0x7f0902fd;
		public static final int notification_main_column_container = 0x7f0902fe;
		public static final int right_icon = 0x7f0903af;
		public static final int right_side = 0x7f0903b2;
		public static final int shape_id = 0x7f090410;
		public static final int status_bar_latest_event_content = 0x7f09044b;
		public static final int text = 0x7f09046f;
		public static final int text2 = 0x7f090471;
		public static final int time = 0x7f09048a;
		public static final int title = 0x7f090492;
		public static final int tv_hint1 = 0x7f0904e7;
		public static final int tv_hint2 = 0x7f0904e8;

		private id() {}
	}

	public static final class integer {
		public static final int cancel_button_image_alpha = 0x7f0a0004;
		public static final int status_bar_notification_info_maxnum = 0x7f0a000b;

		private integer() {}
	}

	public static final class layout {
		public static final int emoji_head_layout = 0x7f0b0062;
		public static final int emoji_hint_layout = 0x7f0b0063;
		public static final int emoji_item = 0x7f0b0064;
		public static final int emoji_item2 = 0x7f0b0065;
		public static final int tag_item = 0x7f0b0136;
		public static final int tag_item2 = 0x7f0b0137;
		public static final int view_long_press = 0x7f0b014e;

		public static final int notification_action = 0x7f0b00fd;
		public static final int notification_action_tombstone = 0x7f0b00fe;
		public static final int notification_media_action = 0x7f0b00ff;
		public static final int notification_media_cancel_action = 0x7f0b0100;
		public static final int notification_template_big_media = 0x7f0b0101;
		public static final int notification_template_big_media_custom = 0x7f0b0102;
		public static final int notification_template_big_media_narrow = 0x7f0b0103;
		public static final int notification_template_big_media_narrow_custom = 0x7f0b0104;
		public static final int notification_template_custom_big = 0x7f0b0105;
		public static final int notification_template_icon_group = 0x7f0b0106;
		public static final int notification_template_lines_media = 0x7f0b0107;
		public static final int notification_template_media = 0x7f0b0108;
		public static final int notification_template_media_custom = 0x7f0b0109;
		public static final int notification_template_part_chronometer = 0x7f0b010a;
		public static final int notification_template_part_time = 0x7f0b010b;

		private layout() {}
	}

	public static final class string {
		public static final int app_name = 0x7f0f015a;
		public static final int status_bar_notification_info_overflow = 0x7f0f02b0;

		private string() {}
	}

	public static final class style {
		public static final int TextAppearance_Compat_Notification = 0x7f100127;
		public static final int TextAppearance_Compat_Notification_Info = 0x7f100128;
		public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f100129;
		public static final int TextAppearance_Compat_Notification_Line2 = 0x7f10012a;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f10012b;
		public static final int TextAppearance_Compat_Notification_Media = 0x7f10012c;
		public static final int TextAppearance_Compat_Notification_Time = 0x7f10012d;
		public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f10012e;
		public static final int TextAppearance_Compat_Notification_Title = 0x7f10012f;
		public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f100130;
		public static final int Widget_Compat_NotificationActionContainer = 0x7f1001ab;
		public static final int Widget_Compat_NotificationActionText = 0x7f1001ac;

		private style() {}
	}

	public static final class styleable {
		public static final int[] FontFamily = { 0x7f040124, 0x7f040125, 0x7f040126, 0x7f040127, 0x7f040128, 0x7f040129 };
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;

		public static final int[] FontFamilyFont = { 0x7f040122, 0x7f04012a, 0x7f04012b };
		public static final int FontFamilyFont_font = 0;
		public static final int FontFamilyFont_fontStyle = 1;
		public static final int FontFamilyFont_fontWeight = 2;

		public static final int[] LineBreakLayoutMy = { 0x7f0401bc, 0x7f04026f };
		public static final int LineBreakLayoutMy_leftAndRightSpaceMy = 0;
		public static final int LineBreakLayoutMy_rowSpaceMy = 1;

		public static final int[] RecyclerView = {
			0x010100c4, 0x010100f1, 0x7f040107, 0x7f040108,
			0x7f040109, 0x7f04010a, 0x7f04010b, 0x7f040171,
			0x7f040258, 0x7f0402a2, 0x7f0402e3 };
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

		private styleable() {}
	}

}
