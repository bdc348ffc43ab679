/*
 * Holds a flat table of named int constants that callers read by name. Most are set inline, which
 * makes them compile-time constants that javac copies into every class that uses them. The four
 * belvedere values are blank finals set in the static block, so reads of them go to this class at
 * run time and first trigger its initialization.
 */
package unnamed;

public final class StringIds {
	public static final int abc_action_bar_home_description = 2131755010;
	public static final int abc_action_bar_up_description = 2131755011;
	public static final int abc_action_menu_overflow_description = 2131755012;
	public static final int abc_action_mode_done = 2131755013;
	public static final int abc_activity_chooser_view_see_all = 2131755014;
	public static final int abc_activitychooserview_choose_application = 2131755015;
	public static final int abc_capital_off = 2131755016;
	public static final int abc_capital_on = 2131755017;
	public static final int abc_search_hint = 2131755028;
	public static final int abc_searchview_description_clear = 2131755029;
	public static final int abc_searchview_description_query = 2131755030;
	public static final int abc_searchview_description_search = 2131755031;
	public static final int abc_searchview_description_submit = 2131755032;
	public static final int abc_searchview_description_voice = 2131755033;
	public static final int abc_shareactionprovider_share_with = 2131755034;
	public static final int abc_shareactionprovider_share_with_application = 2131755035;
	public static final int abc_toolbar_collapse_description = 2131755036;
	/**
	 * Has no initializer, so it must be assigned exactly once in the static block below or the
	 * class will not compile.
	 */
	public static final int belvedere_dialog_camera;
	public static final int belvedere_dialog_gallery;
	public static final int belvedere_dialog_unknown;
	public static final int belvedere_sdk_fpa_suffix;
	public static final int status_bar_notification_info_overflow = 2131756366;

	static {
		// A change here reaches callers without recompiling them, unlike the inline constants
		// above.
		belvedere_dialog_camera = 2131755320;
		belvedere_dialog_gallery = 2131755321;
		belvedere_dialog_unknown = 2131755322;
		belvedere_sdk_fpa_suffix = 2131755325;
	}
}
