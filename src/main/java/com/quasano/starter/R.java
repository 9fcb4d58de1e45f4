package com.quasano.starter;

public final class R {
  private R() {
  }

  public static final class color {
    public static int black = 2131099681;

    public static int ic_launcher_background = 2131099766;

    public static int purple_200 = 2131100432;

    public static int purple_500 = 2131100433;

    public static int purple_700 = 2131100434;

    public static int splash_background = 2131100441;

    public static int splash_icon_background = 2131100442;

    public static int teal_200 = 2131100449;

    public static int teal_700 = 2131100450;

    public static int white = 2131100455;

    private color() {
    }
  }

  public static final class drawable {
    public static int ax_logo = 2131230841;

    public static int ic_launcher_background = 2131230969;

    public static int ic_launcher_foreground = 2131230970;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131689472;

    public static int ic_launcher_foreground = 2131689473;

    public static int ic_launcher_round = 2131689474;

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name = 2131886108;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131886129;

    public static int com_google_firebase_crashlytics_version_control_info = 2131886130;

    public static int gcm_defaultSenderId = 2131886213;

    public static int google_api_key = 2131886214;

    public static int google_app_id = 2131886215;

    public static int google_crash_reporting_api_key = 2131886216;

    public static int google_storage_bucket = 2131886217;

    public static int project_id = 2131886387;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_QuasaNoStarter = 2131952188;

    public static int Theme_AnilibX = 2131952189;

    public static int Theme_AnilibX_Splash = 2131952190;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2132082688;

    public static int data_extraction_rules = 2132082689;

    private xml() {
    }
  }
}
