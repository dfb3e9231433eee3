package com.torlalia.jeeplus.onelogistics;

public final class R {
    private R() {}

    public static final class anim {
        public static final int push_bottom_in = 0x7f010000;
        public static final int push_bottom_out = 0x7f010001;

        private anim() {}
    }

    public static final class attr {
        public static final int font = 0x7f020000;
        public static final int fontProviderAuthority = 0x7f020001;
        public static final int fontProviderCerts = 0x7f020002;
        public static final int fontProviderFetchStrategy = 0x7f020003;
        public static final int fontProviderFetchTimeout = 0x7f020004;
        public static final int fontProviderPackage = 0x7f020005;
        public static final int fontProviderQuery = 0x7f020006;
        public static final int fontStyle = 0x7f020007;
        public static final int fontWeight = 0x7f020008;
        public static final int orientation = 0x7f020009;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f030000;

        private bool() {}
    }

    public static final class color {
        public static final int emui_color_gray_1 = 0x7f040000;
        public static final int emui_color_gray_10 = 0x7f040001;
        public static final int emui_color_gray_7 = 0x7f040002;
        public static final int gray_bg_ffb2b2b2 = 0x7f040003;
        public static final int notification_action_color_filter = 0x7f040004;
        public static final int notification_icon_bg_color = 0x7f040005;
        public static final int notification_material_background_media_default_color = 0x7f040006;
        public static final int primary_text_default_material_dark = 0x7f040007;
        public static final int ripple_material_light = 0x7f040008;
        public static final int secondary_text_default_material_dark = 0x7f040009;
        public static final int secondary_text_default_material_light = 0x7f04000a;
        public static final int upsdk_blue_text_007dff = 0x7f04000b;
        public static final int upsdk_category_button_select_pressed = 0x7f04000c;
        public static final int upsdk_white = 0x7f04000d;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050000;
        public static final int activity_vertical_margin = 0x7f050001;
        public static final int compat_button_inset_horizontal_material = 0x7f050002;
        public static final int compat_button_inset_vertical_material = 0x7f050003;
        public static final int compat_button_padding_horizontal_material = 0x7f050004;
        public static final int compat_button_padding_vertical_material = 0x7f050005;
        public static final int compat_control_corner_material = 0x7f050006;
        public static final int emui_master_body_2 = 0x7f050007;
        public static final int emui_master_subtitle = 0x7f050008;
        public static final int margin_l = 0x7f050009;
        public static final int margin_m = 0x7f05000a;
        public static final int margin_xs = 0x7f05000b;
        public static final int notification_action_icon_size = 0x7f05000c;
        public static final int notification_action_text_size = 0x7f05000d;
        public static final int notification_big_circle_margin = 0x7f05000e;
        public static final int notification_content_margin_start = 0x7f05000f;
        public static final int notification_large_icon_height = 0x7f050010;
        public static final int notification_large_icon_width = 0x7f050011;
        public static final int notification_main_column_padding_top = 0x7f050012;
        public static final int notification_media_narrow_margin = 0x7f050013;
        public static final int notification_right_icon_size = 0x7f050014;
        public static final int notification_right_side_padding_top = 0x7f050015;
        public static final int notification_small_icon_background_padding = 0x7f050016;
        public static final int notification_small_icon_size_as_large = 0x7f050017;
        public static final int notification_subtext_size = 0x7f050018;
        public static final int notification_top_pad = 0x7f050019;
        public static final int notification_top_pad_large_text = 0x7f05001a;

        private dimen() {}
    }

    public static final class drawable {
        public static final int c_buoycircle_hide_float_eye_off_gray = 0x7f060000;
        public static final int c_buoycircle_hide_float_top = 0x7f060001;
        public static final int c_buoycircle_hide_guide = 0x7f060002;
        public static final int c_buoycircle_hide_shape = 0x7f060003;
        public static final int c_buoycircle_hide_shape_red = 0x7f060004;
        public static final int c_buoycircle_icon = 0x7f060005;
        public static final int c_buoycircle_icon_normal = 0x7f060006;
        public static final int c_buoycircle_red_dot = 0x7f060007;
        public static final int item_arrow_indicator = 0x7f060008;
        public static final int jpush_btn_bg_green_playable = 0x7f060009;
        public static final int jpush_ic_action_cancle = 0x7f06000a;
        public static final int jpush_ic_action_close = 0x7f06000b;
        public static final int jpush_ic_action_close2 = 0x7f06000c;
        public static final int jpush_ic_richpush_actionbar_back = 0x7f06000d;
        public static final int jpush_ic_richpush_actionbar_divider = 0x7f06000e;
        public static final int jpush_richpush_btn_selector = 0x7f06000f;
        public static final int jpush_richpush_progressbar = 0x7f060010;
        public static final int mediascanner_item_select_icon = 0x7f060011;
        public static final int mo_back = 0x7f060012;
        public static final int mo_calendar_item_background = 0x7f060013;
        public static final int mo_calendar_item_background_focused = 0x7f060014;
        public static final int mo_calendar_sport = 0x7f060015;
        public static final int mo_calendar_sport_choose = 0x7f060016;
        public static final int mo_cus_refresh_default = 0x7f060017;
        public static final int mo_flash_off = 0x7f060018;
        public static final int mo_flash_on = 0x7f060019;
        public static final int mo_fnscanner_album = 0x7f06001a;
        public static final int mo_fnscanner_arrow = 0x7f06001b;
        public static final int mo_fnscanner_back_img = 0x7f06001c;
        public static final int mo_fnscanner_bg = 0x7f06001d;
        public static final int mo_fnscanner_heaer_bg = 0x7f06001e;
        public static final int mo_fnscanner_light = 0x7f06001f;
        public static final int mo_fnscanner_light_light = 0x7f060020;
        public static final int mo_light = 0x7f060021;
        public static final int mo_light_light = 0x7f060022;
        public static final int mo_media_scanner_select = 0x7f060023;
        public static final int mo_scrollpicture_img_switcher_bg = 0x7f060024;
        public static final int mo_scrollpicture_img_switcher_bg0 = 0x7f060025;
        public static final int mo_scrollpicture_img_switcher_bg1 = 0x7f060026;
        public static final int mo_scrollpicture_img_switcher_bg2 = 0x7f060027;
        public static final int mo_scrollpicture_img_switcher_bg3 = 0x7f060028;
        public static final int mo_uimediascanner_back = 0x7f060029;
        public static final int notification_action_background = 0x7f06002a;
        public static final int notification_bg = 0x7f06002b;
        public static final int notification_bg_low = 0x7f06002c;
        public static final int notification_bg_low_normal = 0x7f06002d;
        public static final int notification_bg_low_pressed = 0x7f06002e;
        public static final int notification_bg_normal = 0x7f06002f;
        public static final int notification_bg_normal_pressed = 0x7f060030;
        public static final int notification_icon_background = 0x7f060031;
        public static final int notification_template_icon_bg = 0x7f060032;
        public static final int notification_template_icon_low_bg = 0x7f060033;
        public static final int notification_tile_bg = 0x7f060034;
        public static final int notify_panel_notification_icon_bg = 0x7f060035;
        public static final int push_pure_close = 0x7f060036;
        public static final int stat_sys_third_app_notify = 0x7f060037;
        public static final int upsdk_btn_emphasis_normal_layer = 0x7f060038;
        public static final int upsdk_cancel_bg = 0x7f060039;
        public static final int upsdk_cancel_normal = 0x7f06003a;
        public static final int upsdk_cancel_pressed_bg = 0x7f06003b;
        public static final int upsdk_third_download_bg = 0x7f06003c;
        public static final int upsdk_update_all_button = 0x7f06003d;
        public static final int uz_copyright = 0x7f06003e;
        public static final int uz_icon = 0x7f06003f;
        public static final int uz_media_scanner_back_icon = 0x7f060040;
        public static final int uz_media_scanner_imgbg = 0x7f060041;
        public static final int uz_media_scanner_ok_icon = 0x7f060042;
        public static final int uz_pull_down_refresh_arrow = 0x7f060043;
        public static final int uz_splash_bg = 0x7f060044;
        public static final int uz_thumb_hor = 0x7f060045;
        public static final int uz_thumb_ver = 0x7f060046;
        public static final int wheel_bg = 0x7f060047;
        public static final int wheel_val = 0x7f060048;

        private drawable() {}
    }

    public static final class id {
        public static final int action = 0x7f070000;
        public static final int action0 = 0x7f070001;
        public static final int action_container = 0x7f070002;
        public static final int action_divider = 0x7f070003;
        public static final int action_image = 0x7f070004;
        public static final int action_text = 0x7f070005;
        public static final int actionbarLayoutId = 0x7f070006;
        public static final int actions = 0x7f070007;
        public static final int allsize_textview = 0x7f070008;
        public static final int appsize_textview = 0x7f070009;
        public static final int async = 0x7f07000a;
        public static final int back = 0x7f07000b;
        public static final int backImg = 0x7f07000c;
        public static final int banner_body = 0x7f07000d;
        public static final int banner_content_root = 0x7f07000e;
        public static final int banner_image = 0x7f07000f;
        public static final int banner_image_only = 0x7f070010;
        public static final int banner_root = 0x7f070011;
        public static final int banner_text_container = 0x7f070012;
        public static final int banner_title = 0x7f070013;
        public static final int big_pic = 0x7f070014;
        public static final int blocking = 0x7f070015;
        public static final int border = 0x7f070016;
        public static final int browserPager = 0x7f070017;
        public static final int btn = 0x7f070018;
        public static final int btnCancel = 0x7f070019;
        public static final int btnConfirm = 0x7f07001a;
        public static final int btn_cancle = 0x7f07001b;
        public static final int btn_enter = 0x7f07001c;
        public static final int button1 = 0x7f07001d;
        public static final int button2 = 0x7f07001e;
        public static final int button3 = 0x7f07001f;
        public static final int calendarView = 0x7f070020;
        public static final int cancel_action = 0x7f070021;
        public static final int cancel_bg = 0x7f070022;
        public static final int cancel_imageview = 0x7f070023;
        public static final int center_index = 0x7f070024;
        public static final int checkBox1 = 0x7f070025;
        public static final int checkBtn = 0x7f070026;
        public static final int chronometer = 0x7f070027;
        public static final int confirm = 0x7f070028;
        public static final int content_layout = 0x7f070029;
        public static final int content_textview = 0x7f07002a;
        public static final int date = 0x7f07002b;
        public static final int divider = 0x7f07002c;
        public static final int download_info_progress = 0x7f07002d;
        public static final int download_success_size = 0x7f07002e;
        public static final int editText1 = 0x7f07002f;
        public static final int enable_service_text = 0x7f070030;
        public static final int end_padder = 0x7f070031;
        public static final int filecount_textview = 0x7f070032;
        public static final int filename_textview = 0x7f070033;
        public static final int filephoto_imgview = 0x7f070034;
        public static final int fn_auto_focus = 0x7f070035;
        public static final int fn_decode = 0x7f070036;
        public static final int fn_decode_failed = 0x7f070037;
        public static final int fn_decode_succeeded = 0x7f070038;
        public static final int fn_launch_product_query = 0x7f070039;
        public static final int fn_quit = 0x7f07003a;
        public static final int fn_restart_preview = 0x7f07003b;
        public static final int fn_return_scan_result = 0x7f07003c;
        public static final int forever = 0x7f07003d;
        public static final int fullWebView = 0x7f07003e;
        public static final int game_id_buoy_hide_guide_checklayout = 0x7f07003f;
        public static final int game_id_buoy_hide_guide_gif = 0x7f070040;
        public static final int game_id_buoy_hide_guide_remind = 0x7f070041;
        public static final int game_id_buoy_hide_guide_text = 0x7f070042;
        public static final int game_id_buoy_hide_notice_bg = 0x7f070043;
        public static final int game_id_buoy_hide_notice_view = 0x7f070044;
        public static final int gridView1 = 0x7f070045;
        public static final int gridview = 0x7f070046;
        public static final int half_hide_small_icon = 0x7f070047;
        public static final int hms_message_text = 0x7f070048;
        public static final int hms_progress_bar = 0x7f070049;
        public static final int hms_progress_text = 0x7f07004a;
        public static final int icon = 0x7f07004b;
        public static final int iconImage = 0x7f07004c;
        public static final int icon_group = 0x7f07004d;
        public static final int id_area = 0x7f07004e;
        public static final int id_city = 0x7f07004f;
        public static final int id_province = 0x7f070050;
        public static final int imageView1 = 0x7f070051;
        public static final int imgClipView = 0x7f070052;
        public static final int imgRichpushBtnBack = 0x7f070053;
        public static final int imgView = 0x7f070054;
        public static final int index = 0x7f070055;
        public static final int index_layout = 0x7f070056;
        public static final int info = 0x7f070057;
        public static final int italic = 0x7f070058;
        public static final int itemDivider = 0x7f070059;
        public static final int jad_action = 0x7f07005a;
        public static final int jad_desc = 0x7f07005b;
        public static final int jad_download_size = 0x7f07005c;
        public static final int jad_download_status = 0x7f07005d;
        public static final int jad_download_success = 0x7f07005e;
        public static final int jad_download_success_status = 0x7f07005f;
        public static final int jad_download_text = 0x7f070060;
        public static final int jad_icon = 0x7f070061;
        public static final int jad_root_view = 0x7f070062;
        public static final int layout_version_2 = 0x7f070063;
        public static final int letter_index = 0x7f070064;
        public static final int line1 = 0x7f070065;
        public static final int line3 = 0x7f070066;
        public static final int linear_buttons = 0x7f070067;
        public static final int linear_icons = 0x7f070068;
        public static final int listView1 = 0x7f070069;
        public static final int list_view = 0x7f07006a;
        public static final int ll_date = 0x7f07006b;
        public static final int loadProgress = 0x7f07006c;
        public static final int login_notice_view = 0x7f07006d;
        public static final int media_actions = 0x7f07006e;
        public static final int message_text = 0x7f07006f;
        public static final int mo_fnscanner_back = 0x7f070070;
        public static final int mo_fnscanner_light = 0x7f070071;
        public static final int mo_fnscanner_photo = 0x7f070072;
        public static final int mo_fnscanner_preview_view = 0x7f070073;
        public static final int mo_fnscanner_viewfinder_view = 0x7f070074;
        public static final int name = 0x7f070075;
        public static final int name_layout = 0x7f070076;
        public static final int name_textview = 0x7f070077;
        public static final int navi_title = 0x7f070078;
        public static final int normal = 0x7f070079;
        public static final int notification_background = 0x7f07007a;
        public static final int notification_main_column = 0x7f07007b;
        public static final int notification_main_column_container = 0x7f07007c;
        public static final int photoView = 0x7f07007d;
        public static final int popLayoutId = 0x7f07007e;
        public static final int progress_bar = 0x7f07007f;
        public static final int progress_text = 0x7f070080;
        public static final int pushPrograssBar = 0x7f070081;
        public static final int push_big_bigtext_defaultView = 0x7f070082;
        public static final int push_big_bigview_defaultView = 0x7f070083;
        public static final int push_big_defaultView = 0x7f070084;
        public static final int push_big_notification = 0x7f070085;
        public static final int push_big_notification_content = 0x7f070086;
        public static final int push_big_notification_date = 0x7f070087;
        public static final int push_big_notification_icon = 0x7f070088;
        public static final int push_big_notification_icon2 = 0x7f070089;
        public static final int push_big_notification_title = 0x7f07008a;
        public static final int push_big_pic_default_Content = 0x7f07008b;
        public static final int push_big_text_notification_area = 0x7f07008c;
        public static final int push_notification_banner_icon = 0x7f07008d;
        public static final int push_notification_banner_img = 0x7f07008e;
        public static final int push_notification_banner_layout = 0x7f07008f;
        public static final int push_notification_big_icon = 0x7f070090;
        public static final int push_notification_content = 0x7f070091;
        public static final int push_notification_content_one_line = 0x7f070092;
        public static final int push_notification_date = 0x7f070093;
        public static final int push_notification_dot = 0x7f070094;
        public static final int push_notification_fb_content = 0x7f070095;
        public static final int push_notification_fb_content_no_like1 = 0x7f070096;
        public static final int push_notification_fb_content_no_like2 = 0x7f070097;
        public static final int push_notification_fb_content_no_like3 = 0x7f070098;
        public static final int push_notification_fb_content_no_like4 = 0x7f070099;
        public static final int push_notification_for_bottom_margin = 0x7f07009a;
        public static final int push_notification_header_expand = 0x7f07009b;
        public static final int push_notification_header_neg_fb = 0x7f07009c;
        public static final int push_notification_layout_lefttop = 0x7f07009d;
        public static final int push_notification_layout_time = 0x7f07009e;
        public static final int push_notification_main_layout = 0x7f07009f;
        public static final int push_notification_null = 0x7f0700a0;
        public static final int push_notification_small_icon = 0x7f0700a1;
        public static final int push_notification_style_1 = 0x7f0700a2;
        public static final int push_notification_style_1_banner_icon = 0x7f0700a3;
        public static final int push_notification_style_1_big_icon = 0x7f0700a4;
        public static final int push_notification_style_1_content = 0x7f0700a5;
        public static final int push_notification_style_1_date = 0x7f0700a6;
        public static final int push_notification_style_1_main_layout = 0x7f0700a7;
        public static final int push_notification_style_1_title = 0x7f0700a8;
        public static final int push_notification_style_default = 0x7f0700a9;
        public static final int push_notification_sub_title = 0x7f0700aa;
        public static final int push_notification_title = 0x7f0700ab;
        public static final int push_pure_bigview_banner = 0x7f0700ac;
        public static final int push_pure_bigview_expanded = 0x7f0700ad;
        public static final int push_pure_close = 0x7f0700ae;
        public static final int push_root_view = 0x7f0700af;
        public static final int relativeLayout1 = 0x7f0700b0;
        public static final int relativeLayout2 = 0x7f0700b1;
        public static final int remark = 0x7f0700b2;
        public static final int right_btn = 0x7f0700b3;
        public static final int right_icon = 0x7f0700b4;
        public static final int right_side = 0x7f0700b5;
        public static final int rlRichpushTitleBar = 0x7f0700b6;
        public static final int rl_navigation = 0x7f0700b7;
        public static final int rl_root = 0x7f0700b8;
        public static final int scroll_layout = 0x7f0700b9;
        public static final int scrollview = 0x7f0700ba;
        public static final int selectIcon = 0x7f0700bb;
        public static final int selected_image_layout = 0x7f0700bc;
        public static final int selectorContainer = 0x7f0700bd;
        public static final int size_layout = 0x7f0700be;
        public static final int small_btn = 0x7f0700bf;
        public static final int small_icon = 0x7f0700c0;
        public static final int small_window_layout = 0x7f0700c1;
        public static final int smallicon = 0x7f0700c2;
        public static final int status_bar_latest_event_content = 0x7f0700c3;
        public static final int text = 0x7f0700c4;
        public static final int text2 = 0x7f0700c5;
        public static final int textView = 0x7f0700c6;
        public static final int textView1 = 0x7f0700c7;
        public static final int third_app_dl_progress_text = 0x7f0700c8;
        public static final int third_app_dl_progressbar = 0x7f0700c9;
        public static final int third_app_warn_text = 0x7f0700ca;
        public static final int time = 0x7f0700cb;
        public static final int timeWheel = 0x7f0700cc;
        public static final int title = 0x7f0700cd;
        public static final int titleText = 0x7f0700ce;
        public static final int title_layout = 0x7f0700cf;
        public static final int top_notice_bg = 0x7f0700d0;
        public static final int top_notice_text = 0x7f0700d1;
        public static final int topbar = 0x7f0700d2;
        public static final int tvRichpushTitle = 0x7f0700d3;
        public static final int tv_fri = 0x7f0700d4;
        public static final int tv_mon = 0x7f0700d5;
        public static final int tv_sat = 0x7f0700d6;
        public static final int tv_sun = 0x7f0700d7;
        public static final int tv_thurs = 0x7f0700d8;
        public static final int tv_tue = 0x7f0700d9;
        public static final int tv_wed = 0x7f0700da;
        public static final int v = 0x7f0700db;
        public static final int v21 = 0x7f0700dc;
        public static final int version_layout = 0x7f0700dd;
        public static final int version_textview = 0x7f0700de;
        public static final int wheel_layout = 0x7f0700df;
        public static final int wvPopwin = 0x7f0700e0;
        public static final int comp_id_storage = 0x7f0700e1;
        public static final int comp_view_index = 0x7f0700e2;
        public static final int comp_user_data = 0x7f0700e3;
        public static final int comp_bindings = 0x7f0700e4;
        public static final int viewTagStyleClassName = 0x7f0700e5;

        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f080000;
        public static final int status_bar_notification_info_maxnum = 0x7f080001;

        private integer() {}
    }

    public static final class layout {
        public static final int activity_endisable_service = 0x7f090000;
        public static final int activity_land_scanner = 0x7f090001;
        public static final int activity_open_land_scanner = 0x7f090002;
        public static final int activity_open_scanner = 0x7f090003;
        public static final int activity_scanner = 0x7f090004;
        public static final int c_buoycircle_download_progress = 0x7f090005;
        public static final int c_buoycircle_hide_guide_dialog = 0x7f090006;
        public static final int c_buoycircle_hide_notice = 0x7f090007;
        public static final int c_buoycircle_window_small = 0x7f090008;
        public static final int demo_activity = 0x7f090009;
        public static final int hms_download_progress = 0x7f09000a;
        public static final int hms_game_top_async_login = 0x7f09000b;
        public static final int hwpush_buttons_layout = 0x7f09000c;
        public static final int hwpush_icons_layout = 0x7f09000d;
        public static final int hwpush_layout2 = 0x7f09000e;
        public static final int hwpush_layout4 = 0x7f09000f;
        public static final int hwpush_layout7 = 0x7f090010;
        public static final int hwpush_layout8 = 0x7f090011;
        public static final int hwpush_trans_activity = 0x7f090012;
        public static final int jpush_inapp_banner = 0x7f090013;
        public static final int jpush_popwin_layout = 0x7f090014;
        public static final int jpush_webview_layout = 0x7f090015;
        public static final int meidascanner_photo_browser_item_layout = 0x7f090016;
        public static final int meidascanner_photobrowser_main_layout = 0x7f090017;
        public static final int mo_calendar_calendar_item = 0x7f090018;
        public static final int mo_demo_main_activity = 0x7f090019;
        public static final int mo_fnimgclip = 0x7f09001a;
        public static final int mo_fnscanner_main = 0x7f09001b;
        public static final int mo_testdemo_test_activity_layout = 0x7f09001c;
        public static final int mo_ui_action_selector_citys = 0x7f09001d;
        public static final int mo_ui_action_selector_main = 0x7f09001e;
        public static final int mo_ui_list_contacts = 0x7f09001f;
        public static final int mo_ui_list_contacts_item = 0x7f090020;
        public static final int mo_uicalendar_view_layout = 0x7f090021;
        public static final int notification_action = 0x7f090022;
        public static final int notification_action_tombstone = 0x7f090023;
        public static final int notification_media_action = 0x7f090024;
        public static final int notification_media_cancel_action = 0x7f090025;
        public static final int notification_template_big_media = 0x7f090026;
        public static final int notification_template_big_media_custom = 0x7f090027;
        public static final int notification_template_big_media_narrow = 0x7f090028;
        public static final int notification_template_big_media_narrow_custom = 0x7f090029;
        public static final int notification_template_custom_big = 0x7f09002a;
        public static final int notification_template_icon_group = 0x7f09002b;
        public static final int notification_template_lines_media = 0x7f09002c;
        public static final int notification_template_media = 0x7f09002d;
        public static final int notification_template_media_custom = 0x7f09002e;
        public static final int notification_template_part_chronometer = 0x7f09002f;
        public static final int notification_template_part_time = 0x7f090030;
        public static final int photo_browser_item_layout = 0x7f090031;
        public static final int photobrowser_main_layout = 0x7f090032;
        public static final int pop_menu = 0x7f090033;
        public static final int push_download_notification_layout = 0x7f090034;
        public static final int push_expandable_big_image_notification = 0x7f090035;
        public static final int push_expandable_big_text_notification = 0x7f090036;
        public static final int push_notification = 0x7f090037;
        public static final int push_notification_large = 0x7f090038;
        public static final int push_notification_middle = 0x7f090039;
        public static final int push_pure_pic_notification = 0x7f09003a;
        public static final int push_pure_pic_notification_f6 = 0x7f09003b;
        public static final int push_pure_pic_notification_f7 = 0x7f09003c;
        public static final int push_pure_pic_notification_f8 = 0x7f09003d;
        public static final int push_pure_pic_notification_f9 = 0x7f09003e;
        public static final int push_pure_pic_notification_f9_275 = 0x7f09003f;
        public static final int upsdk_app_dl_progress_dialog = 0x7f090040;
        public static final int upsdk_ota_update_view = 0x7f090041;
        public static final int uz_media_scanner_activity_main = 0x7f090042;
        public static final int uz_media_scanner_imgfileadapter = 0x7f090043;
        public static final int uz_media_scanner_imgfilelist = 0x7f090044;
        public static final int uz_media_scanner_imgsitem = 0x7f090045;
        public static final int uz_media_scanner_photogrally = 0x7f090046;
        public static final int uz_media_scanner_title_layout = 0x7f090047;

        private layout() {}
    }

    public static final class raw {
        public static final int horse = 0x7f0a0000;
        public static final int y785 = 0x7f0a0001;
        public static final int y860 = 0x7f0a0002;

        private raw() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0b0000;
        public static final int back = 0x7f0b0001;
        public static final int c_buoycircle_abort = 0x7f0b0002;
        public static final int c_buoycircle_abort_message = 0x7f0b0003;
        public static final int c_buoycircle_appmarket_name = 0x7f0b0004;
        public static final int c_buoycircle_auto_hide_notice = 0x7f0b0005;
        public static final int c_buoycircle_cancel = 0x7f0b0006;
        public static final int c_buoycircle_check_failure = 0x7f0b0007;
        public static final int c_buoycircle_checking = 0x7f0b0008;
        public static final int c_buoycircle_confirm = 0x7f0b0009;
        public static final int c_buoycircle_download_failure = 0x7f0b000a;
        public static final int c_buoycircle_download_no_space = 0x7f0b000b;
        public static final int c_buoycircle_download_retry = 0x7f0b000c;
        public static final int c_buoycircle_downloading_loading = 0x7f0b000d;
        public static final int c_buoycircle_floatwindow_click_fail_toast = 0x7f0b000e;
        public static final int c_buoycircle_hide_guide_btn_cancel = 0x7f0b000f;
        public static final int c_buoycircle_hide_guide_btn_confirm = 0x7f0b0010;
        public static final int c_buoycircle_hide_guide_content_nosensor = 0x7f0b0011;
        public static final int c_buoycircle_hide_guide_content_sensor = 0x7f0b0012;
        public static final int c_buoycircle_hide_guide_noremind = 0x7f0b0013;
        public static final int c_buoycircle_hide_guide_title = 0x7f0b0014;
        public static final int c_buoycircle_install = 0x7f0b0015;
        public static final int c_buoycircle_no = 0x7f0b0016;
        public static final int c_buoycircle_retry = 0x7f0b0017;
        public static final int c_buoycircle_update_message_new = 0x7f0b0018;
        public static final int cancel = 0x7f0b0019;
        public static final int confirm = 0x7f0b001a;
        public static final int fnscanner_album = 0x7f0b001b;
        public static final int fnscanner_flash_off = 0x7f0b001c;
        public static final int fnscanner_flash_on = 0x7f0b001d;
        public static final int hms_abort = 0x7f0b001e;
        public static final int hms_abort_message = 0x7f0b001f;
        public static final int hms_apk_not_installed_hints = 0x7f0b0020;
        public static final int hms_bindfaildlg_message = 0x7f0b0021;
        public static final int hms_bindfaildlg_title = 0x7f0b0022;
        public static final int hms_cancel = 0x7f0b0023;
        public static final int hms_check_failure = 0x7f0b0024;
        public static final int hms_check_no_update = 0x7f0b0025;
        public static final int hms_checking = 0x7f0b0026;
        public static final int hms_confirm = 0x7f0b0027;
        public static final int hms_download_failure = 0x7f0b0028;
        public static final int hms_download_no_space = 0x7f0b0029;
        public static final int hms_download_retry = 0x7f0b002a;
        public static final int hms_downloading = 0x7f0b002b;
        public static final int hms_downloading_loading = 0x7f0b002c;
        public static final int hms_downloading_new = 0x7f0b002d;
        public static final int hms_game_login_notice = 0x7f0b002e;
        public static final int hms_gamebox_name = 0x7f0b002f;
        public static final int hms_install = 0x7f0b0030;
        public static final int hms_install_message = 0x7f0b0031;
        public static final int hms_is_spoof = 0x7f0b0032;
        public static final int hms_push_channel = 0x7f0b0033;
        public static final int hms_retry = 0x7f0b0034;
        public static final int hms_spoof_hints = 0x7f0b0035;
        public static final int hms_update = 0x7f0b0036;
        public static final int hms_update_message = 0x7f0b0037;
        public static final int hms_update_message_new = 0x7f0b0038;
        public static final int hms_update_title = 0x7f0b0039;
        public static final int jg_channel_name_p_default = 0x7f0b003a;
        public static final int jg_channel_name_p_high = 0x7f0b003b;
        public static final int jg_channel_name_p_low = 0x7f0b003c;
        public static final int jg_channel_name_p_min = 0x7f0b003d;
        public static final int prompt = 0x7f0b003e;
        public static final int push_cat_body = 0x7f0b003f;
        public static final int push_cat_head = 0x7f0b0040;
        public static final int status_bar_notification_info_overflow = 0x7f0b0041;
        public static final int system_default_channel = 0x7f0b0042;
        public static final int upsdk_app_dl_installing = 0x7f0b0043;
        public static final int upsdk_app_download_info_new = 0x7f0b0044;
        public static final int upsdk_app_size = 0x7f0b0045;
        public static final int upsdk_app_version = 0x7f0b0046;
        public static final int upsdk_cancel = 0x7f0b0047;
        public static final int upsdk_checking_update_prompt = 0x7f0b0048;
        public static final int upsdk_choice_update = 0x7f0b0049;
        public static final int upsdk_connect_server_fail_prompt_toast = 0x7f0b004a;
        public static final int upsdk_detail = 0x7f0b004b;
        public static final int upsdk_getting_message_fail_prompt_toast = 0x7f0b004c;
        public static final int upsdk_install = 0x7f0b004d;
        public static final int upsdk_no_available_network_prompt_toast = 0x7f0b004e;
        public static final int upsdk_ota_app_name = 0x7f0b004f;
        public static final int upsdk_ota_cancel = 0x7f0b0050;
        public static final int upsdk_ota_force_cancel_new = 0x7f0b0051;
        public static final int upsdk_ota_notify_updatebtn = 0x7f0b0052;
        public static final int upsdk_ota_title = 0x7f0b0053;
        public static final int upsdk_storage_utils = 0x7f0b0054;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f0b0055;
        public static final int upsdk_third_app_dl_install_failed = 0x7f0b0056;
        public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f0b0057;
        public static final int upsdk_update_check_no_new_version = 0x7f0b0058;
        public static final int upsdk_updating = 0x7f0b0059;

        private string() {}
    }

    public static final class style {
        public static final int AnimBottom = 0x7f0c0000;
        public static final int AppBaseTheme = 0x7f0c0001;
        public static final int AppTheme = 0x7f0c0002;
        public static final int Base_Translucent = 0x7f0c0003;
        public static final int JPushTheme = 0x7f0c0004;
        public static final int MyDialogStyle = 0x7f0c0005;
        public static final int TextAppearance_Compat_Notification = 0x7f0c0006;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0c0007;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0c0008;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0c0009;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0c000a;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0c000b;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0c000c;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0c000d;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0c000e;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0c000f;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0c0010;
        public static final int Widget_Compat_NotificationActionText = 0x7f0c0011;
        public static final int upsdkDlDialog = 0x7f0c0012;

        private style() {}
    }

    public static final class styleable {
        public static final int FontFamilyFont_font = 0x00000000;
        public static final int FontFamilyFont_fontStyle = 0x00000001;
        public static final int FontFamilyFont_fontWeight = 0x00000002;
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int ViewfinderView_orientation = 0x00000000;
        public static final int[] FontFamily = { 0x7f020001, 0x7f020002, 0x7f020003, 0x7f020004, 0x7f020005, 0x7f020006 };
        public static final int[] FontFamilyFont = { 0x7f020000, 0x7f020007, 0x7f020008 };
        public static final int[] ViewfinderView = { 0x7f020009 };

        private styleable() {}
    }

    public static final class xml {
        public static final int jpush_file_paths = 0x7f0e0000;
        public static final int network_security_config = 0x7f0e0001;

        private xml() {}
    }
}
