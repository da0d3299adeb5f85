package cm.pass.sdk;

public final class R {
  private R() {
  }

  public static final class anim {
    public static final int umcsdk_anim_loading = 2130772036;

    private anim() {
    }
  }

  public static final class dimen {
    public static final int umcsdk_btn_height = 2131165665;

    public static final int umcsdk_capaids_margin = 2131165666;

    public static final int umcsdk_dimen_eight = 2131165667;

    public static final int umcsdk_dimen_fifteen = 2131165668;

    public static final int umcsdk_dimen_ten = 2131165669;

    public static final int umcsdk_dimen_twenty = 2131165670;

    public static final int umcsdk_font_eighteen = 2131165671;

    public static final int umcsdk_font_eleven = 2131165672;

    public static final int umcsdk_font_fourteen = 2131165673;

    public static final int umcsdk_font_seventeen = 2131165674;

    public static final int umcsdk_font_sixteen = 2131165675;

    public static final int umcsdk_font_ten = 2131165676;

    public static final int umcsdk_font_thirteen = 2131165677;

    public static final int umcsdk_font_twenteen = 2131165678;

    public static final int umcsdk_loginbtn_left = 2131165679;

    public static final int umcsdk_loginbtn_margin = 2131165680;

    public static final int umcsdk_min_width = 2131165681;

    public static final int umcsdk_mobilelogo_margin = 2131165682;

    public static final int umcsdk_padding_account = 2131165683;

    public static final int umcsdk_padding_container = 2131165684;

    public static final int umcsdk_server_checkbox_size = 2131165685;

    public static final int umcsdk_server_clause_margin = 2131165686;

    public static final int umcsdk_smscode_login_margin = 2131165687;

    public static final int umcsdk_smscode_margin = 2131165688;

    public static final int umcsdk_title_height = 2131165689;

    public static final int umcsdk_version_margin = 2131165690;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int dialog_loading = 2131230880;

    public static final int loading = 2131231016;

    public static final int umcsdk_check_image = 2131231551;

    public static final int umcsdk_exception_bg = 2131231552;

    public static final int umcsdk_exception_icon = 2131231553;

    public static final int umcsdk_get_smscode_btn_bg = 2131231554;

    public static final int umcsdk_load_complete_w = 2131231555;

    public static final int umcsdk_load_dot_white = 2131231556;

    public static final int umcsdk_login_btn_bg = 2131231557;

    public static final int umcsdk_login_btn_normal = 2131231558;

    public static final int umcsdk_login_btn_press = 2131231559;

    public static final int umcsdk_login_btn_unable = 2131231560;

    public static final int umcsdk_mobile_logo = 2131231561;

    public static final int umcsdk_return_bg = 2131231562;

    public static final int umcsdk_shape_input = 2131231563;

    public static final int umcsdk_sms_normal = 2131231564;

    public static final int umcsdk_sms_press = 2131231565;

    public static final int umcsdk_sms_unable = 2131231566;

    public static final int umcsdk_toast_bg = 2131231567;

    public static final int umcsdk_uncheck_image = 2131231568;

    private drawable() {
    }
  }

  public static final class string {
    public static final int umcsdk_account_login = 2131822278;

    public static final int umcsdk_account_name = 2131822279;

    public static final int umcsdk_auto_login = 2131822280;

    public static final int umcsdk_auto_login_ing = 2131822281;

    public static final int umcsdk_capability = 2131822282;

    public static final int umcsdk_capaids_text = 2131822283;

    public static final int umcsdk_cmcc_wap = 2131822285;

    public static final int umcsdk_cmcc_wifi = 2131822286;

    public static final int umcsdk_get = 2131822287;

    public static final int umcsdk_get_sms_code = 2131822288;

    public static final int umcsdk_getphonenumber_timeout = 2131822289;

    public static final int umcsdk_getsmscode_failure = 2131822290;

    public static final int umcsdk_hint_passwd = 2131822291;

    public static final int umcsdk_hint_username = 2131822292;

    public static final int umcsdk_local_mobile = 2131822293;

    public static final int umcsdk_login = 2131822294;

    public static final int umcsdk_login_account_info_expire = 2131822295;

    public static final int umcsdk_login_failure = 2131822296;

    public static final int umcsdk_login_ing = 2131822297;

    public static final int umcsdk_login_limit = 2131822298;

    public static final int umcsdk_login_other_number = 2131822299;

    public static final int umcsdk_login_owner_number = 2131822300;

    public static final int umcsdk_login_success = 2131822301;

    public static final int umcsdk_network_error = 2131822302;

    public static final int umcsdk_oauth_version_name = 2131822303;

    public static final int umcsdk_openapi_error = 2131822304;

    public static final int umcsdk_other_wap = 2131822305;

    public static final int umcsdk_other_wifi = 2131822306;

    public static final int umcsdk_permission = 2131822307;

    public static final int umcsdk_permission_no = 2131822308;

    public static final int umcsdk_permission_ok = 2131822309;

    public static final int umcsdk_permission_tips = 2131822310;

    public static final int umcsdk_phonenumber_failure = 2131822311;

    public static final int umcsdk_pref_about = 2131822312;

    public static final int umcsdk_pref_item1 = 2131822313;

    public static final int umcsdk_pref_item2 = 2131822314;

    public static final int umcsdk_pref_value1 = 2131822315;

    public static final int umcsdk_pref_value2 = 2131822316;

    public static final int umcsdk_sms_login = 2131822317;

    public static final int umcsdk_smscode_error = 2131822318;

    public static final int umcsdk_smscode_wait_time = 2131822319;

    public static final int umcsdk_smslogin_failure = 2131822320;

    public static final int umcsdk_sure = 2131822321;

    public static final int umcsdk_switch_account = 2131822322;

    public static final int umcsdk_verify_identity = 2131822323;

    public static final int umcsdk_version_name = 2131822324;

    private string() {
    }
  }
}
