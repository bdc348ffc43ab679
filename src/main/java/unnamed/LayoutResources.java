/*
 * Holds named int constants and no behaviour. Each is a static final int with a constant
 * initializer, so Java copies the value into every class that reads it when that class compiles; a
 * changed number here reaches only callers that are recompiled.
 */
package unnamed;

public final class LayoutResources {
    /**
     * The 28 abc_ entries run consecutively from 2131492864 to 2131492891; across the whole class,
     * values rise in the alphabetical order of the names.
     */
    public static final int abc_action_bar_title_item = 2131492864;
    public static final int abc_action_bar_up_container = 2131492865;
    public static final int abc_action_menu_item_layout = 2131492866;
    public static final int abc_action_menu_layout = 2131492867;
    public static final int abc_action_mode_bar = 2131492868;
    public static final int abc_action_mode_close_item_material = 2131492869;
    public static final int abc_activity_chooser_view = 2131492870;
    public static final int abc_activity_chooser_view_list_item = 2131492871;
    public static final int abc_alert_dialog_button_bar_material = 2131492872;
    public static final int abc_alert_dialog_material = 2131492873;
    public static final int abc_alert_dialog_title_material = 2131492874;
    public static final int abc_cascading_menu_item_layout = 2131492875;
    public static final int abc_dialog_title_material = 2131492876;
    public static final int abc_expanded_menu_layout = 2131492877;
    public static final int abc_list_menu_item_checkbox = 2131492878;
    public static final int abc_list_menu_item_icon = 2131492879;
    public static final int abc_list_menu_item_layout = 2131492880;
    public static final int abc_list_menu_item_radio = 2131492881;
    public static final int abc_popup_menu_header_item_layout = 2131492882;
    public static final int abc_popup_menu_item_layout = 2131492883;
    public static final int abc_screen_content_include = 2131492884;
    public static final int abc_screen_simple = 2131492885;
    public static final int abc_screen_simple_overlay_action_mode = 2131492886;
    public static final int abc_screen_toolbar = 2131492887;
    public static final int abc_search_dropdown_item_icons_2line = 2131492888;
    public static final int abc_search_view = 2131492889;
    public static final int abc_select_dialog_material = 2131492890;
    public static final int abc_tooltip = 2131492891;
    /**
     * From here on the values jump, for example from 2131492891 to 2131493000 and then to
     * 2131493154, so an entry's value can't be worked out from its position.
     */
    public static final int custom_dialog = 2131493000;
    public static final int notification_action = 2131493154;
    public static final int notification_action_tombstone = 2131493155;
    public static final int notification_template_custom_big = 2131493162;
    public static final int notification_template_icon_group = 2131493163;
    public static final int notification_template_part_chronometer = 2131493167;
    public static final int notification_template_part_time = 2131493168;
    /**
     * The three select_dialog entries are consecutive again, 2131493200 to 2131493202, followed by
     * a jump to 2131493219.
     */
    public static final int select_dialog_item_material = 2131493200;
    public static final int select_dialog_multichoice_material = 2131493201;
    public static final int select_dialog_singlechoice_material = 2131493202;
    public static final int support_simple_spinner_dropdown_item = 2131493219;
}
