package com.zentania.jzbtencentim;

public final class R {
	private R() {}

	public static final class attr {
		/**
		 * The reference to the font file to be used to create the typeface.
		 */
		public static final int font = 2130968866;
		/**
		 * The authority to use when requesting a font from a provider.
		 */
		public static final int fontProviderAuthority = 2130968868;
		/**
		 * The sets of hashes for the certificates to check the provider against.
		 */
		public static final int fontProviderCerts = 2130968869;
		public static final int fontProviderFetchStrategy = 2130968870;
		/**
		 * The length of time, in milliseconds, to wait for a response to a font fetch.
		 */
		public static final int fontProviderFetchTimeout = 2130968871;
		/**
		 * The package name of the authority to use when requesting a font from a provider.
		 */
		public static final int fontProviderPackage = 2130968872;
		/**
		 * The information about the font to use from the provider.
		 */
		public static final int fontProviderQuery = 2130968873;
		/**
		 * An enum value indicating the font style.
		 */
		public static final int fontStyle = 2130968874;
		/**
		 * An enum value indicating the font weight.
		 */
		public static final int fontWeight = 2130968875;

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
		public static final int primary_text_default_material_dark = 2131099869;
		public static final int ripple_material_light = 2131099882;
		public static final int secondary_text_default_material_dark = 2131099891;
		public static final int secondary_text_default_material_light = 2131099892;

		private color() {}
	}

	public static final class dimen {
		/** Horizontal padding for action buttons in a button bar.
		 */
		public static final int compat_button_inset_horizontal_material = 2131165265;
		/** Vertical padding for action buttons in a button bar.
		 */
		public static final int compat_button_inset_vertical_material = 2131165266;
		/** Padding for text in action buttons in a button bar.
		 */
		public static final int compat_button_padding_horizontal_material = 2131165267;
		/** Padding for text in action buttons in a button bar.
		 */
		public static final int compat_button_padding_vertical_material = 2131165268;
		/** Corner radius of control background
		 */
		public static final int compat_control_corner_material = 2131165269;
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
		public static final int text = 2131297391;
		public static final int text2 = 2131297393;
		public static final int time = 2131297418;
		public static final int title = 2131297426;

		private id() {}
	}

	public static final class integer {
		public static final int cancel_button_image_alpha = 2131361796;
		public static final int status_bar_notification_info_maxnum = 2131361803;

		private integer() {}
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

		private layout() {}
	}

	public static final class string {
		public static final int app_name = 2131689818;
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
		 * Attributes that can be used with a FontFamilyFont.
		 * <p>Includes the following attributes:</p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #FontFamilyFont_font com.zentania.jzbtencentim:font}</code></td><td>The reference to the font file to be used to create the typeface.</td></tr>
		 * <tr><td><code>{@link #FontFamilyFont_fontStyle com.zentania.jzbtencentim:fontStyle}</code></td><td>The style of the font file.</td></tr>
		 * <tr><td><code>{@link #FontFamilyFont_fontWeight com.zentania.jzbtencentim:fontWeight}</code></td><td>The weight of the font file.</td></tr>
		 * </table>
		 * @see #FontFamilyFont_font
		 * @see #FontFamilyFont_fontStyle
		 * @see #FontFamilyFont_fontWeight
		 */
		public static final int[] FontFamilyFont = {
			2130968866, 2130968874, 2130968875
		};
		/**
		 * <p>This symbol is the offset where the {@link com.zentania.jzbtencentim.R.attr#font}
		 * attribute's value can be found in the {@link #FontFamilyFont} array.
		 *
		 * @attr name com.zentania.jzbtencentim:font
		 */
		public static final int FontFamilyFont_font = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.zentania.jzbtencentim.R.attr#fontStyle}
		 * attribute's value can be found in the {@link #FontFamilyFont} array.

		 * <p>Must be one of the following constant values.</p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
		 * <tr><td><code>normal</code></td><td>0</td><td></td></tr>
		 * <tr><td><code>italic</code></td><td>1</td><td></td></tr>
		 * </table>

		 * @attr name com.zentania.jzbtencentim:fontStyle
		 */
		public static final int FontFamilyFont_fontStyle = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.zentania.jzbtencentim.R.attr#fontWeight}
		 * attribute's value can be found in the {@link #FontFamilyFont} array.


		 * @attr name com.zentania.jzbtencentim:fontWeight
		 */
		public static final int FontFamilyFont_fontWeight = 2;
		/**
		 * Attributes that can be used with a FontFamily.
		 * <p>Includes the following attributes:</p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #FontFamily_fontProviderAuthority com.zentania.jzbtencentim:fontProviderAuthority}</code></td><td>The authority to use when requesting a font from a provider.</td></tr>
		 * <tr><td><code>{@link #FontFamily_fontProviderCerts com.zentania.jzbtencentim:fontProviderCerts}</code></td><td>The sets of hashes for the certificates to check the provider against.</td></tr>
		 * <tr><td><code>{@link #FontFamily_fontProviderFetchStrategy com.zentania.jzbtencentim:fontProviderFetchStrategy}</code></td><td></td></tr>
		 * <tr><td><code>{@link #FontFamily_fontProviderFetchTimeout com.zentania.jzbtencentim:fontProviderFetchTimeout}</code></td><td>The length of time, in milliseconds, to wait for a response to a font fetch.</td></tr>
		 * <tr><td><code>{@link #FontFamily_fontProviderPackage com.zentania.jzbtencentim:fontProviderPackage}</code></td><td>The package name of the authority to use when requesting a font from a provider.</td></tr>
		 * <tr><td><code>{@link #FontFamily_fontProviderQuery com.zentania.jzbtencentim:fontProviderQuery}</code></td><td>The information about the font to use from the provider.</td></tr>
		 * </table>
		 * @see #FontFamily_fontProviderAuthority
		 * @see #FontFamily_fontProviderCerts
		 * @see #FontFamily_fontProviderFetchStrategy
		 * @see #FontFamily_fontProviderFetchTimeout
		 * @see #FontFamily_fontProviderPackage
		 * @see #FontFamily_fontProviderQuery
		 */
		public static final int[] FontFamily = {
			2130968868, 2130968869, 2130968870, 2130968871,
			2130968872, 2130968873
		};
		/**
		 * <p>This symbol is the offset where the {@link com.zentania.jzbtencentim.R.attr#fontProviderAuthority}
		 * attribute's value can be found in the {@link #FontFamily} array.

		 * <p>Must be a string value, using '\\;' to escape characters such as
		 * '\\n' or '\\uxxxx' for a unicode character;

		 * @attr name com.zentania.jzbtencentim:fontProviderAuthority
		 */
		public static final int FontFamily_fontProviderAuthority = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.zentania.jzbtencentim.R.attr#fontProviderCerts}
		 * attribute's value can be found in the {@link #FontFamily} array.

		 * <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
		 * or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".

		 * @attr name com.zentania.jzbtencentim:fontProviderCerts
		 */
		public static final int FontFamily_fontProviderCerts = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.zentania.jzbtencentim.R.attr#fontProviderFetchStrategy}
		 * attribute's value can be found in the {@link #FontFamily} array.

		 * <p>Must be one of the following constant values.</p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
		 * <tr><td><code>blocking</code></td><td>0</td><td></td></tr>
		 * <tr><td><code>async</code></td><td>1</td><td></td></tr>
		 * </table>

		 * @attr name com.zentania.jzbtencentim:fontProviderFetchStrategy
		 */
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		/**
		 * <p>This symbol is the offset where the {@link com.zentania.jzbtencentim.R.attr#fontProviderFetchTimeout}
		 * attribute's value can be found in the {@link #FontFamily} array.

		 * <p>May be an integer value, such as "<code>100</code>".
		 * <p>Must be one of the following constant values.</p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
		 * <tr><td><code>forever</code></td><td>-1</td><td></td></tr>
		 * </table>

		 * @attr name com.zentania.jzbtencentim:fontProviderFetchTimeout
		 */
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		/**
		 * <p>This symbol is the offset where the {@link com.zentania.jzbtencentim.R.attr#fontProviderPackage}
		 * attribute's value can be found in the {@link #FontFamily} array.

		 * <p>Must be a string value, using '\\;' to escape characters such as
		 * '\\n' or '\\uxxxx' for a unicode character;

		 * @attr name com.zentania.jzbtencentim:fontProviderPackage
		 */
		public static final int FontFamily_fontProviderPackage = 4;
		/**
		 * <p>This symbol is the offset where the {@link com.zentania.jzbtencentim.R.attr#fontProviderQuery}
		 * attribute's value can be found in the {@link #FontFamily} array.

		 * <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
		 * or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
		 * <p>Must be a string value, using '\\;' to escape characters such as
		 * '\\n' or '\\uxxxx' for a unicode character;

		 * @attr name com.zentania.jzbtencentim:fontProviderQuery
		 */
		public static final int FontFamily_fontProviderQuery = 5;

		private styleable() {}
	};
};
