package com.samsung.roomspeaker;

public final class R {
	public static final class styleable {
		public static final int[] BackPanelView = {
			0x7f010002, 0x7f010008, 0x7f010009, 0x7f01000a,
			0x7f01000b, 0x7f01000c
		};
		public static final int[] CustomGridView = {
			0x7f010003, 0x7f010004
		};
		public static final int[] CustomizedSeekBar = {
			0x7f010005, 0x7f010006, 0x7f010007
		};
		public static final int[] DZaitsev = {
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c
		};
		public static final int[] DoubleButtonPanelView = {
			0x7f010002, 0x7f010008, 0x7f010009, 0x7f01000a,
			0x7f01000b, 0x7f01000c, 0x7f01000d
		};
		public static final int[] IrisInLayout = {
			0x7f01000e
		};
		public static final int[] MenuButton = {
			0x7f010000, 0x7f010001
		};
		public static final int[] PlayPauseToggle = {
			0x7f01000f
		};
		public static final int[] PopupMenuButton = {
			0x7f010000, 0x7f010001
		};
		public static final int[] PullToRefresh = {
			0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
			0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
			0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
			0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
			0x7f010020, 0x7f010021, 0x7f010022
		};
		public static final int[] SearchPanelView = {
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f010023, 0x7f010024, 0x7f010025,
			0x7f010026
		};
		public static final int[] SelectPanelView = {
			0x7f010002, 0x7f010008, 0x7f010009, 0x7f01000a,
			0x7f01000b, 0x7f01000c
		};
		public static final int[] SingleButtonPanelView = {
			0x7f010002, 0x7f010008, 0x7f010009, 0x7f01000a,
			0x7f01000b, 0x7f01000c
		};
		public static final int[] Togglebutton = {
			0x7f010027, 0x7f010028, 0x7f010029
		};
		public static final int[] TripleButtonPanelView = {
			0x7f010002, 0x7f010008, 0x7f010009, 0x7f01000a,
			0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01002a
		};
		public static final int[] Widget = {
			0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
			0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032,
			0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036,
			0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a,
			0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e
		};
		public static final int[] button_drawable = {
			0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042
		};
		public static final int[] page_indicator = {
			0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046,
			0x7f010047
		};
		public static final int[] roboto_style = {
			0x7f010048
		};
		public static final int[] speaker = {
			0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c
		};
		public static final int BackPanelView_btnBackground = 0;
		public static final int BackPanelView_dividerBottom = 5;
		public static final int BackPanelView_dividerTop = 4;
		public static final int BackPanelView_text = 1;
		public static final int BackPanelView_textColor = 2;
		public static final int BackPanelView_textSize = 3;
		public static final int CustomGridView_numColumns = 0;
		public static final int CustomGridView_itemMargin = 1;
		public static final int CustomizedSeekBar_thumb_icon = 0;
		public static final int CustomizedSeekBar_thumb_size = 1;
		public static final int CustomizedSeekBar_thumb_offset = 2;
		public static final int DoubleButtonPanelView_btnBackground = 0;
		public static final int DoubleButtonPanelView_dividerBottom = 5;
		public static final int DoubleButtonPanelView_dividerTop = 4;
		public static final int DoubleButtonPanelView_btn2Background = 6;
		public static final int DoubleButtonPanelView_text = 1;
		public static final int DoubleButtonPanelView_textColor = 2;
		public static final int DoubleButtonPanelView_textSize = 3;
		public static final int DZaitsev_dividerBottom = 4;
		public static final int DZaitsev_dividerTop = 3;
		public static final int DZaitsev_text = 0;
		public static final int DZaitsev_textColor = 1;
		public static final int DZaitsev_textSize = 2;
		public static final int IrisInLayout_side_margin = 0;
		public static final int MenuButton_menuSrc = 0;
		public static final int MenuButton_menuText = 1;
		public static final int PlayPauseToggle_stoppable = 0;
		public static final int PopupMenuButton_menuSrc = 0;
		public static final int PopupMenuButton_menuText = 1;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int SearchPanelView_clearBtnBackground = 8;
		public static final int SearchPanelView_dividerBottom = 4;
		public static final int SearchPanelView_dividerTop = 3;
		public static final int SearchPanelView_editBackground = 6;
		public static final int SearchPanelView_hint = 5;
		public static final int SearchPanelView_searchIconBackground = 7;
		public static final int SearchPanelView_text = 0;
		public static final int SearchPanelView_textColor = 1;
		public static final int SearchPanelView_textSize = 2;
		public static final int SelectPanelView_btnBackground = 0;
		public static final int SelectPanelView_dividerBottom = 5;
		public static final int SelectPanelView_dividerTop = 4;
		public static final int SelectPanelView_text = 1;
		public static final int SelectPanelView_textColor = 2;
		public static final int SelectPanelView_textSize = 3;
		public static final int SingleButtonPanelView_btnBackground = 0;
		public static final int SingleButtonPanelView_dividerBottom = 5;
		public static final int SingleButtonPanelView_dividerTop = 4;
		public static final int SingleButtonPanelView_text = 1;
		public static final int SingleButtonPanelView_textColor = 2;
		public static final int SingleButtonPanelView_textSize = 3;
		public static final int Togglebutton_leftText = 0;
		public static final int Togglebutton_rightText = 1;
		public static final int Togglebutton_toggleButtonBackground = 2;
		public static final int TripleButtonPanelView_btnBackground = 0;
		public static final int TripleButtonPanelView_dividerBottom = 5;
		public static final int TripleButtonPanelView_dividerTop = 4;
		public static final int TripleButtonPanelView_btn2Background = 6;
		public static final int TripleButtonPanelView_btn3Background = 7;
		public static final int TripleButtonPanelView_text = 1;
		public static final int TripleButtonPanelView_textColor = 2;
		public static final int TripleButtonPanelView_textSize = 3;
		public static final int Widget_angle_range_for_glowing = 15;
		public static final int Widget_background = 0;
		public static final int Widget_disk_radius = 12;
		public static final int Widget_factor_of_scrolled_distance = 16;
		public static final int Widget_factor_of_speed_rotation_after_fling = 17;
		public static final int Widget_rotate_pivot_x = 13;
		public static final int Widget_rotate_pivot_y = 14;
		public static final int Widget_sleep_time_during_fling = 18;
		public static final int Widget_text_blur_radius = 9;
		public static final int Widget_text_color_glow = 5;
		public static final int Widget_text_color_normal = 3;
		public static final int Widget_text_color_select = 4;
		public static final int Widget_text_direction = 11;
		public static final int Widget_text_glow_shiftX = 6;
		public static final int Widget_text_glow_shiftY = 7;
		public static final int Widget_text_length = 2;
		public static final int Widget_text_shift_to_center_from_disk_border = 10;
		public static final int Widget_text_size = 1;
		public static final int Widget_text_stroke_width = 8;
		public static final int Widget_widget_mode = 19;
		public static final int button_drawable_drawableSrcHeight = 2;
		public static final int button_drawable_drawableSrcLeft = 0;
		public static final int button_drawable_drawableSrcRight = 3;
		public static final int button_drawable_drawableSrcWidth = 1;
		public static final int page_indicator_child_btn_height = 3;
		public static final int page_indicator_child_btn_width = 2;
		public static final int page_indicator_child_clickable = 1;
		public static final int page_indicator_indicator_amount = 0;
		public static final int page_indicator_visible_number = 4;
		public static final int roboto_style_font_type = 0;
		public static final int speaker_state_collapsed = 3;
		public static final int speaker_state_connected = 0;
		public static final int speaker_state_moved = 2;
		public static final int speaker_state_overlaid = 1;
	};
	public static final class xml {
		public static final int edge_widget_configuration = 2131034112;
		public static final int wearableservices = 2131034113;
		public static final int widget_configuration = 2131034114;
	};
	public static final class style {
		public static final int AppBaseTheme = 2131427328;
		public static final int AppTheme = 2131427329;
		public static final int Base_Dialog_Title = 2131427330;
		public static final int CommonButton = 2131427331;
		public static final int DialogNoTitle = 2131427332;
		public static final int DialogTitle = 2131427333;
		public static final int DropDownListViewStyle = 2131427334;
		public static final int OverlayDialog = 2131427335;
		public static final int PopupButton = 2131427336;
		public static final int RoomSpeakerTheme = 2131427337;
		public static final int action_button_area_style = 2131427338;
		public static final int action_button_style = 2131427339;
		public static final int add_library_panel_tab = 2131427340;
		public static final int alarm_dialog_day_style = 2131427341;
		public static final int alarm_dialog_list_day_style = 2131427342;
		public static final int alarm_list_day_style = 2131427343;
		public static final int browser_action_bar_line = 2131427344;
		public static final int browser_action_bar_style = 2131427345;
		public static final int browser_action_button_type_A = 2131427346;
		public static final int browser_action_button_type_B = 2131427347;
		public static final int browser_action_search_cancel_button = 2131427348;
		public static final int browser_arrow_button = 2131427349;
		public static final int browser_list_line = 2131427350;
		public static final int browser_loading_title = 2131427351;
		public static final int browser_option_button = 2131427352;
		public static final int browser_submenu_style = 2131427353;
		public static final int btn_add_tab = 2131427354;
		public static final int btn_bottom_tab = 2131427355;
		public static final int btn_bottom_weight_btn_tab = 2131427356;
		public static final int btn_cancel_tab = 2131427357;
		public static final int button = 2131427358;
		public static final int button_1 = 2131427359;
		public static final int button_2 = 2131427360;
		public static final int button_3 = 2131427361;
		public static final int category_title_tab = 2131427362;
		public static final int checkbox_search_refresh_panel = 2131427363;
		public static final int clean_search_form_tab = 2131427364;
		public static final int common_browser_actionbar_title = 2131427365;
		public static final int common_browser_back_panel_title_text = 2131427366;
		public static final int common_browser_list_main_title = 2131427367;
		public static final int common_browser_list_sub_title = 2131427368;
		public static final int common_browser_padding = 2131427369;
		public static final int common_browser_search_font = 2131427370;
		public static final int common_browser_sub_menu_list_title = 2131427371;
		public static final int custom_init_progress_spinner_style_large = 2131427372;
		public static final int custom_progress_spinner_style_large = 2131427373;
		public static final int custom_progress_spinner_style_small = 2131427374;
		public static final int dialog_popup_button_area = 2131427375;
		public static final int dialog_popup_button_common = 2131427376;
		public static final int dialog_popup_button_inside = 2131427377;
		public static final int dialog_popup_line = 2131427378;
		public static final int dialog_speaker_message = 2131427379;
		public static final int dialog_speaker_single_title = 2131427380;
		public static final int dialog_speaker_sub_title = 2131427381;
		public static final int dialog_speaker_title = 2131427382;
		public static final int easy_connection_popup_text_style = 2131427383;
		public static final int easy_connection_popup_title_text_style = 2131427384;
		public static final int edit_layout = 2131427385;
		public static final int edit_menu_in_tab = 2131427386;
		public static final int edit_mode = 2131427387;
		public static final int edit_panel_button_tab = 2131427388;
		public static final int edit_panel_checkbox_tab = 2131427389;
		public static final int edit_search_panel_tab = 2131427390;
		public static final int edit_separator_style = 2131427391;
		public static final int eq_popup_left_text = 2131427392;
		public static final int eq_popup_progress_parent_layout = 2131427393;
		public static final int eq_popup_text_base = 2131427394;
		public static final int eq_popup_text_max_value = 2131427395;
		public static final int eq_popup_text_min_value = 2131427396;
		public static final int equalization_divider = 2131427397;
		public static final int equalization_divider_vertical = 2131427398;
		public static final int go_to_level_up_in_tab = 2131427399;
		public static final int guide_image = 2131427400;
		public static final int icon_back_tab = 2131427401;
		public static final int icon_option_cancel_parent_tab = 2131427402;
		public static final int icon_option_tab = 2131427403;
		public static final int icon_search = 2131427404;
		public static final int initial_setup_button = 2131427405;
		public static final int initial_setup_button_common = 2131427406;
		public static final int initial_setup_popup_button_common = 2131427407;
		public static final int initial_setup_rb = 2131427408;
		public static final int initialsetup_number_text_style = 2131427409;
		public static final int initialsetup_text_markable_style = 2131427410;
		public static final int initialsetup_text_style = 2131427411;
		public static final int initialsetup_text_style_333333 = 2131427412;
		public static final int initialsetup_text_style_444444 = 2131427413;
		public static final int initialsetup_text_style_black = 2131427414;
		public static final int initialsetup_text_style_bold = 2131427415;
		public static final int line_1px_white_opacity_20 = 2131427416;
		public static final int line_1px_white_opacity_40 = 2131427417;
		public static final int line_1px_white_opacity_50 = 2131427418;
		public static final int list_line_style = 2131427419;
		public static final int list_line_vertical_style = 2131427420;
		public static final int list_view_transparent_background = 2131427421;
		public static final int match_parent = 2131427422;
		public static final int mc_divider = 2131427423;
		public static final int mc_setting_dialog = 2131427424;
		public static final int myphone_cancel_button_tab = 2131427425;
		public static final int myphone_cancel_search_button_tab = 2131427426;
		public static final int myphone_devices_listview = 2131427427;
		public static final int myphone_seacrh_window_tab = 2131427428;
		public static final int no_file = 2131427429;
		public static final int no_result = 2131427430;
		public static final int no_result_devices = 2131427431;
		public static final int option_menu = 2131427432;
		public static final int option_menu_animation = 2131427433;
		public static final int option_menu_in_tab = 2131427434;
		public static final int option_menu_panel_tab = 2131427435;
		public static final int prb = 2131427436;
		public static final int prb_divider = 2131427437;
		public static final int refresh_btn_in_panel = 2131427438;
		public static final int roboto_font_type_medium = 2131427439;
		public static final int roboto_font_type_regular = 2131427440;
		public static final int roboto_medium = 2131427441;
		public static final int roboto_regular = 2131427442;
		public static final int search_btn_in_panel = 2131427443;
		public static final int search_refresh_btn_layout = 2131427444;
		public static final int search_songs_panel_tab = 2131427445;
		public static final int service_arrow = 2131427446;
		public static final int service_button = 2131427447;
		public static final int service_button_long = 2131427448;
		public static final int service_button_short = 2131427449;
		public static final int service_checkbox = 2131427450;
		public static final int service_explicit = 2131427451;
		public static final int service_row = 2131427452;
		public static final int setting_divider = 2131427453;
		public static final int setting_hubs_style = 2131427454;
		public static final int setting_menu_none_drawable_style = 2131427455;
		public static final int setting_menu_style = 2131427456;
		public static final int setting_section_style = 2131427457;
		public static final int shadow_bottom = 2131427458;
		public static final int shadow_top = 2131427459;
		public static final int slide_animation = 2131427460;
		public static final int speaker_list_equalization_item = 2131427461;
		public static final int speaker_list_equalization_item_drc = 2131427462;
		public static final int speaker_list_equalization_item_right = 2131427463;
		public static final int style_volume_control = 2131427464;
		public static final int tablet_guide_image = 2131427465;
		public static final int tablet_initial_setup_button = 2131427466;
		public static final int tablet_initial_setup_rb = 2131427467;
		public static final int tablet_initialsetup_number_text_style = 2131427468;
		public static final int tablet_initialsetup_text_style = 2131427469;
		public static final int tablet_initialsetup_text_style_444444 = 2131427470;
		public static final int width_fill_height_wrap = 2131427471;
		public static final int width_wrap_height_fill = 2131427472;
		public static final int wrap_content = 2131427473;
	};
	public static final class string {
		public static final int Initializing = 2131099651;
		public static final int about_this_mix = 2131100226;
		public static final int activate = 2131100227;
		public static final int activate_site = 2131099652;
		public static final int activation_code = 2131099653;
		public static final int active_Morning = 2131099654;
		public static final int add = 2131099655;
		public static final int add_alarm = 2131099656;
		public static final int add_my_stations = 2131100228;
		public static final int add_songs = 2131099657;
		public static final int add_speaker = 2131099658;
		public static final int add_speaker_network_connection_made = 2131100229;
		public static final int add_speaker_network_connection_made_for_sat2 = 2131100230;
		public static final int add_speaker_network_connection_made_linkmate = 2131100231;
		public static final int add_speaker_press_spk_add_btn = 2131099659;
		public static final int add_speaker_unplug_poer_cable = 2131100232;
		public static final int add_spk_ambient_msg = 2131099660;
		public static final int add_spk_guide_ambient = 2131099661;
		public static final int add_spk_guide_cylinder = 2131099662;
		public static final int add_spk_guide_m_series = 2131099663;
		public static final int add_to_favorite_track = 2131100233;
		public static final int add_to_favorite_tracks = 2131100234;
		public static final int add_to_favorites = 2131099664;
		public static final int add_to_liked = 2131100235;
		public static final int add_to_mixtape = 2131100236;
		public static final int add_to_my_mixtapes = 2131100237;
		public static final int add_to_my_mixtapes1 = 2131100238;
		public static final int add_to_myjuke = 2131100239;
		public static final int add_to_myjuke1 = 2131100240;
		public static final int add_to_playlist = 2131099665;
		public static final int add_to_queue = 2131099666;
		public static final int add_wifi_network = 2131099667;
		public static final int add_your_previously_purchased_7digital = 2131100241;
		public static final int added_favorites = 2131099668;
		public static final int added_my_stations = 2131100242;
		public static final int added_to = 2131100243;
		public static final int added_to_favorite_tracks = 2131100244;
		public static final int added_to_liked = 2131100245;
		public static final int added_to_my = 2131100246;
		public static final int added_to_my_juke = 2131100247;
		public static final int added_to_your_favorites = 2131099669;
		public static final int added_to_your_playlist = 2131099670;
		public static final int alarm = 2131099671;
		public static final int alarm_is_not_currently_available = 2131099672;
		public static final int alarm_no_speaker_selected = 2131100248;
		public static final int alarm_setting_not_complete = 2131099673;
		public static final int albums = 2131099674;
		public static final int alert_message_for_networkstanbymode_off = 2131099675;
		public static final int all = 2131099676;
		public static final int all_speakers = 2131099677;
		public static final int am = 2131099678;
		public static final int amazon = 2131100249;
		public static final int amazon_could_not_find = 2131100250;
		public static final int amazon_de_authorize_device = 2131099679;
		public static final int amazon_discover_and_buy_new_music = 2131100251;
		public static final int amazon_error_4000 = 2131100252;
		public static final int amazon_error_4001 = 2131100253;
		public static final int amazon_error_4002 = 2131100254;
		public static final int amazon_error_4003 = 2131100255;
		public static final int amazon_error_4004 = 2131100256;
		public static final int amazon_error_4005 = 2131100257;
		public static final int amazon_error_4006 = 2131100258;
		public static final int amazon_error_4007 = 2131100259;
		public static final int amazon_error_4008 = 2131100260;
		public static final int amazon_error_4009 = 2131100261;
		public static final int amazon_error_4010 = 2131100262;
		public static final int amazon_error_4011 = 2131100263;
		public static final int amazon_error_4012 = 2131100264;
		public static final int amazon_error_4013 = 2131100265;
		public static final int amazon_error_4014 = 2131100266;
		public static final int amazon_error_4015 = 2131100267;
		public static final int amazon_error_4016 = 2131100268;
		public static final int amazon_error_4017 = 2131100269;
		public static final int amazon_error_4018 = 2131100270;
		public static final int amazon_error_4019 = 2131100271;
		public static final int amazon_error_4020 = 2131100272;
		public static final int amazon_error_4021 = 2131100273;
		public static final int amazon_error_4022 = 2131100274;
		public static final int amazon_error_4023 = 2131100275;
		public static final int amazon_error_default = 2131100276;
		public static final int amazon_error_timeout = 2131100277;
		public static final int amazon_get_a_new_code = 2131099680;
		public static final int amazon_get_started = 2131099681;
		public static final int amazon_import_your_songs_to_amazon = 2131100278;
		public static final int amazon_in_your_amazon_cloud_player = 2131100279;
		public static final int amazon_move_the_menu = 2131100280;
		public static final int amazon_no_music_was_found_in_your_cloud_library = 2131100281;
		public static final int amazon_search_albums = 2131100282;
		public static final int amazon_search_amazon_music = 2131100283;
		public static final int amazon_search_artists = 2131100284;
		public static final int amazon_shop_amazon_music = 2131100285;
		public static final int amazon_tap_below_to_deauthorize_your_speaker = 2131099682;
	};
}
