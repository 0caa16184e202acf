package com.garmin.calendar;

public final class R {

    public static final class array {
        public static int availability = 2130903040;
        public static int buttons_list = 2130903041;
        public static int change_response_labels = 2130903042;
        public static int delete_repeating_labels = 2130903043;
        public static int delete_repeating_labels_no_selected = 2130903044;
        public static int delete_repeating_values = 2130903045;
        public static int ordinal_labels = 2130903046;
        public static int prefEntries_alerts_vibrateWhen = 2130903047;
        public static int prefValues_alerts_vibrateWhen = 2130903048;
        public static int preferences_default_reminder_labels = 2130903049;
        public static int preferences_default_reminder_values = 2130903050;
        public static int preferences_week_start_day_labels = 2130903051;
        public static int preferences_week_start_day_values = 2130903052;
        public static int reminder_methods_labels = 2130903053;
        public static int reminder_methods_values = 2130903054;
        public static int reminder_minutes_labels = 2130903055;
        public static int reminder_minutes_values = 2130903056;
        public static int response_labels1 = 2130903057;
        public static int timezone_labels = 2130903058;
        public static int timezone_values = 2130903059;
        public static int visibility = 2130903060;

        private array() {
        }
    }

    public static final class bool {
        public static int show_agenda_with_month = 2131034115;
        public static int show_calendar_controls = 2131034116;
        public static int show_details_in_month = 2131034117;
        public static int show_event_details_with_agenda = 2131034118;
        public static int show_event_info_full_screen = 2131034119;
        public static int tablet_config = 2131034120;

        private bool() {
        }
    }

    public static final class color {
        public static int action_bar_background = 2131099675;
        public static int agenda_day_bar_background_color = 2131099678;
        public static int agenda_day_item_text_color = 2131099679;
        public static int agenda_general_background_color = 2131099680;
        public static int agenda_item_declined_color = 2131099681;
        public static int agenda_item_not_selected = 2131099682;
        public static int agenda_item_standard_color = 2131099683;
        public static int agenda_item_where_declined_text_color = 2131099684;
        public static int agenda_item_where_text_color = 2131099685;
        public static int agenda_list_separator_color = 2131099686;
        public static int agenda_past_days_bar_background_color = 2131099687;
        public static int agenda_past_present_separator_color = 2131099688;
        public static int agenda_primary_background_color = 2131099689;
        public static int agenda_secondary_background_color = 2131099690;
        public static int agenda_selected_background_color = 2131099691;
        public static int agenda_selected_text_color = 2131099692;
        public static int alert_event_other = 2131099693;
        public static int alert_event_title = 2131099694;
        public static int alert_past_event = 2131099695;
        public static int appwidget_date = 2131099699;
        public static int appwidget_item_declined_color = 2131099700;
        public static int appwidget_item_standard_color = 2131099701;
        public static int appwidget_month = 2131099702;
        public static int appwidget_no_events = 2131099703;
        public static int appwidget_row_in_progress = 2131099704;
        public static int appwidget_title = 2131099705;
        public static int appwidget_week = 2131099706;
        public static int appwidget_when = 2131099707;
        public static int appwidget_where = 2131099708;
        public static int background_color = 2131099714;
        public static int calendar_ampm_label = 2131099751;
        public static int calendar_date_banner_background = 2131099752;
        public static int calendar_date_banner_text_color = 2131099753;
        public static int calendar_date_range_color = 2131099754;
        public static int calendar_event_text_color = 2131099755;
        public static int calendar_future_bg_color = 2131099756;
        public static int calendar_grid_area_selected = 2131099757;
        public static int calendar_grid_line_highlight_color = 2131099758;
        public static int calendar_grid_line_inner_horizontal_color = 2131099759;
        public static int calendar_grid_line_inner_vertical_color = 2131099760;
        public static int calendar_hidden = 2131099761;
        public static int calendar_hour_background = 2131099762;
        public static int calendar_hour_label = 2131099763;
        public static int calendar_owner_text_color = 2131099764;
        public static int calendar_past_bg_color = 2131099765;
        public static int calendar_secondary_hidden = 2131099766;
        public static int calendar_secondary_visible = 2131099767;
        public static int calendar_view_switch_menu_text_color = 2131099768;
        public static int calendar_view_switch_menu_text_color_light = 2131099769;
        public static int calendar_visible = 2131099770;
        public static int chip_selected = 2131099777;
        public static int default_chip_background = 2131099795;
        public static int dialog_background_color = 2131099834;
        public static int dialog_button_hglt_color = 2131099835;
        public static int dialog_button_nrml_color = 2131099836;
        public static int dialog_surround_trans_color = 2131099837;
        public static int edit_event_separator = 2131099851;
        public static int event_background = 2131099854;
        public static int event_center = 2131099855;
        public static int event_info_body_color = 2131099856;
        public static int event_info_description_color = 2131099857;
        public static int event_info_headline_color = 2131099858;
        public static int event_info_headline_link_color = 2131099859;
        public static int event_info_label_background_color = 2131099860;
        public static int event_info_label_color = 2131099861;
        public static int event_info_organizer_color = 2131099862;
        public static int list_item_selected = 2131099886;
        public static int mini_month_bg_color = 2131100544;
        public static int mini_month_today_outline_color = 2131100545;
        public static int month_bgcolor = 2131100546;
        public static int month_day_names_color = 2131100547;
        public static int month_day_number = 2131100548;
        public static int month_day_number_other = 2131100549;
        public static int month_dna_conflict_time_color = 2131100550;
        public static int month_event_color = 2131100551;
        public static int month_event_extra_color = 2131100552;
        public static int month_event_extra_other_color = 2131100553;
        public static int month_event_other_color = 2131100554;
        public static int month_grid_lines = 2131100555;
        public static int month_mini_day_number = 2131100556;
        public static int month_other_bgcolor = 2131100557;
        public static int month_other_month_day_number = 2131100558;
        public static int month_saturday = 2131100559;
        public static int month_selected_week_bgcolor = 2131100560;
        public static int month_sunday = 2131100561;
        public static int month_today_bgcolor = 2131100562;
        public static int month_today_number = 2131100563;
        public static int month_week_day_bgcolor = 2131100564;
        public static int month_week_num_color = 2131100565;
        public static int new_event_hint_text_color = 2131100621;
        public static int panel_text_foreground = 2131100625;
        public static int pressed = 2131100626;
        public static int selection = 2131100644;
        public static int text_shadow_color = 2131100660;
        public static int today_highlight_color = 2131100666;
        public static int week_saturday = 2131100670;
        public static int week_sunday = 2131100671;

        private color() {
        }
    }

    public static final class dimen {
        public static int action_bar_date_text_size = 2131165265;
        public static int all_day_bottom_margin = 2131165268;
        public static int allday_text_size = 2131165269;
        public static int ampm_text_size = 2131165270;
        public static int chip_height = 2131165280;
        public static int chip_padding = 2131165281;
        public static int chip_text_size = 2131165282;
        public static int date_header_text_size = 2131165301;
        public static int day_header_bottom_margin = 2131165302;
        public static int day_header_height = 2131165303;
        public static int day_label_text_size = 2131165304;
        public static int event_min_day_height = 2131165357;
        public static int event_min_height = 2131165358;
        public static int event_min_week_height = 2131165359;
        public static int event_opacity_color_width = 2131165360;
        public static int event_text_horizontal_all_day_margin = 2131165361;
        public static int event_text_horizontal_all_day_week_margin = 2131165362;
        public static int event_text_horizontal_day_margin = 2131165363;
        public static int event_text_horizontal_margin = 2131165364;
        public static int event_text_horizontal_week_margin = 2131165365;
        public static int event_text_size = 2131165366;
        public static int event_text_vertical_margin = 2131165367;
        public static int hours_left_margin = 2131165389;
        public static int hours_right_margin = 2131165390;
        public static int hours_text_size = 2131165391;
        public static int max_one_all_day_event_height = 2131165827;
        public static int min_hours_width = 2131165828;
        public static int new_event_hint_text_size = 2131166027;
        public static int one_day_header_height = 2131166043;
        public static int today_icon_text_size = 2131166053;
        public static int widget_day_num_size = 2131166063;
        public static int widget_day_num_top_padding = 2131166064;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int agenda_item_bg_selector = 2131230843;
        public static int andr_actionbar_bg = 2131230844;
        public static int andr_actionbar_bg_1080p = 2131230845;
        public static int andr_list_dprs = 2131230854;
        public static int andr_list_dprs_1080p = 2131230855;
        public static int android_mobile_bg_topbar = 2131230904;
        public static int android_mobile_icon_back_selector = 2131230907;
        public static int android_mobile_icon_calendar = 2131230908;
        public static int android_mobile_icon_calendar_s = 2131230909;
        public static int android_mobile_image_message = 2131230912;
        public static int calendar_icon_action_account_dprs = 2131231018;
        public static int calendar_icon_action_account_dprs_1080p = 2131231019;
        public static int calendar_icon_action_account_dsbl = 2131231020;
        public static int calendar_icon_action_account_dsbl_1080p = 2131231021;
        public static int calendar_icon_action_account_nrml = 2131231022;
        public static int calendar_icon_action_account_nrml_1080p = 2131231023;
        public static int calendar_icon_action_calendar_nrml = 2131231024;
        public static int calendar_icon_action_calendar_nrml_1080p = 2131231025;
        public static int calendar_icon_action_day_dprs = 2131231026;
        public static int calendar_icon_action_day_dprs_1080p = 2131231027;
        public static int calendar_icon_action_day_nrml = 2131231028;
        public static int calendar_icon_action_day_nrml_1080p = 2131231029;
        public static int calendar_icon_action_month_dprs = 2131231030;
        public static int calendar_icon_action_month_dprs_1080p = 2131231031;
        public static int calendar_icon_action_month_nrml = 2131231032;
        public static int calendar_icon_action_month_nrml_1080p = 2131231033;
        public static int calendar_icon_action_today_dprs = 2131231034;
        public static int calendar_icon_action_today_dprs_1080p = 2131231035;
        public static int calendar_icon_action_today_nrml = 2131231036;
        public static int calendar_icon_action_today_nrml_1080p = 2131231037;
        public static int calendar_icon_navi_dprs = 2131231038;
        public static int calendar_icon_navi_dprs_1080p = 2131231039;
        public static int calendar_icon_navi_dsbl = 2131231040;
        public static int calendar_icon_navi_dsbl_1080p = 2131231041;
        public static int calendar_icon_navi_nrml = 2131231042;
        public static int calendar_icon_navi_nrml_1080p = 2131231043;
        public static int calendar_icon_navi_selector = 2131231044;
        public static int calendar_noschedule = 2131231045;
        public static int calendar_noschedule_1080p = 2131231046;
        public static int checkbox_selector = 2131231051;
        public static int checkbox_selector_1080p = 2131231052;
        public static int common_spinner_bg = 2131231112;
        public static int dialog_button_bg_selector = 2131231141;
        public static int dialog_list_item_bg_selector = 2131231142;
        public static int garmin_calendar_dialog_full = 2131231294;
        public static int garmin_calendar_dialog_full_1080p = 2131231295;
        public static int garmin_checkbox_dprs = 2131231296;
        public static int garmin_checkbox_dprs_1080p = 2131231297;
        public static int garmin_checkbox_dsbl = 2131231298;
        public static int garmin_checkbox_dsbl_1080p = 2131231299;
        public static int garmin_checkbox_nrml = 2131231300;
        public static int garmin_checkbox_nrml_1080p = 2131231301;
        public static int garmin_checkbox_slct_dprs = 2131231302;
        public static int garmin_checkbox_slct_dprs_1080p = 2131231303;
        public static int garmin_checkbox_slct_dsbl = 2131231304;
        public static int garmin_checkbox_slct_dsbl_1080p = 2131231305;
        public static int garmin_checkbox_slct_nrml = 2131231306;
        public static int garmin_checkbox_slct_nrml_1080p = 2131231307;
        public static int garmin_dialog_bg = 2131231312;
        public static int garmin_dialog_bottom = 2131231313;
        public static int garmin_dialog_bottom_1080p = 2131231314;
        public static int garmin_dialog_bottom_dprs = 2131231315;
        public static int garmin_dialog_bottom_dprs_1080p = 2131231316;
        public static int garmin_dialog_bottom_mask = 2131231317;
        public static int garmin_dialog_bottom_mask_1080p = 2131231318;
        public static int garmin_dialog_list_item_nrml = 2131231320;
        public static int garmin_dialog_list_item_nrml_1080p = 2131231321;
        public static int garmin_dialog_middle = 2131231323;
        public static int garmin_dialog_middle_1080p = 2131231324;
        public static int garmin_dialog_top = 2131231325;
        public static int garmin_dialog_top_1080p = 2131231326;
        public static int garmin_dialog_top_mask = 2131231327;
        public static int garmin_dialog_top_mask_1080p = 2131231328;
        public static int garmin_divider = 2131231329;
        public static int garmin_divider_1080p = 2131231330;
        public static int icon_action_account_selector = 2131231414;
        public static int icon_action_account_selector_1080p = 2131231415;
        public static int icon_action_back_selector = 2131231417;
        public static int icon_action_back_selector_1080p = 2131231418;
        public static int icon_action_switch_view_selector = 2131231424;
        public static int icon_action_switch_view_selector_1080p = 2131231425;
        public static int icon_action_today_selector = 2131231426;
        public static int icon_action_today_selector_1080p = 2131231427;

        private drawable() {
        }
    }

    public static final class id {
        public static int Cancel = 2131296260;
        public static int Save = 2131296276;
        public static int account_iv = 2131296318;
        public static int agenda_event_info = 2131296348;
        public static int agenda_events_list = 2131296349;
        public static int agenda_item_color = 2131296350;
        public static int agenda_sticky_header_list = 2131296351;
        public static int app_icon = 2131296359;
        public static int back_btn = 2131296373;
        public static int back_icon = 2131296375;
        public static int btn_go = 2131296386;
        public static int calendar = 2131296423;
        public static int color = 2131296456;
        public static int d0_label = 2131296477;
        public static int d1_label = 2131296478;
        public static int d2_label = 2131296479;
        public static int d3_label = 2131296480;
        public static int d4_label = 2131296481;
        public static int d5_label = 2131296482;
        public static int d6_label = 2131296483;
        public static int date = 2131296485;
        public static int day = 2131296487;
        public static int day_names = 2131296488;
        public static int description = 2131296496;
        public static int description_item_layout = 2131296497;
        public static int description_title = 2131296498;
        public static int dialog_title = 2131296506;
        public static int event_detail = 2131296544;
        public static int event_info_headline = 2131296545;
        public static int event_info_scroll_view = 2131296546;
        public static int list = 2131296636;
        public static int list_btn_go = 2131296638;
        public static int list_navi_separator_line = 2131296649;
        public static int main_frame = 2131296666;
        public static int main_pane = 2131296667;
        public static int main_view = 2131296671;
        public static int month = 2131296716;
        public static int month_name = 2131296718;
        public static int navi_separator_line = 2131296753;
        public static int no_more = 2131296775;
        public static int ok_btn = 2131296788;
        public static int reminder_item_layout = 2131296859;
        public static int reminder_items_container = 2131296860;
        public static int reminder_method_value = 2131296861;
        public static int reminder_minutes_value = 2131296862;
        public static int reminder_minutes_value_lable = 2131296863;
        public static int reminder_remove = 2131296864;
        public static int reminder_separator = 2131296865;
        public static int repeat_item_layout = 2131296868;
        public static int repeat_separator = 2131296869;
        public static int repeat_time = 2131296870;
        public static int status = 2131296947;
        public static int switch_view = 2131296956;
        public static int sync = 2131296957;
        public static int title = 2131297003;
        public static int today_text_view = 2131297011;
        public static int top_button_date = 2131297017;
        public static int top_divider_past_present = 2131297018;
        public static int top_divider_simple = 2131297019;
        public static int week_list = 2131297077;
        public static int when = 2131297078;
        public static int when_date_and_time = 2131297079;
        public static int where = 2131297080;
        public static int wk_label = 2131297089;

        private id() {
        }
    }

    public static final class integer {
        public static int color_chip_all_day_height = 2131361798;
        public static int color_chip_height = 2131361799;
        public static int default_attendee_photo_alpha_level = 2131361802;
        public static int event_info_desc_line_num = 2131361808;
        public static int month_day_number_margin = 2131361850;
        public static int noresponse_attendee_photo_alpha_level = 2131361877;
        public static int text_size_month_number = 2131361881;
        public static int work_end_minutes = 2131361885;
        public static int work_start_minutes = 2131361886;

        private integer() {
        }
    }

    public static final class layout {
        public static int agenda_day = 2131492901;
        public static int agenda_fragment = 2131492902;
        public static int agenda_item = 2131492903;
        public static int agenda_item_1080p = 2131492904;
        public static int agenda_no_schedule = 2131492905;
        public static int agenda_no_schedule_1080p = 2131492906;
        public static int all_in_one_presentation = 2131492907;
        public static int all_in_one_presentation_1080p = 2131492908;
        public static int android_calendar_mobile_view = 2131492909;
        public static int calendar_sync_item = 2131492914;
        public static int calendar_sync_item_1080p = 2131492915;
        public static int calendar_sync_warning_dialog = 2131492916;
        public static int calendar_sync_warning_dialog_1080p = 2131492917;
        public static int edit_reminder_item = 2131492960;
        public static int edit_reminder_item_1080p = 2131492961;
        public static int event_info_presentation = 2131492963;
        public static int event_info_presentation_1080p = 2131492964;
        public static int full_month_by_week = 2131492965;
        public static int full_month_by_week_1080p = 2131492966;
        public static int full_month_header = 2131492967;
        public static int full_month_header_1080p = 2131492968;
        public static int garmin_calendar_event_info = 2131492969;
        public static int garmin_calendar_event_info_1080p = 2131492970;
        public static int month_by_week = 2131493020;
        public static int select_calendars_fragment = 2131493107;
        public static int select_calendars_fragment_1080p = 2131493108;

        private layout() {
        }
    }

    public static final class plurals {
        public static int Ndays = 2131689472;
        public static int Nhours = 2131689473;
        public static int Nmins = 2131689474;
        public static int Nminutes = 2131689475;
        public static int month_more_events = 2131689476;
        public static int weekN = 2131689478;

        private plurals() {
        }
    }

    public static final class string {
        public static int accessibility_add_attendee = 2131820591;
        public static int accessibility_add_reminder = 2131820592;
        public static int accessibility_all_day = 2131820593;
        public static int accessibility_pick_end_date = 2131820594;
        public static int accessibility_pick_end_time = 2131820595;
        public static int accessibility_pick_start_date = 2131820596;
        public static int accessibility_pick_start_time = 2131820597;
        public static int accessibility_pick_time_zone = 2131820598;
        public static int accessibility_reminder_privacy = 2131820599;
        public static int accessibility_reminder_showmeas = 2131820600;
        public static int accessibility_reminder_time = 2131820601;
        public static int accessibility_reminder_type = 2131820602;
        public static int accessibility_remove_attendee = 2131820603;
        public static int accessibility_remove_reminder = 2131820604;
        public static int accessibility_repeats = 2131820605;
        public static int accessibility_sync_cal = 2131820606;
        public static int account_setting = 2131820607;
        public static int accounts = 2131820608;
        public static int acct_not_synced = 2131820609;
        public static int add_account = 2131820610;
        public static int add_guests_label = 2131820611;
        public static int agenda_today = 2131820612;
        public static int agenda_tomorrow = 2131820613;
        public static int agenda_view = 2131820614;
        public static int agenda_yesterday = 2131820615;
        public static int alert_title = 2131820638;
        public static int all_day = 2131820639;
        public static int app_label = 2131820643;
        public static int attendees_label = 2131820648;
        public static int btn_go_lable = 2131820668;
        public static int calendar_refresh = 2131820673;
        public static int change_response_title = 2131820694;
        public static int chips_waiting_for_directory_result = 2131820698;
        public static int copy = 2131820726;
        public static int copy_db = 2131820727;
        public static int create_an_account_desc = 2131820730;
        public static int creating_event = 2131820731;
        public static int creating_event_with_guest = 2131820732;
        public static int custom = 2131820734;
        public static int daily = 2131820735;
        public static int day_view = 2131820737;
        public static int day_view_new_event_hint = 2131820738;
        public static int delete_label = 2131820741;
        public static int delete_this_event_title = 2131820742;
        public static int delete_title = 2131820743;
        public static int description_label = 2131820744;
        public static int directory_searching_fmt = 2131820761;
        public static int discard_label = 2131820762;
        public static int dismiss_all_label = 2131820763;
        public static int does_not_repeat = 2131820765;
        public static int edit_event_all_day_label = 2131820767;
        public static int edit_event_calendar_label = 2131820768;
        public static int edit_event_from_label = 2131820769;
        public static int edit_event_label = 2131820770;
        public static int edit_event_show_all = 2131820771;
        public static int edit_event_to_label = 2131820772;
        public static int edit_label = 2131820773;
        public static int empty_event = 2131820776;
        public static int event_create = 2131820781;
        public static int event_delete = 2131820782;
        public static int event_detail = 2131820783;
        public static int event_edit = 2131820784;
        public static int event_info_desc_less = 2131820785;
        public static int event_info_desc_more = 2131820786;
        public static int event_info_organizer = 2131820787;
        public static int event_info_reminders_label = 2131820788;
        public static int event_info_title = 2131820789;
        public static int event_info_title_invite = 2131820790;
        public static int event_view = 2131820791;
        public static int every_weekday = 2131820792;
        public static int gadget_no_events = 2131820808;
        public static int gadget_title = 2131820809;
        public static int google_email_domain = 2131820815;
        public static int goto_today = 2131820821;
        public static int hide_controls = 2131820828;
        public static int hint_attendees = 2131820829;
        public static int hint_description = 2131820830;
        public static int hint_what = 2131820831;
        public static int hint_where = 2131820832;
        public static int import_label = 2131820839;
        public static int loading = 2131820864;
        public static int menu_about_preferences = 2131820910;
        public static int menu_general_preferences = 2131820911;
        public static int menu_preferences = 2131820912;
        public static int menu_select_visible_calendars = 2131820913;
        public static int mobile_connected_info = 2131820920;
        public static int modify_all = 2131820921;
        public static int modify_all_following = 2131820922;
        public static int modify_event = 2131820923;
        public static int month_view = 2131820924;
        public static int monthly = 2131820925;
        public static int monthly_on_day = 2131820926;
        public static int monthly_on_day_count = 2131820927;
        public static int more_string = 2131820928;
        public static int new_event_dialog_label = 2131820994;
        public static int new_event_dialog_option = 2131820995;
        public static int no_calendars_found = 2131820997;
        public static int no_schedule = 2131821002;
        public static int no_syncable_calendars = 2131821003;
        public static int no_title_label = 2131821004;
        public static int not_synced = 2131821006;
        public static int num_events = 2131821007;
        public static int prefDefault_alerts_vibrateWhen = 2131821049;
        public static int prefDefault_alerts_vibrate_false = 2131821050;
        public static int prefDefault_alerts_vibrate_true = 2131821051;
        public static int prefDialogTitle_vibrateWhen = 2131821052;
        public static int preferences_about_title = 2131821053;
        public static int preferences_alerts_popup_title = 2131821054;
        public static int preferences_alerts_ringtone_title = 2131821055;
        public static int preferences_alerts_title = 2131821056;
        public static int preferences_alerts_vibrateWhen_title = 2131821057;
        public static int preferences_build_version = 2131821058;
        public static int preferences_clear_search_history_summary = 2131821059;
        public static int preferences_clear_search_history_title = 2131821060;
        public static int preferences_default_reminder_default = 2131821061;
        public static int preferences_default_reminder_dialog = 2131821062;
        public static int preferences_default_reminder_title = 2131821063;
        public static int preferences_general_title = 2131821064;
        public static int preferences_hide_declined_title = 2131821065;
        public static int preferences_home_tz_default = 2131821066;
        public static int preferences_home_tz_title = 2131821067;
        public static int preferences_reminder_title = 2131821068;
        public static int preferences_show_week_num_title = 2131821069;
        public static int preferences_title = 2131821070;
        public static int preferences_use_home_tz_descrip = 2131821071;
        public static int preferences_use_home_tz_title = 2131821072;
        public static int preferences_week_start_day_default = 2131821073;
        public static int preferences_week_start_day_dialog = 2131821074;
        public static int preferences_week_start_day_title = 2131821075;
        public static int presence_label = 2131821076;
        public static int privacy_label = 2131821077;
        public static int reminders_label = 2131821084;
        public static int repeats_label = 2131821096;
        public static int response_label = 2131821097;
        public static int response_maybe = 2131821098;
        public static int response_no = 2131821099;
        public static int response_yes = 2131821100;
        public static int save_label = 2131821105;
        public static int saving_event = 2131821106;
        public static int saving_event_with_guest = 2131821107;
        public static int search = 2131821108;
        public static int search_history_cleared = 2131821109;
        public static int search_title = 2131821111;
        public static int select_synced_calendars_button = 2131821117;
        public static int select_synced_calendars_title = 2131821118;
        public static int select_visible_calendars_title = 2131821119;
        public static int show_controls = 2131821127;
        public static int show_day_view = 2131821128;
        public static int show_newer_events = 2131821129;
        public static int show_older_events = 2131821130;
        public static int snooze_all_label = 2131821135;
        public static int sync_check_msg = 2131821147;
        public static int sync_warning_msg = 2131821148;
        public static int synced = 2131821149;
        public static int tardis = 2131821150;
        public static int template_announce_item_index = 2131821153;
        public static int timezone_label = 2131821155;
        public static int tomorrow = 2131821167;
        public static int view_event_calendar_label = 2131821180;
        public static int view_event_organizer_label = 2131821181;
        public static int view_event_response_label = 2131821182;
        public static int week_view = 2131821184;
        public static int weekly = 2131821185;
        public static int what_label = 2131821186;
        public static int when_label = 2131821187;
        public static int where_label = 2131821188;
        public static int yearly = 2131821194;
        public static int yearly_plain = 2131821195;

        private string() {
        }
    }

    public static final class style {
        public static int CalendarCheckBox = 2131886387;
        public static int CalendarCheckBox1080p = 2131886388;
        public static int TextAppearance = 2131886544;
        public static int TextAppearance_MonthView_DayLabel = 2131886683;
        public static int TextAppearance_MonthView_DayLabel_1080p = 2131886684;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] com_android_calendar_MultiStateButton = new int[0];

        private styleable() {
        }
    }

    public static final class xml {
        public static int about_preferences = 2132017152;
        public static int calendar_settings_headers = 2132017153;
        public static int general_preferences = 2132017157;
        public static int other_preferences = 2132017158;

        private xml() {
        }
    }

    private R() {
    }
}
