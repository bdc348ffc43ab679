/*
 * Holds int resource ids as compile-time constants, one per named sign-in button or icon image.
 * Since they are static final primitives, javac copies each value into the classes that use it, so
 * a changed value takes effect there only after those classes are recompiled.
 */
package unnamed;

/**
 * Raw resource ids shared by the Google sign-in buttons and common icons.
 */
public final class CommonResources {
    /**
     * The ids run consecutively from this one through the last sign-in text entry; the two googleg
     * ids that follow sit in a separate, later run.
     */
    public static final int common_full_open_on_phone = 2131230924;
    public static final int common_google_signin_btn_icon_dark = 2131230925;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230926;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230927;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230928;
    public static final int common_google_signin_btn_icon_disabled = 2131230929;
    public static final int common_google_signin_btn_icon_light = 2131230930;
    public static final int common_google_signin_btn_icon_light_focused = 2131230931;
    public static final int common_google_signin_btn_icon_light_normal = 2131230932;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230933;
    public static final int common_google_signin_btn_text_dark = 2131230934;
    public static final int common_google_signin_btn_text_dark_focused = 2131230935;
    public static final int common_google_signin_btn_text_dark_normal = 2131230936;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230937;
    public static final int common_google_signin_btn_text_disabled = 2131230938;
    public static final int common_google_signin_btn_text_light = 2131230939;
    public static final int common_google_signin_btn_text_light_focused = 2131230940;
    public static final int common_google_signin_btn_text_light_normal = 2131230941;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230942;
    /**
     * These two differ only by their disabled and standard suffixes and hold adjacent ids.
     */
    public static final int googleg_disabled_color_18 = 2131231005;
    public static final int googleg_standard_color_18 = 2131231006;
}
