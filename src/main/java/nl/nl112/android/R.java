package nl.nl112.android;

public final class R {

    public static final class array {
        public static int nl112_straal_option_values = 2130903040;
        public static int nl112_straal_options = 2130903041;
        public static int theme_options = 2130903042;
        public static int theme_values = 2130903043;

        private array() {
        }
    }

    public static final class attr {
        public static int toolbarBackgroundColor = 2130773287;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int bottom_nav_item_icon_color = 2131099682;
        public static int bottom_nav_item_text_color = 2131099683;
        public static int charcoal_200 = 2131099702;
        public static int charcoal_500 = 2131099703;
        public static int charcoal_700 = 2131099704;
        public static int error_text = 2131099760;
        public static int header_background = 2131099763;
        public static int ic_launcher_background = 2131099766;
        public static int icon_tint = 2131099767;
        public static int navigation_bar_icon_tint = 2131100419;
        public static int orange_200 = 2131100423;
        public static int orange_700 = 2131100424;
        public static int red_200 = 2131100434;
        public static int red_500 = 2131100435;
        public static int red_700 = 2131100436;
        public static int success_text = 2131100446;
        public static int text_hint = 2131100453;
        public static int text_primary = 2131100454;
        public static int text_secondary = 2131100455;
        public static int text_tertiary = 2131100456;
        public static int white = 2131100459;
        public static int widget_text = 2131100460;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int delete_icon_margin = 2131165282;
        public static int map_padding = 2131165728;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int circle_overlay = 2131230854;
        public static int cluster_red_background = 2131230855;
        public static int custom_marker = 2131230875;
        public static int featured_news_gradient = 2131230881;
        public static int ic_alert_capcode = 2131230884;
        public static int ic_alert_location = 2131230885;
        public static int ic_button_browser = 2131230888;
        public static int ic_button_map = 2131230889;
        public static int ic_button_navigate = 2131230890;
        public static int ic_button_share = 2131230891;
        public static int ic_button_streetview = 2131230892;
        public static int ic_capcode = 2131230899;
        public static int ic_code = 2131230902;
        public static int ic_contact = 2131230903;
        public static int ic_delete = 2131230904;
        public static int ic_device_info = 2131230905;
        public static int ic_hulpdienst_amb_nt = 2131230906;
        public static int ic_hulpdienst_ambulance = 2131230907;
        public static int ic_hulpdienst_bra_nt = 2131230908;
        public static int ic_hulpdienst_brandweer = 2131230909;
        public static int ic_hulpdienst_lif_nt = 2131230910;
        public static int ic_hulpdienst_lifeliner = 2131230911;
        public static int ic_hulpdienst_oth_nt = 2131230912;
        public static int ic_hulpdienst_other = 2131230913;
        public static int ic_hulpdienst_pol_nt = 2131230914;
        public static int ic_hulpdienst_politie = 2131230915;
        public static int ic_info = 2131230916;
        public static int ic_item_distance = 2131230917;
        public static int ic_item_location = 2131230918;
        public static int ic_item_prio = 2131230919;
        public static int ic_item_time = 2131230920;
        public static int ic_location = 2131230922;
        public static int ic_logo_inverted = 2131230923;
        public static int ic_map_ambulance = 2131230927;
        public static int ic_map_brandweer = 2131230928;
        public static int ic_map_knrm = 2131230929;
        public static int ic_map_lifeliner = 2131230930;
        public static int ic_map_news = 2131230931;
        public static int ic_map_politie = 2131230932;
        public static int ic_night = 2131230937;
        public static int ic_notification = 2131230938;
        public static int ic_save = 2131230939;
        public static int ic_search = 2131230940;
        public static int ic_search_settings = 2131230942;
        public static int ic_tab_alerts = 2131230943;
        public static int ic_tab_map = 2131230944;
        public static int ic_tab_news = 2131230945;
        public static int ic_tab_p2000 = 2131230946;
        public static int ic_user_interface = 2131230947;
        public static int ic_widget = 2131230948;
        public static int logo_theme_dark = 2131230949;
        public static int logo_theme_light = 2131230950;
        public static int logo_transparent = 2131230951;
        public static int logo_transparent_light_theme = 2131230952;
        public static int map_button_navigate_to = 2131230964;
        public static int map_button_street_view = 2131230965;
        public static int navigation_bar_background = 2131231013;
        public static int news_item_background = 2131231015;
        public static int pager = 2131231031;
        public static int splash_background_ambu = 2131231033;
        public static int widget_3x1_preview = 2131231037;
        public static int widget_4x1_pager_preview = 2131231038;
        public static int widget_4x1_preview = 2131231039;
        public static int widget_background = 2131231040;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_delete = 2131296318;
        public static int action_dev_options = 2131296319;
        public static int action_install_ringtones = 2131296322;
        public static int action_p2000_delete_all = 2131296328;
        public static int action_privacy = 2131296329;
        public static int action_save = 2131296330;
        public static int action_search = 2131296331;
        public static int action_settings = 2131296332;
        public static int action_support = 2131296333;
        public static int adViewPlaceholder = 2131296337;
        public static int ad_advertiser = 2131296338;
        public static int ad_body = 2131296339;
        public static int ad_call_to_action = 2131296340;
        public static int ad_headline = 2131296341;
        public static int ad_icon = 2131296342;
        public static int address_input = 2131296344;
        public static int address_input_layout = 2131296345;
        public static int background_location_permission = 2131296367;
        public static int btnAskQuestion = 2131296385;
        public static int buttonBrowser = 2131296386;
        public static int buttonMaps = 2131296387;
        public static int buttonShare = 2131296389;
        public static int buttonStreetView = 2131296390;
        public static int button_options = 2131296391;
        public static int capcode_input = 2131296396;
        public static int capcode_input_layout = 2131296397;
        public static int capcode_subtitle = 2131296398;
        public static int capcode_title = 2131296399;
        public static int card_view_input = 2131296400;
        public static int checkbox_current_location = 2131296411;
        public static int circle_overlay = 2131296415;
        public static int container = 2131296425;
        public static int content = 2131296426;
        public static int create_crash_button = 2131296434;
        public static int empty_state = 2131296478;
        public static int empty_state_message = 2131296479;
        public static int empty_text = 2131296480;
        public static int fab_add_capcode = 2131296489;
        public static int fab_add_location = 2131296490;
        public static int featured_image = 2131296492;
        public static int featured_media_source = 2131296493;
        public static int featured_title = 2131296494;
        public static int fragment_container = 2131296508;
        public static int galleryImage = 2131296512;
        public static int galleryRecyclerView = 2131296513;
        public static int header_icon = 2131296523;
        public static int header_info_icon = 2131296524;
        public static int header_title = 2131296525;
        public static int ic_hdi = 2131296534;
        public static int icon = 2131296535;
        public static int imageView = 2131296543;
        public static int imageViewPager = 2131296544;
        public static int imgLocation = 2131296545;
        public static int info_image = 2131296550;
        public static int ivWidgetImage = 2131296556;
        public static int linearLayout1 = 2131296568;
        public static int list_no_messages = 2131296571;
        public static int location_subtitle = 2131296573;
        public static int location_title = 2131296574;
        public static int locations_recycler_view = 2131296575;
        public static int log_details = 2131296576;
        public static int log_message = 2131296577;
        public static int log_recycler_view = 2131296578;
        public static int main = 2131296581;
        public static int main_content = 2131296582;
        public static int map = 2131296583;
        public static int mapButtonNavigate = 2131296584;
        public static int mapButtonStreetView = 2131296585;
        public static int mapSubtitle = 2131296586;
        public static int mapTitle = 2131296587;
        public static int mapView = 2131296588;
        public static int markdownText = 2131296589;
        public static int markdown_text = 2131296590;
        public static int mobile_navigation = 2131296623;
        public static int nav_view = 2131296657;
        public static int navigationBar = 2131296658;
        public static int navigation_locations = 2131296666;
        public static int navigation_map = 2131296667;
        public static int navigation_news = 2131296668;
        public static int navigation_p2000 = 2131296669;
        public static int newsAddress = 2131296673;
        public static int newsContent = 2131296674;
        public static int newsDateTime = 2131296675;
        public static int newsImage = 2131296676;
        public static int newsTitle = 2131296677;
        public static int newsWebView = 2131296678;
        public static int news_distance = 2131296679;
        public static int news_icon_distance = 2131296680;
        public static int news_icon_location = 2131296681;
        public static int news_icon_time = 2131296682;
        public static int news_image = 2131296683;
        public static int news_location = 2131296684;
        public static int news_media_source = 2131296685;
        public static int news_recycler_view = 2131296686;
        public static int news_time = 2131296687;
        public static int news_title = 2131296688;
        public static int options_container = 2131296717;
        public static int p2000_address = 2131296721;
        public static int p2000_dienst = 2131296722;
        public static int p2000_distance = 2131296723;
        public static int p2000_icon_distance = 2131296724;
        public static int p2000_icon_hulpdienst = 2131296725;
        public static int p2000_icon_location = 2131296726;
        public static int p2000_icon_prio = 2131296727;
        public static int p2000_icon_time = 2131296728;
        public static int p2000_location = 2131296729;
        public static int p2000_message = 2131296730;
        public static int p2000_original_message = 2131296731;
        public static int p2000_prio = 2131296732;
        public static int p2000_recycler_view = 2131296733;
        public static int p2000_stripped_message = 2131296734;
        public static int p2000_time = 2131296735;
        public static int priority_spinner = 2131296755;
        public static int progress_bar = 2131296756;
        public static int radius_info = 2131296760;
        public static int radius_slider = 2131296761;
        public static int result_text = 2131296766;
        public static int root_view = 2131296772;
        public static int row_message = 2131296775;
        public static int scrollView = 2131296786;
        public static int search_input = 2131296799;
        public static int search_results = 2131296802;
        public static int settings_container = 2131296810;
        public static int singleContentContainer = 2131296818;
        public static int snippet = 2131296828;
        public static int speedDial = 2131296832;
        public static int tabLayout = 2131296857;
        public static int tab_layout = 2131296859;
        public static int tableLayout1 = 2131296860;
        public static int table_row_capcodes = 2131296861;
        public static int table_row_voertuigen = 2131296862;
        public static int tablerow_divider_voertuigen = 2131296863;
        public static int tabs = 2131296864;
        public static int title = 2131296896;
        public static int toolbar = 2131296900;
        public static int toolbar_icon = 2131296901;
        public static int toolbar_title = 2131296902;
        public static int tvMessageLine1 = 2131296914;
        public static int tvMessageLine2 = 2131296915;
        public static int tvMessageLine3 = 2131296916;
        public static int tvMessageLine4 = 2131296917;
        public static int txtDetailCapcodes = 2131296918;
        public static int txtDetailVoertuigen = 2131296919;
        public static int viewPager = 2131296927;
        public static int view_pager = 2131296929;
        public static int warning_no_street = 2131296938;
        public static int webviewComment = 2131296940;
        public static int webviewLoader = 2131296941;
        public static int widget_bottom_row = 2131296944;
        public static int widget_empty_view = 2131296945;
        public static int widget_icon_hulpdienst = 2131296946;
        public static int widget_icon_location = 2131296947;
        public static int widget_icon_prio = 2131296948;
        public static int widget_icon_time = 2131296949;
        public static int widget_location = 2131296950;
        public static int widget_message = 2131296951;
        public static int widget_prio = 2131296952;
        public static int widget_root = 2131296953;
        public static int widget_time = 2131296954;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_detail_full_map = 2131492892;
        public static int activity_dev_options = 2131492893;
        public static int activity_image_viewer = 2131492894;
        public static int activity_main = 2131492895;
        public static int activity_news_detail = 2131492896;
        public static int activity_p2000_detail = 2131492897;
        public static int activity_search = 2131492898;
        public static int activity_set_capcode = 2131492899;
        public static int activity_set_location = 2131492900;
        public static int activity_settings = 2131492901;
        public static int activity_support = 2131492902;
        public static int fragment_detail_full_map = 2131492926;
        public static int fragment_dev_options_general = 2131492927;
        public static int fragment_dev_options_log = 2131492928;
        public static int fragment_locations = 2131492929;
        public static int fragment_news = 2131492930;
        public static int fragment_news_content = 2131492931;
        public static int fragment_news_gallery = 2131492932;
        public static int fragment_news_webview = 2131492933;
        public static int fragment_p2000 = 2131492934;
        public static int fragment_set_location_map = 2131492935;
        public static int fragment_set_location_options = 2131492936;
        public static int item_admob_native_news = 2131492940;
        public static int item_admob_native_p2000 = 2131492941;
        public static int item_alerts_capcode = 2131492942;
        public static int item_alerts_header = 2131492943;
        public static int item_alerts_location = 2131492944;
        public static int item_empty_state = 2131492945;
        public static int item_featured_news = 2131492946;
        public static int item_fullscreen_image = 2131492947;
        public static int item_gallery_image = 2131492948;
        public static int item_news = 2131492949;
        public static int item_p2000 = 2131492950;
        public static int item_search_p2000 = 2131492951;
        public static int list_item_dev_log = 2131492952;
        public static int marker_info_window = 2131492958;
        public static int p2000_widget = 2131493021;
        public static int p2000_widget_pager = 2131493022;
        public static int p2000_widget_pager_4x1_image_layout = 2131493023;
        public static int toolbar_layout = 2131493046;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131623936;
        public static int main_menu = 2131623937;
        public static int menu_news_detail = 2131623938;
        public static int menu_p2000 = 2131623939;
        public static int menu_set_capcode = 2131623940;
        public static int menu_set_location = 2131623941;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int mobile_navigation = 2131755008;

        private navigation() {
        }
    }

    public static final class raw {
        public static int nl112beep1 = 2131886084;
        public static int nl112beep2 = 2131886085;
        public static int nl112sirene1kort = 2131886086;
        public static int nl112sirene1lang = 2131886087;
        public static int nl112talk1 = 2131886088;
        public static int nl112talk2 = 2131886089;
        public static int nl112talk3 = 2131886090;

        private raw() {
        }
    }

    public static final class string {
        public static int app_full_name = 2131951644;
        public static int app_name = 2131951645;
        public static int ask_question = 2131951647;
        public static int auto_refresh_summary = 2131951648;
        public static int auto_refresh_title = 2131951649;
        public static int cancel = 2131951663;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951668;
        public static int com_google_firebase_crashlytics_version_control_info = 2131951669;
        public static int default_web_client_id = 2131951690;
        public static int delete = 2131951691;
        public static int delete_all_message = 2131951692;
        public static int delete_all_title = 2131951693;
        public static int desc_share = 2131951694;
        public static int desc_show_browser = 2131951695;
        public static int desc_show_map = 2131951696;
        public static int desc_show_street_view = 2131951697;
        public static int dev_options_create_crash = 2131951699;
        public static int dev_options_tab_general = 2131951700;
        public static int dev_options_tab_log = 2131951701;
        public static int empty_state_no_capcodes = 2131951702;
        public static int empty_state_no_locations = 2131951703;
        public static int firebase_database_url = 2131951714;
        public static int gcm_defaultSenderId = 2131951715;
        public static int google_api_key = 2131951716;
        public static int google_app_id = 2131951717;
        public static int google_crash_reporting_api_key = 2131951718;
        public static int google_storage_bucket = 2131951719;
        public static int incident_location = 2131951722;
        public static int info_icon_description = 2131951723;
        public static int label_address = 2131951725;
        public static int label_distance = 2131951726;
        public static int label_hulpdienst = 2131951727;
        public static int label_original_message = 2131951728;
        public static int label_prio = 2131951729;
        public static int label_time = 2131951730;
        public static int location = 2131951731;
        public static int map = 2131951748;
        public static int map_button_navigate_to = 2131951749;
        public static int map_button_street_view = 2131951750;
        public static int map_padding = 2131951751;
        public static int menu_background_location_permission = 2131951774;
        public static int menu_delete_all = 2131951775;
        public static int menu_dev_options = 2131951776;
        public static int menu_install_ringtones = 2131951777;
        public static int menu_privacy_policy = 2131951778;
        public static int menu_search = 2131951779;
        public static int menu_settings = 2131951780;
        public static int menu_support = 2131951781;
        public static int messages_header = 2131951782;
        public static int news_image_description = 2131951850;
        public static int news_location = 2131951851;
        public static int no_exact_location = 2131951852;
        public static int notification_settings_summary = 2131951854;
        public static int notification_settings_title = 2131951855;
        public static int notifications_header = 2131951856;
        public static int p2000_empty_state_markdown = 2131951868;
        public static int p2000_list_search = 2131951869;
        public static int p2000_list_uitleg1 = 2131951870;
        public static int p2000_list_uitleg2 = 2131951871;
        public static int p2000_widget_loading = 2131951872;
        public static int p2000_widget_title = 2131951873;
        public static int play_services_unavailable_button = 2131951879;
        public static int play_services_unavailable_message = 2131951880;
        public static int play_services_unavailable_title = 2131951881;
        public static int project_id = 2131951883;
        public static int tab_content = 2131951901;
        public static int tab_gallery = 2131951902;
        public static int theme_dark = 2131951903;
        public static int theme_light = 2131951904;
        public static int theme_summary = 2131951905;
        public static int theme_system = 2131951906;
        public static int theme_title = 2131951907;
        public static int title_activity_dev_options = 2131951908;
        public static int title_activity_map = 2131951909;
        public static int title_activity_settings = 2131951910;
        public static int title_image_viewer = 2131951911;
        public static int title_locations = 2131951912;
        public static int title_map = 2131951913;
        public static int title_news = 2131951914;
        public static int title_news_detail = 2131951915;
        public static int title_p2000 = 2131951916;
        public static int update_interval_summary = 2131951917;
        public static int update_interval_title = 2131951918;
        public static int your_location = 2131951922;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_NL112_ActionBar_Title_Dark = 2132017713;
        public static int TextAppearance_NL112_Menu_Dark = 2132017714;
        public static int Theme_NL112 = 2132017821;
        public static int Theme_NL112_NoActionBar = 2132017822;
        public static int Widget_App_Button_TextButton_Dialog = 2132017937;
        public static int Widget_App_TabLayout = 2132017938;
        public static int Widget_NL112_ActionBar_Dark = 2132018315;
        public static int Widget_NL112_Toolbar_Dark = 2132018316;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148226;
        public static int p2000_widget_info_3x1 = 2132148228;
        public static int p2000_widget_info_4x1 = 2132148229;
        public static int p2000_widget_pager_4x1 = 2132148230;
        public static int root_preferences = 2132148231;

        private xml() {
        }
    }

    private R() {
    }
}
