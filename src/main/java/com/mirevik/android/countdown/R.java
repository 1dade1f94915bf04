package com.mirevik.android.countdown;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int fade=0x7f040000;
    }
    public static final class array {
        public static final int background_desktop_id_array=0x7f060000;
        public static final int background_desktop_label_array=0x7f060001;
        public static final int desktop_refresh_time_id_array=0x7f060002;
        public static final int desktop_refresh_time_label_array=0x7f060003;
        public static final int event_type_id_array=0x7f060004;
        public static final int event_type_label_array=0x7f060005;
        public static final int date_circle_type_id_array=0x7f060006;
        public static final int date_circle_type_label_array=0x7f060007;
        public static final int solar_lunar_label_array=0x7f060008;
        public static final int chinese_months_array=0x7f060009;
        public static final int chinese_days_array=0x7f06000a;
        public static final int chinese_gan_array=0x7f06000b;
        public static final int chinese_zhi_array=0x7f06000c;
        public static final int chinese_animal_array=0x7f06000d;
        public static final int import_export_dialog_item_array=0x7f06000e;
        public static final int select_background_type_id_array=0x7f06000f;
        public static final int select_background_type_label_array=0x7f060010;
    }
    public static final class attr {
        /**  Row Layout 属性 
         */
        public static final int title=0x7f010000;
        public static final int summary=0x7f010001;
        public static final int icon=0x7f010002;
        public static final int layout=0x7f010003;
        /**  DialogPreference 属性 
         */
        public static final int dialogTitle=0x7f010004;
        public static final int dialogMessage=0x7f010005;
        public static final int dialogIcon=0x7f010006;
        public static final int positiveButtonText=0x7f010007;
        public static final int negativeButtonText=0x7f010008;
        public static final int dialogLayout=0x7f010009;
        /**  列表属性 
         */
        public static final int entries=0x7f01000a;
        public static final int entryValues=0x7f01000b;
        /**  日期选择器属性 
         */
        public static final int startYear=0x7f01000c;
        public static final int endYear=0x7f01000d;
        /**  垂直文字选择器属性 
         */
        public static final int rowCounts=0x7f01000e;
        public static final int textSize=0x7f01000f;
        public static final int textSizeSelected=0x7f010010;
        public static final int textColor=0x7f010011;
        public static final int textColorSelected=0x7f010012;
        /**  颜色编辑器属性 
         */
        public static final int alpha=0x7f010013;
    }
    public static final class drawable {
        public static final int icon=0x7f02004d;
        public static final int button_normal=0x7f020032;
        public static final int button_pressed=0x7f020033;
        public static final int button_focused=0x7f02002d;
        public static final int button_selector_background=0x7f020034;
        public static final int datepicker_background=0x7f02003a;
        public static final int datepicker_center=0x7f02003b;
        public static final int datepicker_left=0x7f02003c;
        public static final int datepicker_right=0x7f02003d;
        public static final int datepicker_splitter=0x7f02003f;
        public static final int datepicker_selected=0x7f02003e;
        public static final int divider_horizontal_dark=0x7f020041;
        public static final int background_top_bar=0x7f02000b;
        public static final int button_new_default=0x7f02002e;
        public static final int button_new_normal=0x7f020030;
        public static final int button_new_focused=0x7f02002f;
        public static final int button_new_selector_background=0x7f020031;
        public static final int list_selector_background=0x7f02005b;
        public static final int background_content=0x7f020000;
        public static final int background_row_normal=0x7f02000a;
        public static final int background_row_focused=0x7f020009;
        public static final int list_item_selector_background=0x7f02005a;
        public static final int bg_navbar=0x7f020024;
        public static final int bg_navbar_raw=0x7f020025;
        public static final int icon_arrow=0x7f02004e;
        public static final int left_arrow_normal=0x7f020057;
        public static final int left_arrow_pressed=0x7f020058;
        public static final int left_arrow_selector_background=0x7f020059;
        public static final int right_arrow_normal=0x7f020063;
        public static final int right_arrow_pressed=0x7f020064;
        public static final int right_arrow_selector_background=0x7f020065;
        public static final int navbar_left_button_normal=0x7f02005d;
        public static final int navbar_left_button_pressed=0x7f02005e;
        public static final int navbar_left_button=0x7f02005c;
        public static final int navbar_right_button_normal=0x7f020060;
        public static final int navbar_right_button_pressed=0x7f020061;
        public static final int navbar_right_button=0x7f02005f;
        public static final int icon_event_title=0x7f020055;
        public static final int icon_event_category=0x7f020050;
        public static final int icon_event_date=0x7f020051;
        public static final int icon_event_date_recurrent=0x7f020052;
        public static final int icon_event_alarm=0x7f02004f;
        public static final int icon_event_remind=0x7f020054;
        public static final int bg_row_layout=0x7f020026;
        public static final int secondary_level_toolbar_item_default=0x7f020066;
        public static final int button_settings_normal=0x7f020036;
        public static final int button_settings_focused=0x7f020035;
        public static final int button_settings_selector_background=0x7f020037;
        public static final int browser_back_normal=0x7f020027;
        public static final int browser_back_pressed=0x7f020028;
        public static final int browser_back_selector_background=0x7f020029;
        public static final int browser_forward_normal=0x7f02002a;
        public static final int browser_forward_pressed=0x7f02002b;
        public static final int browser_forward_selector_background=0x7f02002c;
        public static final int bg_content=0x7f02000c;
        public static final int icon_event_desktop=0x7f020053;
        public static final int background_desktop=0x7f020001;
        public static final int background_desktop_translucent=0x7f020007;
        public static final int background_desktop_transparent=0x7f020008;
        public static final int background_desktop_small_blue=0x7f020002;
        public static final int background_desktop_small_green=0x7f020004;
        public static final int background_desktop_small_red=0x7f020005;
        public static final int background_desktop_small_yellow=0x7f020006;
        public static final int background_desktop_small_gray=0x7f020003;
        public static final int infomation_background=0x7f020056;
        public static final int bg_event_area=0x7f02001c;
        public static final int bg_event_area_normal=0x7f02001d;
        public static final int bg_event_area_pressed=0x7f02001e;
        public static final int bg_days_left=0x7f020016;
        public static final int bg_days_left_normal=0x7f020017;
        public static final int bg_days_left_pressed=0x7f020018;
        public static final int bg_days_after=0x7f020013;
        public static final int bg_days_after_normal=0x7f020014;
        public static final int bg_days_after_pressed=0x7f020015;
        public static final int bg_counts_left=0x7f020010;
        public static final int bg_counts_left_normal=0x7f020011;
        public static final int bg_counts_left_pressed=0x7f020012;
        public static final int bg_counts_after=0x7f02000d;
        public static final int bg_counts_after_normal=0x7f02000e;
        public static final int bg_counts_after_pressed=0x7f02000f;
        public static final int bg_delete_button=0x7f020019;
        public static final int bg_delete_button_normal=0x7f02001a;
        public static final int bg_delete_button_pressed=0x7f02001b;
        /**  事件类型图标 
         */
        public static final int event_type_all_normal=0x7f020043;
        public static final int event_type_all_checked=0x7f020042;
        public static final int event_type_anniversary_normal=0x7f020045;
        public static final int event_type_anniversary_checked=0x7f020044;
        public static final int event_type_business_normal=0x7f020047;
        public static final int event_type_business_checked=0x7f020046;
        public static final int event_type_life_normal=0x7f020049;
        public static final int event_type_life_checked=0x7f020048;
        public static final int event_type_other_normal=0x7f02004b;
        public static final int event_type_other_checked=0x7f02004a;
        public static final int bg_event_type_all=0x7f02001f;
        public static final int bg_event_type_anniversary=0x7f020020;
        public static final int bg_event_type_business=0x7f020021;
        public static final int bg_event_type_life=0x7f020022;
        public static final int bg_event_type_other=0x7f020023;
        /**  颜色设置器 
         */
        public static final int color_setter_background=0x7f020038;
        public static final int color_setter_preview=0x7f020039;
        public static final int remind_icon=0x7f020062;
        public static final int desktop_widget_icon=0x7f020040;
        /**  Widget 样式 
         */
        public static final int widget_tiny_00=0x7f020067;
        public static final int widget_tiny_01=0x7f020068;
        public static final int widget_tiny_02=0x7f020069;
        public static final int widget_tiny_03=0x7f02006a;
        public static final int widget_tiny_04=0x7f02006b;
        public static final int widget_tiny_05=0x7f02006c;
        public static final int widget_tiny_06=0x7f02006d;
        public static final int widget_tiny_07=0x7f02006e;
        public static final int widget_tiny_08=0x7f02006f;
        public static final int widget_tiny_09=0x7f020070;
        public static final int widget_tiny_10=0x7f020071;
        public static final int widget_tiny_11=0x7f020072;
        public static final int widget_tiny_12=0x7f020073;
        public static final int widget_tiny_13=0x7f020074;
        public static final int widget_tiny_14=0x7f020075;
        public static final int widget_tiny_15=0x7f020076;
        public static final int widget_tiny_16=0x7f020077;
        public static final int widget_tiny_17=0x7f020078;
        public static final int widget_tiny_18=0x7f020079;
        public static final int widget_tiny_19=0x7f02007a;
        public static final int widget_tiny_20=0x7f02007b;
        public static final int widget_tiny_21=0x7f02007c;
        public static final int widget_tiny_22=0x7f02007d;
        public static final int widget_tiny_23=0x7f02007e;
        public static final int widget_tiny_24=0x7f02007f;
        public static final int widget_tiny_25=0x7f020080;
        public static final int widget_tiny_26=0x7f020081;
        public static final int ic_dialog_time=0x7f02004c;
    }
    public static final class layout {
        public static final int countdown_activity=0x7f030004;
        public static final int mirevik_activity_rootlayout=0x7f030025;
        public static final int mirevik_navigation_bar=0x7f030026;
        public static final int mirevik_settings_row_layout=0x7f030027;
        public static final int mirevik_textview_layout_widget=0x7f030028;
        public static final int countdownnew_activity=0x7f03000b;
        public static final int edittext_dialog_layout=0x7f030013;
        public static final int row_layout=0x7f03001c;
        public static final int date_picker=0x7f03000d;
        public static final int text_picker=0x7f03001d;
        public static final int countdownabout_activity=0x7f03000a;
        public static final int widgettinyconfigure_activity=0x7f030024;
        public static final int dialog_layout_widget=0x7f030012;
        public static final int checkbox_layout_widget=0x7f030000;
        public static final int event_property_row_layout=0x7f030014;
        public static final int day_picker=0x7f030010;
        public static final int countdownsettings_activity=0x7f03000c;
        public static final int color_setter=0x7f030001;
        public static final int color_setter_dialog=0x7f030002;
        public static final int color_setter_dialog_layout=0x7f030003;
        public static final int transient_notification=0x7f030020;
        public static final int time_picker=0x7f03001e;
        public static final int date_picker_dialog=0x7f03000e;
        public static final int datepicker_dialog_layout=0x7f03000f;
        public static final int item_event_list=0x7f030017;
        public static final int upgradedatabase_activity=0x7f030021;
        public static final int time_picker_dialog=0x7f03001f;
        public static final int week_picker=0x7f030022;
        public static final int week_picker_dialog=0x7f030023;
        public static final int imagegrid_dialog_layout=0x7f030016;
        public static final int imagegrid_dialog=0x7f030015;
        public static final int month_day_picker=0x7f030018;
        public static final int day_picker_dialog=0x7f030011;
        public static final int month_day_picker_dialog=0x7f030019;
        public static final int number_picker=0x7f03001a;
        public static final int number_picker_dialog=0x7f03001b;
        public static final int countdown_no_event_widgetprovider_big=0x7f030005;
        public static final int countdown_widgetprovider_big=0x7f030007;
        public static final int countdown_widgetprovider_small=0x7f030008;
        public static final int countdown_widgetprovider_tiny=0x7f030009;
        public static final int countdown_no_event_widgetprovider_small=0x7f030006;
    }
    public static final class string {
        public static final int app_name=0x7f070002;
        public static final int year_text=0x7f070001;
        public static final int leap_text=0x7f070000;
        public static final int days=0x7f070006;
        public static final int widget_name_big=0x7f070003;
        public static final int widget_name_small=0x7f070004;
        public static final int widget_name_tiny=0x7f070005;
        public static final int date_format_date=0x7f070007;
        public static final int date_format_month_day=0x7f070008;
        public static final int date_format_day=0x7f070009;
        public static final int date_format_week=0x7f07000a;
        public static final int date_format_time=0x7f07000b;
        public static final int title_event_list=0x7f07000c;
        public static final int title_edit_event=0x7f07000d;
        public static final int title_settings=0x7f07000e;
        public static final int button_all=0x7f07000f;
        public static final int button_commemoration=0x7f070010;
        public static final int button_work=0x7f070011;
        public static final int button_life=0x7f070012;
        public static final int button_other=0x7f070013;
        public static final int button_settings=0x7f070014;
        public static final int button_new=0x7f070015;
        public static final int button_delete=0x7f070016;
        public static final int button_save=0x7f070017;
        public static final int button_about=0x7f070018;
        public static final int event_title=0x7f070019;
        public static final int event_date=0x7f07001a;
        public static final int event_type=0x7f07001b;
        public static final int event_date_circle=0x7f07001c;
        public static final int event_interval_day=0x7f07001d;
        public static final int event_desktop_view=0x7f07001e;
        public static final int event_remind_flag=0x7f07001f;
        public static final int event_remind_time=0x7f070020;
        public static final int event_title_summary=0x7f070021;
        public static final int event_date_summary=0x7f070022;
        public static final int event_type_summary=0x7f070023;
        public static final int event_date_circle_summary=0x7f070024;
        public static final int event_interval_day_summary=0x7f070025;
        public static final int event_desktop_view_summary=0x7f070026;
        public static final int event_remind_flag_summary=0x7f070027;
        public static final int event_remind_time_summary=0x7f070028;
        public static final int refresh_time=0x7f07002a;
        public static final int refresh_time_summary=0x7f07002c;
        public static final int desktop_background=0x7f070029;
        public static final int desktop_background_summary=0x7f07002b;
        public static final int dialog_button_ok=0x7f07002d;
        public static final int dialog_button_cancel=0x7f07002e;
        public static final int dialog_button_close=0x7f07002f;
        public static final int no_event_message=0x7f070030;
        public static final int no_event_message_small=0x7f070031;
        public static final int event_title_empty_message=0x7f070032;
        public static final int event_save_message=0x7f070033;
        public static final int confirm_event_delete_message=0x7f070034;
        public static final int event_delete_message=0x7f070035;
        public static final int db_error_message=0x7f070036;
        public static final int after_message=0x7f070037;
        public static final int before_message=0x7f070038;
        public static final int remind_message=0x7f070039;
        public static final int remind_title=0x7f07003a;
        public static final int remind_button_ok=0x7f07003b;
        public static final int remind_button_cancel=0x7f07003c;
        public static final int confirm_event_deleteall_message=0x7f07003e;
        public static final int delete_all=0x7f07003d;
        public static final int import_export=0x7f07003f;
        public static final int import_start_fail_title=0x7f070040;
        public static final int import_start_fail_message=0x7f070041;
        public static final int import_file_select_title=0x7f070042;
        public static final int import_waiting_message=0x7f070043;
        public static final int import_success_message=0x7f070044;
        public static final int import_fail_message=0x7f070045;
        public static final int export_waiting_message=0x7f070046;
        public static final int export_success_message=0x7f070047;
        public static final int export_fail_message=0x7f070048;
        public static final int export_start_fail_title=0x7f070049;
        public static final int export_start_fail_message=0x7f07004a;
        public static final int widget_settings=0x7f07004b;
        public static final int select_event_title=0x7f07004c;
        public static final int select_event_summary=0x7f07004d;
        public static final int days_left=0x7f07004e;
        public static final int days_after=0x7f07004f;
        public static final int select_background_type_title=0x7f070050;
        public static final int select_background_type_summary=0x7f070051;
        public static final int select_background_title=0x7f070052;
        public static final int select_background_summary=0x7f070053;
        public static final int custom_background_color_title=0x7f070054;
        public static final int custom_background_color_summary=0x7f070055;
        public static final int select_common_font_color_title=0x7f070056;
        public static final int select_common_font_color_summary=0x7f070057;
        public static final int select_days_left_font_color_title=0x7f070058;
        public static final int select_days_left_font_color_summary=0x7f070059;
        public static final int select_days_after_font_color_title=0x7f07005a;
        public static final int select_days_after_font_color_summary=0x7f07005b;
        public static final int color_text_format_error=0x7f07005c;
        public static final int about_title_text=0x7f07005d;
        public static final int about_content_text=0x7f07005e;
        public static final int about_author_text=0x7f07005f;
        public static final int about_email_text=0x7f070060;
        public static final int upgrade_database_wait_message=0x7f070061;
        public static final int upgrade_database_complete_message=0x7f070062;
    }
    public static final class color {
        public static final int transparent=0x7f080009;
        public static final int primary_text_color=0x7f080000;
        public static final int primary_text_color_pressed=0x7f080001;
        public static final int primary_text_color_disabled=0x7f080002;
        public static final int secondary_text_color=0x7f080003;
        public static final int secondary_text_color_pressed=0x7f080004;
        public static final int secondary_text_color_disabled=0x7f080005;
        public static final int tertiary_text_color=0x7f080006;
        public static final int tertiary_text_color_pressed=0x7f080007;
        public static final int tertiary_text_color_disabled=0x7f080008;
        public static final int primary_text_color_selector=0x7f08000a;
        public static final int secondary_text_color_selector=0x7f08000b;
        public static final int tertiary_text_color_selector=0x7f08000c;
    }
    public static final class id {
        public static final int content_layout=0x7f0a005b;
        public static final int navigation_bar=0x7f0a005c;
        public static final int button_left=0x7f0a005d;
        public static final int textview_title=0x7f0a005e;
        public static final int text_switcher=0x7f0a004c;
        public static final int left_arrow=0x7f0a004b;
        public static final int summary_text=0x7f0a004a;
        public static final int number=0x7f0a0048;
        public static final int day=0x7f0a0034;
        public static final int right_arrow=0x7f0a004d;
        public static final int button_right=0x7f0a005f;
        public static final int event_listview=0x7f0a001a;
        public static final int widget_layout=0x7f0a003e;
        public static final int desktop_icon=0x7f0a001c;
        public static final int desktop_title_layout=0x7f0a001d;
        public static final int desktop_title_text=0x7f0a001e;
        public static final int desktop_end_date_text=0x7f0a001f;
        public static final int desktop_countdowndays_text=0x7f0a0020;
        public static final int prev_text=0x7f0a0021;
        public static final int desktop_bottom_text=0x7f0a0022;
        public static final int button_delete=0x7f0a0023;
        public static final int title_layout=0x7f0a0024;
        public static final int type_layout=0x7f0a0025;
        public static final int date_circle_layout=0x7f0a0026;
        public static final int date_layout=0x7f0a0027;
        public static final int day_layout=0x7f0a0029;
        public static final int days_number_layout=0x7f0a002b;
        public static final int remind_flag_layout=0x7f0a002d;
        public static final int remind_time_layout=0x7f0a002e;
        public static final int preview_image=0x7f0a0004;
        public static final int rgba_title=0x7f0a0002;
        public static final int rgba_text=0x7f0a0003;
        public static final int parent=0x7f0a0001;
        public static final int checkbox=0x7f0a0000;
        public static final int layout_desktop=0x7f0a001b;
        public static final int desktop_view_layout=0x7f0a002c;
        public static final int settings_refresh_time=0x7f0a0030;
        public static final int settings_desktop_background=0x7f0a002f;
        public static final int settings_import=0x7f0a0031;
        public static final int select_event_layout=0x7f0a0054;
        public static final int select_background_type_layout=0x7f0a0055;
        public static final int select_background_layout=0x7f0a0056;
        public static final int custom_background_color_layout=0x7f0a0057;
        public static final int set_common_color_layout=0x7f0a0058;
        public static final int set_days_left_color_layout=0x7f0a0059;
        public static final int set_days_after_color_layout=0x7f0a005a;
        public static final int dialog_message=0x7f0a0014;
        public static final int radio_type_all=0x7f0a0015;
        public static final int radio_type_anniversary=0x7f0a0016;
        public static final int radio_type_business=0x7f0a0017;
        public static final int radio_type_life=0x7f0a0018;
        public static final int radio_type_other=0x7f0a0019;
        public static final int date_picker=0x7f0a0036;
        public static final int datepicker_container=0x7f0a0037;
        public static final int year=0x7f0a0032;
        public static final int month=0x7f0a0033;
        public static final int solar_lunar=0x7f0a0035;
        public static final int verticaltextpicker_day=0x7f0a0038;
        public static final int verticaltextpicker_solar_lunar=0x7f0a0039;
        public static final int number_picker=0x7f0a0049;
        public static final int colorsetter_container=0x7f0a0013;
        public static final int color_setter=0x7f0a0012;
        public static final int seekbar_a=0x7f0a0008;
        public static final int seekbar_r=0x7f0a000b;
        public static final int seekbar_g=0x7f0a000e;
        public static final int seekbar_b=0x7f0a0011;
        public static final int title_a=0x7f0a0006;
        public static final int text_a=0x7f0a0007;
        public static final int text_r=0x7f0a000a;
        public static final int text_g=0x7f0a000d;
        public static final int text_b=0x7f0a0010;
        public static final int color_a_layout=0x7f0a0005;
        public static final int color_r_layout=0x7f0a0009;
        public static final int color_g_layout=0x7f0a000c;
        public static final int color_b_layout=0x7f0a000f;
        public static final int message_text=0x7f0a003b;
        public static final int textpicker_solar_lunar=0x7f0a0046;
        public static final int title_text=0x7f0a003d;
        public static final int edittext_container=0x7f0a003c;
        public static final int image_grid=0x7f0a003f;
        public static final int imagegrid_container=0x7f0a0040;
        public static final int textview_event=0x7f0a0041;
        public static final int textview_counts=0x7f0a0042;
        public static final int textview_days=0x7f0a0043;
        public static final int month_day_picker=0x7f0a0047;
        public static final int day_picker=0x7f0a003a;
        public static final int textpicker_month=0x7f0a0044;
        public static final int month_day_layout=0x7f0a0028;
        public static final int textpicker_day=0x7f0a0045;
        public static final int week_layout=0x7f0a002a;
        public static final int week_picker=0x7f0a0053;
        public static final int verticaltextpicker_week=0x7f0a0052;
        public static final int textpicker_hour=0x7f0a004e;
        public static final int textpicker_minute=0x7f0a004f;
        public static final int time_picker=0x7f0a0050;
        public static final int textview_upgrade_database_complete=0x7f0a0051;
        public static final int textview=0x7f0a0060;
    }
    public static final class style {
        public static final int DaysTextAppearance=0x7f090001;
        public static final int TitleTextAppearance=0x7f090000;
        public static final int ButtonTextAppearance=0x7f090003;
        public static final int NaviButtonTextAppearance=0x7f090002;
        public static final int main_toolbar_item=0x7f090004;
        public static final int CountdownListView=0x7f090005;
        public static final int PrimaryTextAppearance=0x7f090006;
        public static final int PrimaryTextAppearance_Tiny=0x7f090007;
        public static final int PrimaryTextAppearance_Small=0x7f090008;
        public static final int PrimaryTextAppearance_Medium=0x7f090009;
        public static final int PrimaryTextAppearance_Large=0x7f09000a;
        public static final int SecondaryTextAppearance=0x7f09000b;
        public static final int SecondaryTextAppearance_Tiny=0x7f09000c;
        public static final int SecondaryTextAppearance_Small=0x7f09000d;
        public static final int SecondaryTextAppearance_Medium=0x7f09000e;
        public static final int SecondaryTextAppearance_Large=0x7f09000f;
        public static final int TertiaryTextAppearance=0x7f090010;
        public static final int TertiaryTextAppearance_Small=0x7f090011;
        public static final int ImportantTextAppearance=0x7f090012;
        public static final int ImportantTextAppearance_Desktop=0x7f090013;
    }
    public static final class xml {
        public static final int widget_provider_big=0x7f050000;
        public static final int widget_provider_small=0x7f050001;
        public static final int widget_provider_tiny=0x7f050002;
    }
    public static final class styleable {
        /** Row Layout
         */
        public static final int[] RowLayout = {
        	0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /** RowLayout Icon
           */
        public static final int RowLayout_icon = 2;
        /** RowLayout Layout
           */
        public static final int RowLayout_layout = 3;
        /** RowLayout Summary
           */
        public static final int RowLayout_summary = 1;
        /** RowLayout Title
           */
        public static final int RowLayout_title = 0;
        /** Dialog Layout
         */
        public static final int[] DialogLayout = {
        	0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 
        	0x7f010008, 0x7f010009
        };
        /** DialogLayout DialogIcon
           */
        public static final int DialogLayout_dialogIcon = 2;
        /** DialogLayout DialogMessage
           */
        public static final int DialogLayout_dialogMessage = 1;
        /** DialogLayout DialogTitle
           */
        public static final int DialogLayout_dialogTitle = 0;
        /** DialogLayout DialogLayout
           */
        public static final int DialogLayout_dialogLayout = 5;
        /** DialogLayout NegativeButtonText
           */
        public static final int DialogLayout_negativeButtonText = 4;
        /** DialogLayout PositiveButtonText
           */
        public static final int DialogLayout_positiveButtonText = 3;
        /** ListDialogLayout Layout
         */
        public static final int[] ListDialogLayout = {
        	0x7f01000a, 0x7f01000b
        };
        /** ListDialogLayout Entries
           */
        public static final int ListDialogLayout_entries = 0;
        /** ListDialogLayout EntryValues
           */
        public static final int ListDialogLayout_entryValues = 1;
        /** TextPicker Layout
         */
        public static final int[] TextPicker = {
        	0x7f01000a, 0x7f01000b
        };
        /** TextPicker Entries
           */
        public static final int TextPicker_entries = 0;
        /** TextPicker EntryValues
           */
        public static final int TextPicker_entryValues = 1;
        /** 垂直文字选择器属性列表 
         */
        public static final int[] VerticalTextPicker = {
        	0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 
        	0x7f010012
        };
        /** 排数
           */
        public static final int VerticalTextPicker_rowCounts = 0;
        /** 文字尺寸
           */
        public static final int VerticalTextPicker_textSize = 1;
        /** 选中行文字尺寸
           */
        public static final int VerticalTextPicker_textSizeSelected = 2;
        /** 文字颜色
           */
        public static final int VerticalTextPicker_textColor = 3;
        /** 选中行文字颜色
           */
        public static final int VerticalTextPicker_textColorSelected = 4;
        /** 颜色编辑器属性列表 
         */
        public static final int[] ColorSetterDialogLayout = {
        	0x7f010013
        };
        /** 透明度
           */
        public static final int ColorSetterDialogLayout_alpha = 0;
    };
}
