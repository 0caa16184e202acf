package com.garmin.android.apps.autoplus;

public final class R {
    private R() {
    }

    public static final class color {
        private color() { }

        public static int custom_theme_color = 2131099794;
        public static int holo_blue_light = 2131099877;
        public static int gray_light = 2131099870;
        public static int white_30 = 2131100673;
        public static int button_text_color = 2131099750;
        public static int tab_background_color = 2131100653;
        public static int tile_text_color = 2131100661;
        public static int holo_orange_light = 2131099879;
        public static int holo_orange_dark = 2131099878;
        public static int last_mile_map_direction_line_color = 2131099880;
    }

    public static final class drawable {
        private drawable() { }

        public static int controller_icon = 2131231116;
        public static int controller_guide_btn = 2131231115;
        public static int divider_vertical = 2131231145;
        public static int favirate_bar = 2131231156;
        public static int ic_back = 2131231387;
        public static int ic_back_pressed = 2131231388;
        public static int ic_enter = 2131231397;
        public static int ic_enter_pressed = 2131231398;
        public static int ic_home = 2131231399;
        public static int ic_home_pressed = 2131231400;

        public static int ic_menu_pressed = 2131231408;
        public static int icon_select_hglt = 2131231438;
        public static int icon_select_nrml = 2131231439;
        public static int keyboard_delete_btn_disable = 2131231458;
        public static int keyboard_delete_btn_nrml = 2131231459;

        public static int mid_back = 2131231656;
        public static int mid_back_dsbl = 2131231657;
        public static int mid_back_press = 2131231658;
        public static int mid_down = 2131231659;
        public static int mid_down_press = 2131231660;
        public static int mid_dtv_back = 2131231661;
        public static int mid_dtv_back_press = 2131231662;
        public static int mid_left = 2131231663;
        public static int mid_left_press = 2131231664;
        public static int mid_mute = 2131231665;
        public static int mid_mute_dsbl = 2131231666;
        public static int mid_mute_press = 2131231667;
        public static int mid_ok = 2131231668;
        public static int mid_ok_press = 2131231669;
        public static int mid_pad = 2131231670;
        public static int mid_pad_back_press = 2131231671;

        public static int mid_pad_down_press = 2131231672;
        public static int mid_pad_left_press = 2131231673;
        public static int mid_pad_mute_press = 2131231674;
        public static int mid_pad_ok_press = 2131231675;
        public static int mid_pad_right_press = 2131231676;
        public static int mid_pad_up_press = 2131231677;
        public static int mid_pad_volume_down_press = 2131231678;
        public static int mid_pad_volume_up_press = 2131231679;
        public static int mid_right = 2131231680;
        public static int mid_right_press = 2131231681;
        public static int mid_up = 2131231682;
        public static int mid_up_press = 2131231683;
        public static int mid_volume_down = 2131231684;
        public static int mid_volume_down_dsbl = 2131231685;
        public static int mid_volume_down_press = 2131231686;
        public static int mid_volume_up = 2131231687;
        public static int mid_volume_up_dsbl = 2131231688;
        public static int mid_volume_up_press = 2131231689;

        public static int mini_keyboard_mouse_icon_clipped_rev_1 = 2131231691;
        public static int search_bar = 2131231774;

        public static int tab_indicator_ab = 2131231783;

        public static int ic_menu = 2131231406;

        public static int youtube_icon_block = 2131231832;
        public static int mini_keyboard_mouse_icon = 2131231690;
        public static int icon_calendar_nrml = 2131231428;
        public static int icon_youtube_nrml = 2131231444;
        public static int autoplus_main_appicon_livetraffic = 2131230949;
        public static int user1 = 2131231828;
        public static int search = 2131231773;
        public static int icon_facebook_nrml = 2131231430;

        public static int autoplus_lastmile_navibar_btn_parking =  2131230928;
        public static int autoplus_lastmile_navibar_btn_parking_hglt =  2131230929;
        public static int autoplus_lastmile_navibar_btn_point =  2131230930;
        public static int autoplus_lastmile_navibar_btn_point_hglt =  2131230931;
        public static int autoplus_lastmile_navibar_btn_flag =  2131230926;
        public static int autoplus_lastmile_navibar_btn_flag_hglt =  2131230927;
        public static int autoplus_lastmile_navibar_button_parking =  2131230933;
        public static int autoplus_lastmile_navibar_button_point =  2131230934;
        public static int autoplus_lastmile_navibar_button_flag =  2131230932;
        public static int icon_connect =  2131231429;
        public static int icon_no_connect =  2131231436;
        public static int remote_ctrl_title_icon =  2131231760;
        public static int autoplus_toggle_button =  2131230960;
        public static int autoplus_toggle_btn_nrml_all =  2131230959;
        public static int autoplus_toggle_btn_hglt_all =  2131230958;
        public static int actionbar_item_qa = 2131230841;
        public static int actionbar_item_bg =  2131230840;
        public static int actionbar_transparent_bg =  2131230842;

        public static int list =  2131231466;

        public static int autoplus_gmap_tutorial1 =  2131230921;
        public static int autoplus_lastmile_image_navibar_bg =  2131230924;
        public static int autoplus_lastmile_dot_flag =  2131230922;
        public static int icon_action_lastmile =  2131231421;
        public static int icon_action_gmap =  2131231420;

        public static int ic_launcher = 2131231402;

        public static int gcc_autoplus_app_icon_calibration =  2131231357;

        public static int autoplus_main_appicon_carapp_nrml =  2131230939;
        public static int autoplus_main_appicon_carapp_hglt =  2131230938;
        public static int autoplus_main_appicon_lastmile_nrml =  2131230946;
        public static int autoplus_main_appicon_lastmile_hglt =  2131230945;
        public static int autoplus_main_appicon_gmap_nrml =  2131230943;
        public static int autoplus_main_appicon_gmap_hglt =  2131230942;
        public static int autoplus_main_appicon_sharelocation_nrml =  2131230957;
        public static int autoplus_main_appicon_sharelocation_hglt =  2131230956;
        public static int icon_setting_depress =  2131231440;
        public static int autoplus_main_appicon_gmap_dsbl =  2131230941;
        public static int autoplus_main_appicon_carapp_dsbl =  2131230937;
        public static int autoplus_main_appicon_sharelocation_dsbl =  2131230955;

        public static int icon_remote_controller_nrml =  2131231437;
        public static int autoplus_main_appicon_gmap =  2131230940;
        public static int autoplus_main_appicon_remote =  2131230950;
        public static int autoplus_main_appicon_remote_nrml =  2131230953;
        public static int autoplus_main_appicon_remote_hglt =  2131230952;
        public static int autoplus_main_appicon_remote_dsbl =  2131230951;
        public static int autoplus_main_appicon_lastmile =  2131230944;
        public static int autoplus_main_appicon_sharelocation =  2131230954;
        public static int autoplus_main_appicon_carapp =  2131230936;

        public static int icon_action_carapp =  2131231419;
        public static int autoplus_main_appicon_live_traffic_nrml =  2131230948;
        public static int autoplus_main_appicon_live_traffic_hglt =  2131230947;
        public static int icon_action_sharelocation = 2131231423;
        public static int android_mobile_toolbar_bg = 2131230913;
        public static int cubic_c =  2131231117;
        public static int tutorial_go_btn =  2131231824;
        public static int autoplus_live_traffic_tutorial_connect =  2131230935;
        public static int autoplus_carapp_tutorial_connect =  2131230918;
        public static int eula_arrow =  2131231150;

        public static int aqua_button_hi_focused = 2131230914;
        public static int aqua_button_hi_normal = 2131230915;
        public static int autoplus_carapp_tutorial_lauch = 2131230919;
        public static int autoplus_gmap_image_actionbar_bg = 2131230920;
        public static int autoplus_lastmile_dot_parking = 2131230923;
        public static int autoplus_lastmile_image_person = 2131230925;
        public static int bg_control_bar = 2131230980;
        public static int bg_signal = 2131230981;
        public static int btn_apps = 2131230984;
        public static int btn_back = 2131230985;
        public static int btn_bottom_nrml = 2131230986;
        public static int btn_connection = 2131230991;
        public static int btn_down = 2131230992;
        public static int btn_dpress = 2131230993;
        public static int btn_dtv = 2131230994;
        public static int btn_dtv_back = 2131230995;
        public static int btn_enter = 2131230996;
        public static int btn_home = 2131230997;
        public static int btn_left = 2131230998;
        public static int btn_media = 2131230999;
        public static int btn_menu = 2131231000;
        public static int btn_mute = 2131231001;
        public static int btn_navi = 2131231002;
        public static int btn_next = 2131231003;
        public static int btn_nrml = 2131231004;
        public static int btn_ok = 2131231005;
        public static int btn_phone = 2131231006;
        public static int btn_play = 2131231007;
        public static int btn_rewind = 2131231012;
        public static int btn_right = 2131231013;
        public static int btn_setting = 2131231014;
        public static int btn_up = 2131231015;
        public static int btn_volume_down = 2131231016;
        public static int btn_volume_up = 2131231017;
        public static int common_bg_action_bar = 2131231063;
        public static int common_btn_dsbl = 2131231065;
        public static int common_btn_hglt = 2131231066;
        public static int common_btn_nrml = 2131231067;
        public static int common_radio_dprs = 2131231100;
        public static int common_text_fields_dprs = 2131231113;
        public static int down_ic_focused = 2131231146;
        public static int down_ic_normal = 2131231147;
        public static int down_ic_pressed = 2131231148;
        public static int icon_action_autoplus = 2131231416;
        public static int icon_action_livetraffic = 2131231422;
        public static int icon_info_nrml = 2131231431;
        public static int icon_info_press = 2131231432;
        public static int icon_launcher_auto = 2131231433;
        public static int icon_menu_nrml = 2131231435;
        public static int icon_setting_nrml = 2131231441;
        public static int icon_signal_active = 2131231442;
        public static int icon_signal_nrml = 2131231443;
        public static int image_tutorial_mediakeys = 2131231445;
        public static int image_tutorial_menukeys = 2131231446;
        public static int image_tutorial_menukeys_dtv = 2131231447;
        public static int image_tutorial_navigationkeys = 2131231448;
        public static int image_tutorial_navigationkeys_dtv = 2131231449;
        public static int image_tutorial_tutorial = 2131231450;
        public static int image_tutorial_tutorial_dtv = 2131231451;
        public static int img_progressbarx = 2131231452;
        public static int left_ic_focused = 2131231460;
        public static int left_ic_normal = 2131231461;
        public static int left_ic_pressed = 2131231462;
        public static int legal_checkbox_selector = 2131231463;
        public static int legal_icon_check = 2131231464;
        public static int legal_icon_uncheck = 2131231465;
        public static int main_app_tutorial1 = 2131231480;
        public static int main_app_tutorial2 = 2131231481;
        public static int main_app_tutorial3 = 2131231482;
        public static int main_app_tutorial4 = 2131231483;
        public static int main_app_tutorial5 = 2131231484;
        public static int main_app_tutorial6 = 2131231485;
        public static int main_app_tutorial7 = 2131231486;
        public static int main_app_tutorial8 = 2131231487;
        public static int main_auto_plus = 2131231488;
        public static int main_car_app_hdmi = 2131231489;
        public static int main_car_app_launch_apps = 2131231490;
        public static int main_car_app_no_connect = 2131231491;
        public static int main_car_app_sharelocation = 2131231492;
        public static int main_remote_control_connect = 2131231493;
        public static int main_remote_control_no_connect = 2131231494;
        public static int map_icon_navi = 2131231523;
        public static int media_arrow = 2131231612;
        public static int media_bg = 2131231613;
        public static int media_next = 2131231614;
        public static int media_next_press = 2131231615;
        public static int media_play = 2131231616;
        public static int media_play_press = 2131231617;
        public static int media_rewind = 2131231618;
        public static int media_rewind_press = 2131231619;
        public static int menu_apps = 2131231620;
        public static int menu_apps1 = 2131231621;
        public static int menu_apps_dsbl = 2131231622;
        public static int menu_apps_press = 2131231623;
        public static int menu_arrow = 2131231624;
        public static int menu_bg = 2131231625;
        public static int menu_connection = 2131231626;
        public static int menu_connection_press = 2131231627;
        public static int menu_dtv = 2131231628;
        public static int menu_dtv_press = 2131231629;
        public static int menu_home = 2131231632;
        public static int menu_home_dsbl = 2131231633;
        public static int menu_home_press = 2131231634;
        public static int menu_media = 2131231635;
        public static int menu_media1 = 2131231636;
        public static int menu_media_press = 2131231637;
        public static int menu_navi = 2131231638;
        public static int menu_navi_disable = 2131231639;
        public static int menu_navi_press = 2131231640;
        public static int menu_overflow_icon = 2131231641;
        public static int menu_phone = 2131231642;
        public static int menu_phone_dsbl = 2131231643;
        public static int menu_phone_press = 2131231644;
        public static int menu_setting = 2131231649;
        public static int menu_setting_dsbl = 2131231650;
        public static int menu_setting_press = 2131231651;
        public static int right_ic_focused = 2131231768;
        public static int right_ic_normal = 2131231769;
        public static int right_ic_pressed = 2131231770;
        public static int tab_bg = 2131231781;
        public static int tab_hglt = 2131231782;
        public static int tab_selected = 2131231784;
        public static int tab_selected_focused = 2131231785;
        public static int tab_selected_pressed = 2131231786;
        public static int tab_selectedx = 2131231787;
        public static int tab_unselected = 2131231788;
        public static int tab_unselected_focused = 2131231789;
        public static int tab_unselected_pressed = 2131231790;
        public static int textborder = 2131231792;
        public static int up_ic_focused = 2131231825;
        public static int up_ic_normal = 2131231826;
        public static int up_ic_pressed = 2131231827;
        public static int youtube_icon = 2131231831;
    }

    public static final class layout {
        private layout() { }

        public static int remote_control_activity = 2131493095;
        public static int cupid_activity_main_tabview = 2131492927;
        public static int cupid_activity_main_tilefragment = 2131492928;
        public static int cupid_car_control_fragment = 2131492934;
        public static int remote_activity_main_toturial = 2131493092;
        public static int remote_activity_main_tutorialfragment = 2131493093;
        public static int remote_activity_main_tutorialfragment_gopage = 2131493094;
        public static int cupid_activity_main_toturial = 2131492929;
        public static int cupid_activity_main_tutorialfragment = 2131492930;
        public static int cupid_activity_main_tutorialfragment_gopage = 2131492931;
        public static int correct_touch_point_main = 2131492926;
        public static int correct_touch_point_activity_1080p = 2131492925;

        //HTC SENSATION
        public static int htc_sensation_xl_controller_fragment_front = 2131492977;
        public static int htc_sensation_xl_remote_activity_main_toturial = 2131492978;
        public static int htc_sensation_xl_remote_activity_main_tutorialfragment = 2131492979;
        public static int htc_sensation_xl_remote_activity_main_tutorialfragment_gopage = 2131492980;

        public static int demo_controller_activity = 2131492943;
        public static int controller_fragment_front = 2131492921;
        public static int demo_controllelr_touch_activity = 2131492942;
        public static int youtube_activity_main = 2131493129;
        public static int youtube_search_editview = 2131493132;
        public static int youtube_player = 2131493131;
        public static int youtube_listitem = 2131493130;
        public static int keyboard_activity = 2131492983;

        public static int gcm_map_view = 2131492974;


        public static int gcm_map_fragment = 2131492973;
        public static int legal_page_activity_view = 2131492985;
        public static int eula_page_activity = 2131492962;
        public static int legal_page_list_row = 2131492986;
        public static int privacy_policy_page_activity = 2131493089;
        public static int about_page_activity = 2131492892;
        public static int about_page_list_row = 2131492893;

        //remote
        public static int controller_fragment_rear = 2131492922;
        public static int controller_touchpad_fragment = 2131492923;
        public static int cupid_car_apps_fragment = 2131492933;
        public static int correct_touch_point_activity = 2131492924;
        public static int toolbar_main = 2131493119;
        public static int cupid_navigator = 2131492938;
        public static int spl_drag_pin_map_activity = 2131493112;
        public static int spl_parking_and_destination_activity = 2131493113;

        public static int cupid_app_list_listview_item = 2131492932;
        public static int cupid_feature_activity = 2131492937;

        public static int tile_layout = 2131493118;


        public static int cupid_smartphone_link_fragment = 2131492940;


    }

    public static final class dimen {
        private dimen() { }

        public static int activity_vertical_margin = 2131165267;
        public static int activity_horizontal_margin = 2131165266;
        public static int tile_font_size = 2131166051;
        public static int tile_text_container_height = 2131166052;
        public static int feature_description_font_size = 2131165371;
        public static int feature_description_margin_top = 2131165372;
        public static int feature_description_title_font_size = 2131165373;
        public static int legal_page_margin_vertical = 2131165400;
        public static int legal_page_margin_left = 2131165398;
        public static int legal_page_margin_right = 2131165399;
        public static int legal_page_list_item_height = 2131165396;
        public static int legal_page_list_item_text_size = 2131165397;
        public static int legal_checkbox_text_size = 2131165395;
        public static int feature_error_msg_title_height = 2131165375;
        public static int feature_error_msg_content_height = 2131165374;

        public static int cupid_feature_activity_marginTop_height = 2131165299;
        public static int cupid_feature_activity_margin_start_end = 2131165300;

        public static int continue_button_layout_width = 2131165292;
        public static int continue_button_layout_height = 2131165291;

        public static int usage_access_label_font_size = 2131166062;
        public static int home_intro_textview_font_size = 2131165387;
        public static int home_intro_textview_margin_top = 2131165388;
        public static int home_button_text_font_size = 2131165386;
        public static int home_button_layout_width= 2131165384;
        public static int home_button_margin_top= 2131165385;
        public static int foreground_app_system_setting_layout_height = 2131165376;
    }

    public static final class id {
        private id() { }

        public static int refresh = 2131296856;

        public static int leftTopRelativeLayout= 2131296625;
        public static int leftTopBtn= 2131296624;
        public static int targetBtn = 2131296973;
        public static int centerBtn= 2131296432;


        public static int button_continue = 2131296401;

        public static int debug_txt_data_send = 2131296489;

        public static int button_connect = 2131296400;
        public static int button_setting = 2131296419;
        public static int controller_change =2131296463;


        public static int mapView = 2131296673;

        public static int remote_control_fragment = 2131296867;


        public static int remote_control = 2131296866;

        public static int button_back = 2131296398;
        public static int button_dpad_top = 2131296405;
        public static int button_dpad_left = 2131296403;
        public static int button_enter = 2131296406;
        public static int button_dpad_right = 2131296404;
        public static int button_dpad_down = 2131296402;
        public static int button_left = 2131296409;
        public static int button_top = 2131296420;
        public static int button_right = 2131296418;
        public static int button_bottom = 2131296399;
        public static int button_media_rewind = 2131296411;
        public static int button_play_pause = 2131296416;
        public static int button_fast_forward = 2131296407;
        public static int button_volune_up = 2131296422;
        public static int button_mute = 2131296413;
        public static int button_volune_down = 2131296421;
        public static int button_home = 2131296408;
        public static int button_menu = 2131296412;
        public static int button_return = 2131296417;
        public static int button_media = 2131296410;
        public static int button_apps = 2131296397;
        public static int button_navi = 2131296414;
        public static int button_phone = 2131296415;

        public static int correct_touch_back_arrow = 2131296466;

        public static int toturial_button_go = 2131297022;

        public static int toturial_pager = 2131297029;
        public static int toturial_point_image_1 = 2131297030;
        public static int toturial_point_image_2 = 2131297031;
        public static int toturial_point_image_3 = 2131297032;
        public static int toturial_point_image_4 = 2131297033;
        public static int toturial_point_image_5 = 2131297034;
        public static int toturial_point_image_6 = 2131297035;
        public static int toturial_point_image_7 = 2131297036;
        public static int toturial_point_image_8 = 2131297037;
        public static int toturial_point_image_9 = 2131297038;

        public static int main_view = 2131296671;
        public static int home_intro_textview = 2131296591;

        public static int google_map_projection = 2131296578;
        public static int last_mile = 2131296616;
        public static int live_traffic = 2131296652;
        public static int actionbar_item_about = 2131296338;
        public static int toolbar = 2131297014;

        public static int foreground_app_system_setting_layout = 2131296566;

        public static int main_car_app_sharelocation = 2131296660;
        public static int main_remote_control_connect_image = 2131296668;
        public static int main_feature_content_layout = 2131296663;
        public static int main_car_apps_image = 2131296662;

        public static int send_to_navigator_button = 2131296914;
        public static int intro_relativelayout = 2131296606;
        public static int nokia_image = 2131296781;

        public static int gcm_map_view = 2131296573;
        public static int car_apps = 2131296429;
        public static int car_control_text = 2131296430;
        public static int actionbar_item_qa = 2131296339;

        public static int main_feature_image = 2131296665;

        public static int image_view = 2131296602;
        public static int alertText = 2131296352;

        public static int list_view = 2131296650;

        public static int tile_image_holder = 2131297000;
        public static int tile_content = 2131296999;

        public static int linearlayout_menu = 2131296634;

        public static int linearlayout_media = 2131296633;

        public static int btn_media_tap = 2131296387;


        public static int btn_menu_tap = 2131296388;

        public static int pager = 2131296807;

        public static int badge_button = 2131296376;

        public static int smartphone_link_intro = 2131296924; //smartphone link

        public static int progressbar = 2131296844;

        public static int LinearLayout1 = 2131296262;
        public static int actionbar_item_tutorial = 2131296340;
        public static int activity_keyboard_framelayout = 2131296343;
        public static int arrow_image = 2131296362;
        public static int badge_holder = 2131296377;
        public static int btn_mode_center = 2131296389;
        public static int btn_mode_dest = 2131296390;
        public static int btn_mode_parking = 2131296391;
        public static int checkbox_agreement = 2131296443;
        public static int checkbox_layout = 2131296444;
        public static int divider_bottom = 2131296516;
        public static int divider_top = 2131296517;
        public static int error_msg_content = 2131296541;
        public static int error_msg_title = 2131296542;
        public static int header_layout = 2131296584;
        public static int home_button_connect = 2131296590;
        public static int imageview1 = 2131296603;
        public static int linearlayout_bottom = 2131296632;
        public static int linearlayout_top = 2131296635;
        public static int list = 2131296636;
        public static int listview = 2131296651;
        public static int loading_progress = 2131296654;
        public static int main_car_apps_deasription = 2131296661;
        public static int main_feature_description = 2131296664;
        public static int map = 2131296672;
        public static int map_ballon = 2131296674;
        public static int map_container = 2131296675;
        public static int map_progress_bar = 2131296677;
        public static int map_unavailable_text = 2131296678;
        public static int map_view = 2131296679;
        public static int map_view_layout = 2131296680;
        public static int mid_linearlayout = 2131296712;
        public static int mid_relativelayout = 2131296713;
        public static int searchfield = 2131296909;
        public static int share_location = 2131296915;
        public static int snapback = 2131296929;
        public static int sub_description_text = 2131296951;
        public static int tabpager_relativelayout = 2131296959;
        public static int text_view = 2131296988;
        public static int text_welcome = 2131296989;
        public static int textview1 = 2131296996;
        public static int textview2 = 2131296997;
        public static int title_text = 2131297008;
        public static int toggle_button_label = 2131297013;
        public static int toturial_content_text = 2131297023;
        public static int toturial_descript_text = 2131297024;
        public static int toturial_image = 2131297025;
        public static int toturial_layout = 2131297026;
        public static int toturial_linearlayout = 2131297027;
        public static int toturial_linerlayout = 2131297028;
        public static int toturial_title_text = 2131297039;
        public static int traffic_error_state_layout = 2131297042;
        public static int usage_access_togglebutton = 2131297062;
        public static int webview = 2131297076;
        public static int youtube_menu_btn_search = 2131297103;
        public static int youtube_view = 2131297106;
        public static int zoom_in = 2131297107;
        public static int zoom_layout = 2131297108;
        public static int zoom_level_indicator = 2131297109;
        public static int zoom_out = 2131297110;
    }

    public static final class menu {
        private menu() { }

        public static int auto_plus_actionbar_menu = 2131623936;
        public static int controller_menu = 2131623937;
        public static int remote_control_actionbar_menu = 2131623938;
        public static int youtube_menu = 2131623939;
    }

    public static final class string {
        private string() { }

        public static int apikey = 2131820641;
        public static int settings = 2131821123;
        public static int zero = 2131821197;
        public static int one = 2131821011;
        public static int two = 2131821170;
        public static int three = 2131821154;
        public static int four = 2131820804;
        public static int five = 2131820803;
        public static int six = 2131821133;
        public static int seven = 2131821124;
        public static int eight =2131820775;
        public static int car_apps = 2131820686;
        public static int last_mile = 2131820845;
        public static int live_traffic = 2131820857;

        public static int left = 2131820852;
        public static int right =2131821102;
        public static int down = 2131820766;

        public static int night = 2131820996;


        public static int share_location = 2131821125;
        public static int calibration_alert_text = 2131820675;

        public static int title_current = 2131821157;
        public static int title_destination = 2131821158;
        public static int not_connected = 2131821005;

        public static int connect_to_app = 2131820724;
        public static int title_parking_spot = 2131821160;
        public static int car_control_description_usage = 2131820692;
        public static int car_apps_start_usage = 2131820690;
        public static int share_location_intro = 2131821126;
        public static int dest_not_available_description =2131820746;
        public static int no_location_service_description = 2131821000;
        public static int parking_not_available_description = 2131821043;
        public static int parking_and_dest_not_available_description = 2131821041;
        public static int parking_not_available = 2131821042;

        public static int feature_not_supported = 2131820800;

        public static int changeLayout = 2131820693;
        public static int copyright = 2131820728;

        public static int device_name = 2131820748;
        public static int car_apps_bt_off_hdmi_on = 2131820688;
        public static int car_apps_bt_on_hdmi_off = 2131820689;
        public static int connect = 2131820723;
        public static int hdmi = 2131820822;
        public static int version = 2131821178;
        public static int eula = 2131820780;
        public static int update_by_google_play = 2131821175;
        public static int curr_location_title = 2131820733;
        public static int alert_dialog_bt_state = 2131820626;
        public static int skip = 2131821134;

        public static int menu_about = 2131820909;

        public static int build_version_code = 2131820672;

        public static int cancel = 2131820684;
        public static int dialog_description_calibration = 2131820749; //calibration

        public static int progressbar_connecting = 2131821078;
        public static int setting_BT = 2131821122;

        public static int app_name = 2131820644;

        public static int enter = 2131820777;
        public static int menu = 2131820908;

        public static int start = 2131821144;
        public static int correct_touch_point_main_text=2131820729;

        public static int app_name_auto_plus_connect=2131820645;
        public static int edittext=2131820774;
        public static int alert_dialog_use_offline = 2131820636;
        public static int title_activity_youtube_player = 2131821156;
        public static int toast_location_sent_to_gps = 2131821165;
        public static int car_apps_all_off = 2131820687;
        public static int alert_dialog_bt_connencting_offline_supported = 2131820619;
        public static int alert_dialog_title_bt_connecting = 2131820635;
        public static int dialog_resolution_unsupported = 2131820752;
        public static int alert_dialog_bt_off_title = 2131820621;
        public static int alert_dialog_bt_off_message = 2131820620;
        public static int alert_dialog_bt_turning_on = 2131820628;
        public static int alert_dialog_bt_turning_off = 2131820627;
        public static int bt_turning_on= 2131820667;
        public static int alert_dialog_bt_on_no_paired_title  = 2131820623;
        public static int alert_dialog_bt_on_no_paired_message   = 2131820622;
        public static int alert_dialog_bt_on_remote_disconnect_title = 2131820625;
        public static int alert_dialog_bt_on_remote_disconnect_message = 2131820624;
        public static int read_agree_eula_privacy = 2131821083;
        public static int bluetooth = 2131820660;
        public static int back = 2131820657;
        public static int open_source = 2131821012;

        public static int go = 2131820811;
        public static int coordinates = 2131820725;

        public static int car_control_description = 2131820691;

        public static int lbl_continue = 2131820847;
        public static int alert_dialog_need_update_headunit_title =2131820632;
        public static int alert_dialog_need_update_headunit_message = 2131820631;
        public static int alert_dialog_need_update_mobile_title =2131820634;
        public static int alert_dialog_need_update_mobile_message = 2131820633;
        public static int alert_dialog_your_current_version = 2131820637;

        public static int alert_dialog_about = 2131820616;
        public static int alert_dialog_about_version_code = 2131820617;
        public static int alert_dialog_about_version_num = 2131820618;
        public static int alert_dialog_mhl_disconnect_message = 2131820629;
        public static int alert_dialog_mhl_disconnect_title = 2131820630;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820702;
        public static int data_sending = 2131820736;
        public static int dest_not_available = 2131820745;
        public static int dialog_description_calibration_path = 2131820750;
        public static int dialog_finish_calibration = 2131820751;
        public static int exit_alarm_message = 2131820793;
        public static int exit_alarm_title = 2131820794;
        public static int firebase_database_url = 2131820802;
        public static int gcm_defaultSenderId = 2131820810;
        public static int google_api_key = 2131820812;
        public static int google_app_id = 2131820813;
        public static int google_crash_reporting_api_key = 2131820814;
        public static int google_map_projection = 2131820816;
        public static int google_map_projection_feature_description = 2131820817;
        public static int google_map_projection_update_Android_version = 2131820818;
        public static int google_map_projection_usage_access_switch = 2131820819;
        public static int google_storage_bucket = 2131820820;
        public static int home = 2131820833;
        public static int home_intro_v2 = 2131820836;
        public static int legal_page_privacy_policy = 2131820853;
        public static int legal_page_title = 2131820854;
        public static int link_privacy_policy = 2131820856;
        public static int live_traffic_connected_content = 2131820858;
        public static int live_traffic_no_internet_msg_content = 2131820859;
        public static int live_traffic_no_internet_msg_title = 2131820860;
        public static int live_traffic_setup_msg = 2131820861;
        public static int live_traffic_timeout_msg_content = 2131820862;
        public static int live_traffic_timeout_msg_title = 2131820863;
        public static int map_geocoding_apikey = 2131820883;
        public static int menu_tutorial = 2131820914;
        public static int no_location_service = 2131820999;
        public static int ok = 2131821010;
        public static int page_five_content = 2131821013;
        public static int page_five_title = 2131821014;
        public static int page_four_content_section_1 = 2131821015;
        public static int page_four_content_section_2 = 2131821016;
        public static int page_four_content_section_3 = 2131821017;
        public static int page_four_content_section_4 = 2131821018;
        public static int page_four_content_section_5 = 2131821019;
        public static int page_four_title = 2131821020;
        public static int page_google_map_projection_content = 2131821021;
        public static int page_google_map_projection_title = 2131821022;
        public static int page_last_mile_content = 2131821023;
        public static int page_last_mile_title = 2131821024;
        public static int page_live_traffic_tutorial_content = 2131821025;
        public static int page_one_content_v2 = 2131821027;
        public static int page_share_location_content_v2 = 2131821029;
        public static int page_share_location_title = 2131821030;
        public static int page_three_content_section_1 = 2131821031;
        public static int page_three_content_section_2 = 2131821032;
        public static int page_three_content_section_3 = 2131821033;
        public static int page_three_title = 2131821034;
        public static int page_two_content_section_v2 = 2131821038;
        public static int parking_and_dest_not_available = 2131821040;
        public static int project_id = 2131821079;
        public static int remote_ctrl = 2131821085;
        public static int remote_page_four_content = 2131821086;
        public static int remote_page_four_title = 2131821087;
        public static int remote_page_one_content = 2131821088;
        public static int remote_page_one_title = 2131821089;
        public static int remote_page_three_content = 2131821090;
        public static int remote_page_three_description = 2131821091;
        public static int remote_page_three_title = 2131821092;
        public static int remote_page_two_content = 2131821093;
        public static int remote_page_two_description = 2131821094;
        public static int remote_page_two_title = 2131821095;
        public static int retry = 2131821101;
        public static int send = 2131821120;
        public static int toast_failed_to_get_coordinates = 2131821162;
        public static int toast_failed_to_get_coordinates_without_network = 2131821163;
        public static int toast_failed_to_send_location = 2131821164;
        public static int toast_no_curr_location = 2131821166;
        public static int top = 2131821168;
        public static int url_shortener_api_key = 2131821176;
        public static int youtube_menu_title = 2131821196;
    }

    public static final class style{
        private style() { }

        public static int AppBaseTheme = 2131886102;
        public static int Controller_TransparentAlpha = 2131886392;
        public static int Cupid_ActionBarTabBars = 2131886394;
        public static int Cupid_ActionBarTabStyle = 2131886395;
        public static int Cupid_ActionBarTitle = 2131886396;
        public static int Cupid_ActionBar_Transparent = 2131886393;
        public static int Cupid_AppCompat_ActionBar_Transparent = 2131886398;
        public static int Cupid_PopupMenu = 2131886401;
        public static int Cupid_Theme = 2131886402;
        public static int Cupid_ToggleButton = 2131886403;
        public static int OverflowIcon = 2131886446;
        public static int OverflowMenuListView = 2131886447;
        public static int Tile_Text = 2131886908;

    }

    public static final class xml {
        private xml() { }

        public static int development = 2132017155;
    }
}
