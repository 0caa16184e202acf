package com.garmin.android.lib.legal;

public final class R {
  private R() {}

  public static final class attr {
    public static int ambientEnabled = 2130968624;

    public static int buttonSize = 2130968723;

    public static int cameraBearing = 2130968744;

    public static int cameraMaxZoomPreference = 2130968745;

    public static int cameraMinZoomPreference = 2130968746;

    public static int cameraTargetLat = 2130968747;

    public static int cameraTargetLng = 2130968748;

    public static int cameraTilt = 2130968749;

    public static int cameraZoom = 2130968750;

    public static int circleCrop = 2130968797;

    public static int colorScheme = 2130968868;

    public static int imageAspectRatio = 2130969179;

    public static int imageAspectRatioAdjust = 2130969180;

    public static int latLngBoundsNorthEastLatitude = 2130969242;

    public static int latLngBoundsNorthEastLongitude = 2130969243;

    public static int latLngBoundsSouthWestLatitude = 2130969244;

    public static int latLngBoundsSouthWestLongitude = 2130969245;

    public static int liteMode = 2130969334;

    public static int mapType = 2130969343;

    public static int scopeUris = 2130969560;

    public static int uiCompass = 2130969829;

    public static int uiMapToolbar = 2130969830;

    public static int uiRotateGestures = 2130969831;

    public static int uiScrollGestures = 2130969832;

    public static int uiTiltGestures = 2130969834;

    public static int uiZoomControls = 2130969835;

    public static int uiZoomGestures = 2130969836;

    public static int useViewLifecycle = 2130969840;

    public static int zOrderOnTop = 2130969870;

    private attr() {}
  }

  public static final class color {
    public static int banner_background_red = 2131099722;

    public static int common_google_signin_btn_text_dark = 2131099781;

    public static int common_google_signin_btn_text_dark_default = 2131099782;

    public static int common_google_signin_btn_text_dark_disabled = 2131099783;

    public static int common_google_signin_btn_text_dark_focused = 2131099784;

    public static int common_google_signin_btn_text_dark_pressed = 2131099785;

    public static int common_google_signin_btn_text_light = 2131099786;

    public static int common_google_signin_btn_text_light_default = 2131099787;

    public static int common_google_signin_btn_text_light_disabled = 2131099788;

    public static int common_google_signin_btn_text_light_focused = 2131099789;

    public static int common_google_signin_btn_text_light_pressed = 2131099790;

    public static int common_google_signin_btn_tint = 2131099791;

    public static int locale_item_background = 2131099893;

    public static int locale_item_background_dprs = 2131099894;

    public static int locale_item_summary_selector = 2131099895;

    public static int locale_item_title_selector = 2131099896;

    private color() {}
  }

  public static final class drawable {
    public static int banner_icon_alert = 2131230979;

    public static int common_full_open_on_phone = 2131231079;

    public static int common_google_signin_btn_icon_dark = 2131231080;

    public static int common_google_signin_btn_icon_dark_focused = 2131231081;

    public static int common_google_signin_btn_icon_dark_normal = 2131231082;

    public static int common_google_signin_btn_icon_dark_normal_background = 2131231083;

    public static int common_google_signin_btn_icon_disabled = 2131231084;

    public static int common_google_signin_btn_icon_light = 2131231085;

    public static int common_google_signin_btn_icon_light_focused = 2131231086;

    public static int common_google_signin_btn_icon_light_normal = 2131231087;

    public static int common_google_signin_btn_icon_light_normal_background = 2131231088;

    public static int common_google_signin_btn_text_dark = 2131231089;

    public static int common_google_signin_btn_text_dark_focused = 2131231090;

    public static int common_google_signin_btn_text_dark_normal = 2131231091;

    public static int common_google_signin_btn_text_dark_normal_background = 2131231092;

    public static int common_google_signin_btn_text_disabled = 2131231093;

    public static int common_google_signin_btn_text_light = 2131231094;

    public static int common_google_signin_btn_text_light_focused = 2131231095;

    public static int common_google_signin_btn_text_light_normal = 2131231096;

    public static int common_google_signin_btn_text_light_normal_background = 2131231097;

    public static int flag_ae = 2131231160;

    public static int flag_al = 2131231161;

    public static int flag_am = 2131231162;

    public static int flag_ao = 2131231163;

    public static int flag_ar = 2131231164;

    public static int flag_at = 2131231165;

    public static int flag_au = 2131231166;

    public static int flag_aw = 2131231167;

    public static int flag_az = 2131231168;

    public static int flag_ba = 2131231169;

    public static int flag_bd = 2131231170;

    public static int flag_be = 2131231171;

    public static int flag_bg = 2131231172;

    public static int flag_bh = 2131231173;

    public static int flag_bo = 2131231174;

    public static int flag_br = 2131231175;

    public static int flag_bw = 2131231176;

    public static int flag_by = 2131231177;

    public static int flag_bz = 2131231178;

    public static int flag_ca = 2131231179;

    public static int flag_ch = 2131231180;

    public static int flag_ci = 2131231181;

    public static int flag_cl = 2131231182;

    public static int flag_cm = 2131231183;

    public static int flag_cn = 2131231184;

    public static int flag_co = 2131231185;

    public static int flag_cr = 2131231186;

    public static int flag_cw = 2131231187;

    public static int flag_cy = 2131231188;

    public static int flag_cz = 2131231189;

    public static int flag_de = 2131231190;

    public static int flag_dk = 2131231191;

    public static int flag_do = 2131231192;

    public static int flag_dz = 2131231193;

    public static int flag_ec = 2131231194;

    public static int flag_ee = 2131231195;

    public static int flag_eg = 2131231196;

    public static int flag_es = 2131231197;

    public static int flag_fi = 2131231198;

    public static int flag_fr = 2131231199;

    public static int flag_gb = 2131231200;

    public static int flag_gr = 2131231201;

    public static int flag_gt = 2131231202;

    public static int flag_hk = 2131231203;

    public static int flag_hn = 2131231204;

    public static int flag_hr = 2131231205;

    public static int flag_ht = 2131231206;

    public static int flag_hu = 2131231207;

    public static int flag_id = 2131231208;

    public static int flag_ie = 2131231209;

    public static int flag_il = 2131231210;

    public static int flag_in = 2131231211;

    public static int flag_is = 2131231212;

    public static int flag_it = 2131231213;

    public static int flag_jm = 2131231214;

    public static int flag_jp = 2131231215;

    public static int flag_ke = 2131231216;

    public static int flag_kg = 2131231217;

    public static int flag_kh = 2131231218;

    public static int flag_kr = 2131231219;

    public static int flag_kw = 2131231220;

    public static int flag_kz = 2131231221;

    public static int flag_la = 2131231222;

    public static int flag_lb = 2131231223;

    public static int flag_lc = 2131231224;

    public static int flag_li = 2131231225;

    public static int flag_lk = 2131231226;

    public static int flag_lt = 2131231227;

    public static int flag_lu = 2131231228;

    public static int flag_lv = 2131231229;

    public static int flag_ma = 2131231230;

    public static int flag_md = 2131231231;

    public static int flag_mg = 2131231232;

    public static int flag_mk = 2131231233;

    public static int flag_mm = 2131231234;

    public static int flag_mo = 2131231235;

    public static int flag_mt = 2131231236;

    public static int flag_mu = 2131231237;

    public static int flag_mx = 2131231238;

    public static int flag_my = 2131231239;

    public static int flag_mz = 2131231240;

    public static int flag_na = 2131231241;

    public static int flag_ng = 2131231242;

    public static int flag_ni = 2131231243;

    public static int flag_nl = 2131231244;

    public static int flag_no = 2131231245;

    public static int flag_np = 2131231246;

    public static int flag_nz = 2131231247;

    public static int flag_om = 2131231248;

    public static int flag_pa = 2131231249;

    public static int flag_pe = 2131231250;

    public static int flag_ph = 2131231251;

    public static int flag_pk = 2131231252;

    public static int flag_pl = 2131231253;

    public static int flag_pt = 2131231254;

    public static int flag_py = 2131231255;

    public static int flag_qa = 2131231256;

    public static int flag_ro = 2131231257;

    public static int flag_rs = 2131231258;

    public static int flag_ru = 2131231259;

    public static int flag_rw = 2131231260;

    public static int flag_sa = 2131231261;

    public static int flag_se = 2131231262;

    public static int flag_sg = 2131231263;

    public static int flag_si = 2131231264;

    public static int flag_sk = 2131231265;

    public static int flag_sn = 2131231266;

    public static int flag_sr = 2131231267;

    public static int flag_sv = 2131231268;

    public static int flag_sx = 2131231269;

    public static int flag_th = 2131231270;

    public static int flag_tr = 2131231271;

    public static int flag_tt = 2131231272;

    public static int flag_tw = 2131231273;

    public static int flag_tz = 2131231274;

    public static int flag_ua = 2131231275;

    public static int flag_ug = 2131231276;

    public static int flag_us = 2131231277;

    public static int flag_uy = 2131231278;

    public static int flag_ve = 2131231279;

    public static int flag_vn = 2131231280;

    public static int flag_ye = 2131231281;

    public static int flag_za = 2131231282;

    public static int flag_zm = 2131231283;

    public static int flag_zw = 2131231284;

    public static int googleg_disabled_color_18 = 2131231358;

    public static int googleg_standard_color_18 = 2131231359;

    public static int locale_item_selector = 2131231468;

    private drawable() {}
  }

  public static final class id {
    public static int adjust_height = 2131296346;

    public static int adjust_width = 2131296347;

    public static int auto = 2131296366;

    public static int center = 2131296431;

    public static int country_name = 2131296469;

    public static int dark = 2131296484;

    public static int date = 2131296485;

    public static int fragment_container_view = 2131296568;

    public static int hybrid = 2131296593;

    public static int icon_alert = 2131296595;

    public static int icon_only = 2131296597;

    public static int light = 2131296628;

    public static int locale_item = 2131296655;

    public static int match_parent = 2131296683;

    public static int network_connection_banner = 2131296761;

    public static int none = 2131296782;

    public static int normal = 2131296783;

    public static int radio = 2131296851;

    public static int satellite = 2131296881;

    public static int slide = 2131296923;

    public static int standard = 2131296940;

    public static int summary = 2131296955;

    public static int terrain = 2131296974;

    public static int test_text_view = 2131296975;

    public static int text = 2131296976;

    public static int text2 = 2131296977;

    public static int toolbar = 2131297014;

    public static int web_view = 2131297075;

    public static int wide = 2131297084;

    public static int wrap_content = 2131297091;

    private id() {}
  }

  public static final class integer {
    public static int google_play_services_version = 2131361809;

    private integer() {}
  }

  public static final class layout {
    public static int locale_list = 2131492987;

    public static int locale_row_item = 2131492988;

    public static int network_connection_banner = 2131493053;

    public static int test_fragment_activity = 2131493117;

    public static int web_view = 2131493126;

    private layout() {}
  }

  public static final class string {
    public static int app_name = 2131820644;

    public static int btn_label_invalid_webview_close = 2131820669;

    public static int btn_label_invalid_webview_moreinfo = 2131820670;

    public static int btn_label_invalid_webview_update = 2131820671;

    public static int common_google_play_services_enable_button = 2131820703;

    public static int common_google_play_services_enable_text = 2131820704;

    public static int common_google_play_services_enable_title = 2131820705;

    public static int common_google_play_services_install_button = 2131820706;

    public static int common_google_play_services_install_text = 2131820707;

    public static int common_google_play_services_install_title = 2131820708;

    public static int common_google_play_services_notification_ticker = 2131820710;

    public static int common_google_play_services_unknown_issue = 2131820711;

    public static int common_google_play_services_unsupported_text = 2131820712;

    public static int common_google_play_services_update_button = 2131820713;

    public static int common_google_play_services_update_text = 2131820714;

    public static int common_google_play_services_update_title = 2131820715;

    public static int common_google_play_services_updating_text = 2131820716;

    public static int common_google_play_services_wear_update_text = 2131820717;

    public static int common_open_on_phone = 2131820718;

    public static int common_signin_button_text = 2131820719;

    public static int common_signin_button_text_long = 2131820720;

    public static int days_remaining = 2131820739;

    public static int direction_e = 2131820753;

    public static int direction_n = 2131820754;

    public static int direction_ne = 2131820755;

    public static int direction_nw = 2131820756;

    public static int direction_s = 2131820757;

    public static int direction_se = 2131820758;

    public static int direction_sw = 2131820759;

    public static int direction_w = 2131820760;

    public static int feet = 2131820801;

    public static int ft = 2131820807;

    public static int hemisphere_eastern = 2131820823;

    public static int hemisphere_northern = 2131820824;

    public static int hemisphere_southern = 2131820825;

    public static int hemisphere_western = 2131820826;

    public static int hours_remaining = 2131820837;

    public static int kilometers = 2131820841;

    public static int km = 2131820842;

    public static int kph = 2131820843;

    public static int lbl_bar = 2131820846;

    public static int lbl_country_region = 2131820848;

    public static int lbl_cubic_foot = 2131820849;

    public static int lbl_liter = 2131820850;

    public static int lbl_psi = 2131820851;

    public static int m = 2131820865;

    public static int meters = 2131820915;

    public static int mi = 2131820916;

    public static int miles = 2131820917;

    public static int minutes_remaining = 2131820918;

    public static int mm = 2131820919;

    public static int mph = 2131820929;

    public static int msg_invalid_webview = 2131820930;

    public static int seconds_remaining = 2131821115;

    public static int title_invalid_webview = 2131821159;

    public static int txt_loading = 2131821171;

    public static int txt_no_internet_connection = 2131821172;

    public static int unknown = 2131821173;

    private string() {}
  }

  public static final class style {
    public static int LocaleItemPreferenceView = 2131886419;

    public static int LocaleItemSummaryView = 2131886420;

    public static int LocaleItemTextView = 2131886421;

    public static int LocaleItemTitleView = 2131886422;

    private style() {}
  }

  public static final class styleable {
    public static int LoadingImageView_circleCrop;

    public static int LoadingImageView_imageAspectRatio = 1;

    public static int LoadingImageView_imageAspectRatioAdjust = 2;

    public static int MapAttrs_ambientEnabled;

    public static int MapAttrs_backgroundColor = 1;

    public static int MapAttrs_cameraBearing = 2;

    public static int MapAttrs_cameraMaxZoomPreference = 3;

    public static int MapAttrs_cameraMinZoomPreference = 4;

    public static int MapAttrs_cameraTargetLat = 5;

    public static int MapAttrs_cameraTargetLng = 6;

    public static int MapAttrs_cameraTilt = 7;

    public static int MapAttrs_cameraZoom = 8;

    public static int MapAttrs_latLngBoundsNorthEastLatitude = 9;

    public static int MapAttrs_latLngBoundsNorthEastLongitude = 10;

    public static int MapAttrs_latLngBoundsSouthWestLatitude = 11;

    public static int MapAttrs_latLngBoundsSouthWestLongitude = 12;

    public static int MapAttrs_liteMode = 13;

    public static int MapAttrs_mapId = 14;

    public static int MapAttrs_mapType = 15;

    public static int MapAttrs_uiCompass = 16;

    public static int MapAttrs_uiMapToolbar = 17;

    public static int MapAttrs_uiRotateGestures = 18;

    public static int MapAttrs_uiScrollGestures = 19;

    public static int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 20;

    public static int MapAttrs_uiTiltGestures = 21;

    public static int MapAttrs_uiZoomControls = 22;

    public static int MapAttrs_uiZoomGestures = 23;

    public static int MapAttrs_useViewLifecycle = 24;

    public static int MapAttrs_zOrderOnTop = 25;

    public static int SignInButton_buttonSize;

    public static int SignInButton_colorScheme = 1;

    public static int SignInButton_scopeUris = 2;

    public static int[] LoadingImageView;

    public static int[] MapAttrs;

    public static int[] SignInButton;

    static {
      LoadingImageView = new int[] {
        com.garmin.android.lib.legal.R.attr.circleCrop,
        com.garmin.android.lib.legal.R.attr.imageAspectRatio,
        com.garmin.android.lib.legal.R.attr.imageAspectRatioAdjust
      };
      // Entries without a field in R.attr (backgroundColor, mapId,
      // uiScrollGesturesDuringRotateOrZoom) are given as raw resource ids.
      MapAttrs = new int[] {
        com.garmin.android.lib.legal.R.attr.ambientEnabled,
        2130968648,
        com.garmin.android.lib.legal.R.attr.cameraBearing,
        com.garmin.android.lib.legal.R.attr.cameraMaxZoomPreference,
        com.garmin.android.lib.legal.R.attr.cameraMinZoomPreference,
        com.garmin.android.lib.legal.R.attr.cameraTargetLat,
        com.garmin.android.lib.legal.R.attr.cameraTargetLng,
        com.garmin.android.lib.legal.R.attr.cameraTilt,
        com.garmin.android.lib.legal.R.attr.cameraZoom,
        com.garmin.android.lib.legal.R.attr.latLngBoundsNorthEastLatitude,
        com.garmin.android.lib.legal.R.attr.latLngBoundsNorthEastLongitude,
        com.garmin.android.lib.legal.R.attr.latLngBoundsSouthWestLatitude,
        com.garmin.android.lib.legal.R.attr.latLngBoundsSouthWestLongitude,
        com.garmin.android.lib.legal.R.attr.liteMode,
        2130969341,
        com.garmin.android.lib.legal.R.attr.mapType,
        com.garmin.android.lib.legal.R.attr.uiCompass,
        com.garmin.android.lib.legal.R.attr.uiMapToolbar,
        com.garmin.android.lib.legal.R.attr.uiRotateGestures,
        com.garmin.android.lib.legal.R.attr.uiScrollGestures,
        2130969833,
        com.garmin.android.lib.legal.R.attr.uiTiltGestures,
        com.garmin.android.lib.legal.R.attr.uiZoomControls,
        com.garmin.android.lib.legal.R.attr.uiZoomGestures,
        com.garmin.android.lib.legal.R.attr.useViewLifecycle,
        com.garmin.android.lib.legal.R.attr.zOrderOnTop
      };
      SignInButton = new int[] {
        com.garmin.android.lib.legal.R.attr.buttonSize,
        com.garmin.android.lib.legal.R.attr.colorScheme,
        com.garmin.android.lib.legal.R.attr.scopeUris
      };
    }

    private styleable() {}
  }

  public static final class xml {
    public static int country_address_format = 2132017154;

    private xml() {}
  }
}
