package norteren.android.js;

public final class R {
  private R() {}

  public static final class bool {
    private bool() {}

    public static int is_light_mode = 2130968581;
  }

  public static final class color {
    private color() {}

    public static int buttonBackground = 2131034155;

    public static int buttonBackgroundSelected = 2131034156;

    public static int buttonPanel = 2131034157;

    public static int buttonTintDisabled = 2131034158;

    public static int buttonTintEnabled = 2131034159;

    public static int button_background = 2131034160;

    public static int button_tint = 2131034163;

    public static int colorAccent = 2131034170;

    public static int colorConsole = 2131034171;

    public static int colorPrimary = 2131034172;

    public static int colorPrimaryDark = 2131034173;

    public static int colorSeparator = 2131034174;

    public static int ic_launcher_background = 2131034234;
  }

  public static final class drawable {
    private drawable() {}

    public static int appbuilder = 2131165306;

    public static int background = 2131165309;

    public static int button_background = 2131165318;

    public static int cmd_edit_background = 2131165319;

    public static int collapse_all = 2131165320;

    public static int copy = 2131165340;

    public static int cut = 2131165341;

    public static int done = 2131165347;

    public static int expand_all = 2131165348;

    public static int ic_launcher_foreground = 2131165361;

    public static int indent = 2131165370;

    public static int move_down = 2131165393;

    public static int move_up = 2131165394;

    public static int new_doc = 2131165433;

    public static int open_file = 2131165449;

    public static int outdent = 2131165450;

    public static int paste = 2131165451;

    public static int redo = 2131165452;

    public static int round_background = 2131165453;

    public static int round_background_pressed = 2131165454;

    public static int rounded_border = 2131165455;

    public static int run_button_background = 2131165456;

    public static int save = 2131165457;

    public static int save_as = 2131165458;

    public static int search = 2131165459;

    public static int select = 2131165460;

    public static int select_down = 2131165461;

    public static int select_end = 2131165462;

    public static int select_home = 2131165463;

    public static int select_left = 2131165464;

    public static int select_right = 2131165465;

    public static int select_up = 2131165466;

    public static int select_word_left = 2131165467;

    public static int select_word_right = 2131165468;

    public static int settings = 2131165469;

    public static int undo = 2131165473;
  }

  public static final class id {
    private id() {}

    public static int adContainer = 2131230790;

    public static int adView = 2131230791;

    public static int appButtonBar = 2131230804;

    public static int bottomArea = 2131230819;

    public static int btnConsole = 2131230829;

    public static int btnGroup = 2131230830;

    public static int btnWebView = 2131230831;

    public static int caseSensitive = 2131230837;

    public static int cmdAbout = 2131230855;

    public static int cmdRun = 2131230856;

    public static int collapseAll = 2131230858;

    public static int console = 2131230861;

    public static int copy = 2131230869;

    public static int cut = 2131230876;

    public static int editor = 2131230915;

    public static int expandAll = 2131230924;

    public static int findBack = 2131230932;

    public static int findForward = 2131230933;

    public static int fontSize = 2131230942;

    public static int indent = 2131230971;

    public static int install = 2131230974;

    public static int lineNumbers = 2131230989;

    public static int lineWrapping = 2131230990;

    public static int newDoc = 2131231064;

    public static int open = 2131231081;

    public static int outdent = 2131231096;

    public static int paste = 2131231107;

    public static int redo = 2131231121;

    public static int regex = 2131231122;

    public static int replace = 2131231123;

    public static int replaceAll = 2131231124;

    public static int replaceEdit = 2131231125;

    public static int replaceOne = 2131231126;

    public static int replacePanel = 2131231127;

    public static int runButton = 2131231136;

    public static int save = 2131231137;

    public static int saveAs = 2131231138;

    public static int scrollSuggestions = 2131231147;

    public static int search = 2131231150;

    public static int searchEdit = 2131231151;

    public static int searchPanel = 2131231152;

    public static int select = 2131231163;

    public static int selectCaption = 2131231164;

    public static int selectDown = 2131231165;

    public static int selectEnd = 2131231166;

    public static int selectLeft = 2131231167;

    public static int selectPanel = 2131231168;

    public static int selectRight = 2131231169;

    public static int selectStart = 2131231170;

    public static int selectUp = 2131231171;

    public static int selectWordLeft = 2131231172;

    public static int selectWordRight = 2131231173;

    public static int settings = 2131231177;

    public static int showSuggestions = 2131231183;

    public static int suggestions = 2131231216;

    public static int tabSize = 2131231219;

    public static int theme = 2131231250;

    public static int toggleSel = 2131231256;

    public static int toolbar = 2131231257;

    public static int undo = 2131231273;

    public static int webView = 2131231287;

    public static int webview = 2131231288;

    public static int word = 2131231294;
  }

  public static final class layout {
    private layout() {}

    public static int activity_about = 2131427356;

    public static int activity_editor = 2131427357;

    public static int activity_editor_settings = 2131427358;

    public static int activity_install = 2131427359;

    public static int activity_main = 2131427360;

    public static int activity_run = 2131427361;

    public static int font_layout = 2131427381;

    public static int suggestion_item = 2131427445;

    public static int theme_layout = 2131427447;
  }

  public static final class menu {
    private menu() {}

    public static int main = 2131558400;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131623936;

    public static int ic_launcher_round = 2131623937;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131820572;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131820591;

    public static int defaultTheme = 2131820611;

    public static int gcm_defaultSenderId = 2131820620;

    public static int google_api_key = 2131820621;

    public static int google_app_id = 2131820622;

    public static int google_crash_reporting_api_key = 2131820623;

    public static int google_storage_bucket = 2131820624;

    public static int project_id = 2131820746;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131886091;

    public static int CmdButton = 2131886371;

    public static int CmdEdit = 2131886372;

    public static int SelectButton = 2131886424;

    public static int ToolbarRadioButton = 2131886827;

    public static int ToolbarStyle = 2131886828;

    public static int ToolbarTheme = 2131886829;
  }
}
