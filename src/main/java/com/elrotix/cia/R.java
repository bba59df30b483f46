package com.elrotix.cia;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int desc = 0x7f010001;
        public static final int title = 0x7f010000;
    }
    public static final class drawable {
        public static final int app_title = 0x7f020000;
        public static final int application_icon = 0x7f020001;
        public static final int facebook_selected = 0x7f020002;
        public static final int facebook_toggle = 0x7f020003;
        public static final int facebook_unselected = 0x7f020004;
        public static final int ic_menu_allfriends = 0x7f020005;
        public static final int ic_menu_compass = 0x7f020006;
        public static final int ic_menu_delete = 0x7f020007;
        public static final int ic_menu_more = 0x7f020008;
        public static final int ic_menu_preferences = 0x7f020009;
        public static final int ic_menu_refresh = 0x7f02000a;
        public static final int none_64 = 0x7f02000b;
        public static final int simple_border = 0x7f02000c;
        public static final int splash = 0x7f02000d;
        public static final int star_big_off = 0x7f02000e;
        public static final int star_big_on = 0x7f02000f;
        public static final int twitter_selected = 0x7f020010;
        public static final int twitter_toggle = 0x7f020011;
        public static final int twitter_unselected = 0x7f020012;
    }
    public static final class id {
        public static final int AutoCheckinsToggle = 0x7f06003f;
        public static final int Button01 = 0x7f06001a;
        public static final int ButtonVenuePreferenceOk = 0x7f060055;
        public static final int CheckBoxSameDayCheckins = 0x7f06004a;
        public static final int CheckBoxShareWithFollowers = 0x7f060050;
        public static final int CheckBoxShareWithFriends = 0x7f06004d;
        public static final int EditTextPassword = 0x7f060019;
        public static final int EditTextUsername = 0x7f060017;
        public static final int ImageView01 = 0x7f06002d;
        public static final int ImageViewHeader = 0x7f060033;
        public static final int ImageViewListFavorite = 0x7f060008;
        public static final int ImageViewListOption = 0x7f060009;
        public static final int ImageViewVenueCategory = 0x7f060034;
        public static final int ImageViewVenueFavorite = 0x7f060035;
        public static final int LinearLayout01 = 0x7f06002e;
        public static final int MainActivity_CheckinsLayout = 0x7f060023;
        public static final int MainActivity_ListsLayout = 0x7f060026;
        public static final int MainActivity_PlacesLayout = 0x7f060020;
        public static final int MainActivity_PredictedVenuesLayout = 0x7f06002c;
        public static final int MainActivity_PredictedVenuesWrapper = 0x7f06002a;
        public static final int MainActivity_PredictionTitleText = 0x7f06002b;
        public static final int NotificationsOnlyToggle = 0x7f060040;
        public static final int RelativeLayout01 = 0x7f060014;
        public static final int RelativeLayout02 = 0x7f060016;
        public static final int RelativeLayout03 = 0x7f060018;
        public static final int ScrollView01 = 0x7f06001d;
        public static final int SeekBar01 = 0x7f060042;
        public static final int SeekBar02 = 0x7f060046;
        public static final int SeekBarDescText = 0x7f060006;
        public static final int SeekBarTitleText = 0x7f060004;
        public static final int SeekBarValueText = 0x7f060007;
        public static final int SeekBarView_1 = 0x7f060010;
        public static final int SeekBarView_2 = 0x7f060011;
        public static final int SeekBarView_3 = 0x7f060012;
        public static final int SeekBarWidget = 0x7f060005;
        public static final int TextView01 = 0x7f060015;
        public static final int TextView03 = 0x7f060045;
        public static final int TextView05 = 0x7f06004c;
        public static final int TextView06 = 0x7f060049;
        public static final int TextViewCheckinDate = 0x7f060039;
        public static final int TextViewFollowerShare = 0x7f06004f;
        public static final int TextViewListDetails = 0x7f06000b;
        public static final int TextViewListName = 0x7f06000a;
        public static final int TextViewListVenueCount = 0x7f06000c;
        public static final int TextViewRadiusValue = 0x7f060043;
        public static final int TextViewTimeValue = 0x7f060047;
        public static final int TextViewVenueAddress = 0x7f060037;
        public static final int TextViewVenueDistance = 0x7f060038;
        public static final int TextViewVenueMayor = 0x7f060030;
        public static final int TextViewVenueName = 0x7f060036;
        public static final int TextViewVenueNearby = 0x7f060031;
        public static final int TextViewVenueRecent = 0x7f06002f;
        public static final int TextViewVenueSearch = 0x7f060032;
        public static final int VenueSettings_AutoCheckin = 0x7f06003b;
        public static final int VenueSettings_CheckinType = 0x7f06003e;
        public static final int VenueSettings_FavoriteCheckbox = 0x7f06003d;
        public static final int VenueSettings_FavoritesLabel = 0x7f06003c;
        public static final int WebViewOAuth = 0x7f06001e;
        public static final int additional_share = 0x7f060052;
        public static final int autoCheckinDesc = 0x7f060002;
        public static final int autoCheckinTitle = 0x7f060001;
        public static final int background_services = 0x7f060029;
        public static final int background_settings_checkbox = 0x7f060000;
        public static final int border1 = 0x7f060003;
        public static final int checkbox_view_ongoing_notifications = 0x7f06000f;
        public static final int checkbox_view_visibility = 0x7f060013;
        public static final int global_layout_ok_button = 0x7f06001b;
        public static final int historyDetailText = 0x7f060025;
        public static final int historyTitleText = 0x7f060024;
        public static final int layout_follower_share_checkin = 0x7f06004e;
        public static final int layout_friend_share_checkin = 0x7f06004b;
        public static final int layout_venue_checkin_time = 0x7f060044;
        public static final int layout_venue_list = 0x7f06003a;
        public static final int layout_venue_radius = 0x7f060041;
        public static final int layout_venue_same_day_checkin = 0x7f060048;
        public static final int layout_venue_share_checkin = 0x7f060051;
        public static final int listsDetailText = 0x7f060028;
        public static final int listsTitleText = 0x7f060027;
        public static final int login_application_url_text = 0x7f06001c;
        public static final int mainScrollView = 0x7f06000e;
        public static final int mainScrollViewContainer = 0x7f06001f;
        public static final int placesDetailText = 0x7f060022;
        public static final int placesTitleText = 0x7f060021;
        public static final int title_image_layout = 0x7f06000d;
        public static final int toggle_facebook = 0x7f060053;
        public static final int toggle_twitter = 0x7f060054;
    }
    public static final class layout {
        public static final int background_service_settings_layout = 0x7f030000;
        public static final int background_service_timer_layout = 0x7f030001;
        public static final int checkin_list = 0x7f030002;
        public static final int foursquare_lists = 0x7f030003;
        public static final int global_settings_activity = 0x7f030004;
        public static final int list_divider = 0x7f030005;
        public static final int lists_activity = 0x7f030006;
        public static final int login = 0x7f030007;
        public static final int login_oauth2 = 0x7f030008;
        public static final int main_activity = 0x7f030009;
        public static final int splash = 0x7f03000a;
        public static final int tabbed_menu = 0x7f03000b;
        public static final int title_image = 0x7f03000c;
        public static final int venue = 0x7f03000d;
        public static final int venue_list = 0x7f03000e;
        public static final int venue_settings = 0x7f03000f;
    }
    public static final class string {
        public static final int app_name = 0x7f050001;
        public static final int application_url = 0x7f050002;
        public static final int com_crashlytics_android_build_id = 0x7f050000;
        public static final int login_button = 0x7f050003;
        public static final int login_password_field = 0x7f050004;
        public static final int login_username_field = 0x7f050005;
        public static final int main_activity_predictions_empty = 0x7f050006;
        public static final int main_activity_predictions_not_ready = 0x7f050007;
        public static final int main_activity_predictions_title = 0x7f050008;
        public static final int menu_accounts = 0x7f050009;
        public static final int menu_check_in = 0x7f05000a;
        public static final int menu_refresh = 0x7f05000b;
        public static final int menu_remove_settings = 0x7f05000c;
        public static final int menu_settings = 0x7f05000d;
        public static final int menu_update_location = 0x7f05000e;
        public static final int no_checkins = 0x7f05000f;
        public static final int no_location_provider = 0x7f050010;
        public static final int no_venues = 0x7f050011;
        public static final int pref_venue_address = 0x7f050012;
        public static final int pref_venue_name = 0x7f050013;
        public static final int pref_venue_radius = 0x7f050014;
        public static final int pref_venue_selected = 0x7f050015;
        public static final int pref_venue_time_between_checkins = 0x7f050016;
        public static final int search_hint = 0x7f050017;
        public static final int venue_list_type_mayorships = 0x7f050018;
        public static final int venue_list_type_nearby = 0x7f050019;
        public static final int venue_list_type_recent = 0x7f05001a;
        public static final int venue_list_type_search = 0x7f05001b;
    }
    public static final class styleable {
        public static final int[] SeekBarSettingsView = { 0x7f010000, 0x7f010001 };
        public static final int SeekBarSettingsView_desc = 1;
        public static final int SeekBarSettingsView_title = 0;
    }
    public static final class xml {
        public static final int searchable = 0x7f040000;
    }
}
