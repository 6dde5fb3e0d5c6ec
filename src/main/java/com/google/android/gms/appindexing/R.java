package com.google.android.gms.appindexing;

public final class R {
  private R() {}

  public static final class attr {
    public static final int circleCrop = 2130837571;
    public static final int imageAspectRatio = 2130837640;
    public static final int imageAspectRatioAdjust = 2130837641;
    private attr() {}
  }

  public static final class color {
    public static final int common_action_bar_splitter = 2130968610;
    public static final int common_signin_btn_dark_text_default = 2130968611;
    public static final int common_signin_btn_dark_text_disabled = 2130968612;
    public static final int common_signin_btn_dark_text_focused = 2130968613;
    public static final int common_signin_btn_dark_text_pressed = 2130968614;
    public static final int common_signin_btn_default_background = 2130968615;
    public static final int common_signin_btn_light_text_default = 2130968616;
    public static final int common_signin_btn_light_text_disabled = 2130968617;
    public static final int common_signin_btn_light_text_focused = 2130968618;
    public static final int common_signin_btn_light_text_pressed = 2130968619;
    public static final int common_signin_btn_text_dark = 2130968620;
    public static final int common_signin_btn_text_light = 2130968621;
    private color() {}
  }

  public static final class drawable {
    public static final int common_full_open_on_phone = 2131099730;
    public static final int common_ic_googleplayservices = 2131099731;
    private drawable() {}
  }

  public static final class id {
    public static final int adjust_height = 2131165203;
    public static final int adjust_width = 2131165204;
    public static final int none = 2131165342;
    public static final int normal = 2131165343;
    public static final int wrap_content = 2131165463;
    private id() {}
  }

  public static final class integer {
    public static final int google_play_services_version = 2131230726;
    private integer() {}
  }

  public static final class string {
    public static final int auth_google_play_services_client_facebook_display_name = 2131558424;
    public static final int auth_google_play_services_client_google_display_name = 2131558425;
    public static final int common_android_wear_notification_needs_update_text = 2131558428;
    public static final int common_android_wear_update_text = 2131558429;
    public static final int common_android_wear_update_title = 2131558430;
    public static final int common_google_play_services_api_unavailable_text = 2131558431;
    public static final int common_google_play_services_enable_button = 2131558432;
    public static final int common_google_play_services_enable_text = 2131558433;
    public static final int common_google_play_services_enable_title = 2131558434;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131558435;
    public static final int common_google_play_services_install_button = 2131558436;
    public static final int common_google_play_services_install_text_phone = 2131558437;
    public static final int common_google_play_services_install_text_tablet = 2131558438;
    public static final int common_google_play_services_install_title = 2131558439;
    public static final int common_google_play_services_invalid_account_text = 2131558440;
    public static final int common_google_play_services_invalid_account_title = 2131558441;
    public static final int common_google_play_services_needs_enabling_title = 2131558442;
    public static final int common_google_play_services_network_error_text = 2131558443;
    public static final int common_google_play_services_network_error_title = 2131558444;
    public static final int common_google_play_services_notification_needs_update_title = 2131558445;
    public static final int common_google_play_services_notification_ticker = 2131558446;
    public static final int common_google_play_services_sign_in_failed_text = 2131558447;
    public static final int common_google_play_services_sign_in_failed_title = 2131558448;
    public static final int common_google_play_services_unknown_issue = 2131558449;
    public static final int common_google_play_services_unsupported_text = 2131558450;
    public static final int common_google_play_services_unsupported_title = 2131558451;
    public static final int common_google_play_services_update_button = 2131558452;
    public static final int common_google_play_services_update_text = 2131558453;
    public static final int common_google_play_services_update_title = 2131558454;
    public static final int common_google_play_services_updating_text = 2131558455;
    public static final int common_google_play_services_updating_title = 2131558456;
    public static final int common_open_on_phone = 2131558457;
    private string() {}
  }

  public static final class styleable {
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int[] LoadingImageView = {
      2130837571,
      2130837640,
      2130837641
    };
    private styleable() {}
  }
}
