/*
 * Holds int resource identifiers for dimension values, one public static final field per dimension
 * name. Nothing here is computed at run time except the two assignments in the static block.
 */
package unnamed;

public final class Dimens {
    public static final int compat_button_inset_horizontal_material = 2131165325;

    public static final int compat_button_inset_vertical_material = 2131165326;

    public static final int compat_button_padding_horizontal_material = 2131165327;

    public static final int compat_button_padding_vertical_material = 2131165328;

    public static final int compat_control_corner_material = 2131165329;

    public static final int compat_notification_large_icon_max_height = 2131165330;

    public static final int compat_notification_large_icon_max_width = 2131165331;

    public static final int notification_action_icon_size = 2131165633;

    public static final int notification_action_text_size = 2131165634;

    public static final int notification_big_circle_margin = 2131165635;

    public static final int notification_content_margin_start = 2131165636;

    public static final int notification_large_icon_height = 2131165637;

    public static final int notification_large_icon_width = 2131165638;

    public static final int notification_main_column_padding_top = 2131165639;

    public static final int notification_media_narrow_margin = 2131165640;

    public static final int notification_right_icon_size = 2131165641;

    public static final int notification_right_side_padding_top = 2131165642;

    public static final int notification_small_icon_background_padding = 2131165643;

    public static final int notification_small_icon_size_as_large = 2131165644;

    public static final int notification_subtext_size = 2131165645;

    public static final int notification_top_pad = 2131165646;

    public static final int notification_top_pad_large_text = 2131165647;

    /**
     * Left blank here and assigned in the static initializer below, so, unlike the fields above,
     * it is not a compile-time constant and other classes read it at run time instead of inlining
     * its value.
     */
    public static final int browser_actions_context_menu_max_width;

    public static final int browser_actions_context_menu_min_padding;

    static {
        browser_actions_context_menu_max_width = 2131165286;
        browser_actions_context_menu_min_padding = 2131165287;
    }
}
