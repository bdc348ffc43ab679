/*
 * Gathers view resource ids under static fields. Each field holds the value of the R.id field with
 * the same name, so code can write ViewIds.x in place of R.id.x. The fields are unsorted, and
 * their order in the class does not affect any value.
 */
package unnamed;

/**
 * View resource ids.
 */
public final class ViewIds {
  public final static int action_bar_activity_content = R.id.action_bar_activity_content;
  public final static int action_bar_container = R.id.action_bar_container;
  public final static int action_mode_bar_stub = R.id.action_mode_bar_stub;
  public final static int action_mode_close_button = R.id.action_mode_close_button;
  public final static int activity_chooser_view_content = R.id.activity_chooser_view_content;
  public final static int list_item = R.id.list_item;
  public final static int progress_circular = R.id.progress_circular;
  public final static int progress_horizontal = R.id.progress_horizontal;
  public final static int search_go_btn = R.id.search_go_btn;
  public final static int search_voice_btn = R.id.search_voice_btn;
  public final static int topPanel = R.id.topPanel;
  /**
   * The 32 accessibility_custom_action ids, 0 through 31, are spread through the list in text
   * order of their suffix (0, 1, 10 to 19, 2, 20 and so on), so find a slot by name rather than by
   * position; all 32 are present.
   */
  public final static int accessibility_custom_action_0 = R.id.accessibility_custom_action_0;
  public final static int accessibility_custom_action_1 = R.id.accessibility_custom_action_1 ;
  public final static int parentPanel = R.id.parentPanel ;
  public final static int custom = R.id.custom;
  public final static int accessibility_custom_action_10 = R.id.accessibility_custom_action_10;
  public final static int accessibility_custom_action_11 = R.id.accessibility_custom_action_11;
  public final static int actions = R.id.actions;
  public final static int accessibility_custom_action_12 = R.id.accessibility_custom_action_12;
  public final static int accessibility_custom_action_13 = R.id.accessibility_custom_action_13;
  public final static int up = R.id.up;
  public final static int decor_content_parent = R.id.decor_content_parent;
  public final static int accessibility_custom_action_14 = R.id.accessibility_custom_action_14;
  public final static int accessibility_custom_action_15 = R.id.accessibility_custom_action_15;
  public final static int title_template = R.id.title_template;
  public final static int accessibility_custom_action_16 = R.id.accessibility_custom_action_16;
  public final static int accessibility_custom_action_17 = R.id.accessibility_custom_action_17;
  public final static int uniform = R.id.uniform;
  public final static int accessibility_custom_action_18 = R.id.accessibility_custom_action_18;
  public final static int accessibility_custom_action_19 = R.id.accessibility_custom_action_19;
  public final static int listMode = R.id.listMode;
  public final static int accessibility_custom_action_2 = R.id.accessibility_custom_action_2;
  public final static int accessibility_custom_action_20 = R.id.accessibility_custom_action_20;
  public final static int accessibility_custom_action_21 = R.id.accessibility_custom_action_21;
  public final static int chronometer = R.id.chronometer;
  public final static int accessibility_custom_action_22 = R.id.accessibility_custom_action_22;
  public final static int accessibility_custom_action_23 = R.id.accessibility_custom_action_23;
  public final static int accessibility_custom_action_24 = R.id.accessibility_custom_action_24;
  public final static int accessibility_custom_action_25 = R.id.accessibility_custom_action_25;
  public final static int accessibility_custom_action_26 = R.id.accessibility_custom_action_26;
  public final static int accessibility_custom_action_27 = R.id.accessibility_custom_action_27;
  public final static int notification_background = R.id.notification_background;
  public final static int accessibility_custom_action_28 = R.id.accessibility_custom_action_28;
  public final static int accessibility_custom_action_29 = R.id.accessibility_custom_action_29 ;
  public final static int right_side = R.id.right_side ;
  public final static int action_divider = R.id.action_divider ;
  public final static int accessibility_custom_action_3 = R.id.accessibility_custom_action_3 ;
  public final static int accessibility_custom_action_30 = R.id.accessibility_custom_action_30 ;
  public final static int accessibility_custom_action_31 = R.id.accessibility_custom_action_31 ;
  public final static int blocking = R.id.blocking ;
  public final static int accessibility_custom_action_4 = R.id.accessibility_custom_action_4 ;
  public final static int accessibility_custom_action_5 = R.id.accessibility_custom_action_5 ;
  public final static int accessibility_custom_action_6 = R.id.accessibility_custom_action_6 ;
  public final static int accessibility_custom_action_7 = R.id.accessibility_custom_action_7 ;
  public final static int accessibility_custom_action_8 = R.id.accessibility_custom_action_8 ;
  public final static int line1 = R.id.line1 ;
  public final static int accessibility_custom_action_9 = R.id.accessibility_custom_action_9 ;
  public final static int text2 = R.id.text2;
  public final static int add = R.id.add ;
  /**
   * src_atop, src_in, src_over, multiply and add are plain R.id values here, like every other
   * field in the class.
   */
  public final static int src_atop = R.id.src_atop ;
  public final static int action_bar = R.id.action_bar ;
  public final static int src_in = R.id.src_in ;
  public final static int normal = R.id.normal ;
  public final static int src_over = R.id.src_over ;
  public final static int message = R.id.message ;
  public final static int action_bar_title = R.id.action_bar_title ;
  public final static int info = R.id.info ;
  public final static int forever = R.id.forever ;
  public final static int image = R.id.image ;
  public final static int line3 = R.id.line3 ;
  public final static int search_bar = R.id.search_bar ;
  public final static int action_bar_spinner = R.id.action_bar_spinner ;
  public final static int none = R.id.none;
  public final static int search_edit_frame = R.id.search_edit_frame ;
  public final static int tabMode = R.id.tabMode ;
  public final static int action_bar_root = R.id.action_bar_root ;
  public final static int off = R.id.off ;
  public final static int edit_query = R.id.edit_query ;
  public final static int submit_area = R.id.submit_area ;
  public final static int text = R.id.text;
  public final static int on = R.id.on;
  public final static int content = R.id.content ;
  public final static int async = R.id.async ;
  public final static int search_close_btn = R.id.search_close_btn ;
  public final static int action_menu_presenter = R.id.action_menu_presenter ;
  public final static int expanded_menu = R.id.expanded_menu ;
  public final static int home = R.id.home ;
  public final static int action_mode_bar = R.id.action_mode_bar ;
  /**
   * The blank lines in the list carry no meaning, and no field depends on another.
   */
  public final static int accessibility_action_clickable_span = R.id.accessibility_action_clickable_span ;

  public final static int action_container = R.id.action_container ;
  public final static int icon = R.id.icon;
  public final static int right_icon = R.id.right_icon ;
  public final static int screen = R.id.screen ;
  public final static int shortcut = R.id.shortcut ;
  public final static int action_text = R.id.action_text ;
  public final static int split_action_bar = R.id.split_action_bar ;
  public final static int spacer = R.id.spacer ;
  public final static int wrap_content = R.id.wrap_content ;
  public final static int textSpacerNoTitle = R.id.textSpacerNoTitle ;

  public final static int search_mag_icon = R.id.search_mag_icon ;
  public final static int dialog_button = R.id.dialog_button ;

  public final static int group_divider = R.id.group_divider ;
  public final static int checkbox = R.id.checkbox ;
  public final static int italic = R.id.italic ;
  public final static int search_plate = R.id.search_plate ;
  public final static int submenuarrow = R.id.submenuarrow ;
  public final static int title = R.id.title ;
  public final static int buttonPanel = R.id.buttonPanel ;
  /**
   * Ids beginning with tag_ sit in R.id as well, so they are mirrored here in the same way.
   */
  public final static int tag_accessibility_pane_title = R.id.tag_accessibility_pane_title ;
  public final static int scrollIndicatorDown = R.id.scrollIndicatorDown ;
  public final static int tag_accessibility_actions = R.id.tag_accessibility_actions ;
  public final static int textSpacerNoButtons = R.id.textSpacerNoButtons;
  public final static int scrollIndicatorUp = R.id.scrollIndicatorUp ;
  public final static int scrollView = R.id.scrollView ;
  public final static int time = R.id.time ;
  public final static int tag_accessibility_clickable_spans = R.id.tag_accessibility_clickable_spans ;
  public final static int titleDividerNoCustom = R.id.titleDividerNoCustom ;
  public final static int tag_accessibility_heading = R.id.tag_accessibility_heading;
  public final static int search_src_text = R.id.search_src_text ;
  public final static int tag_screen_reader_focusable = R.id.tag_screen_reader_focusable ;
  public final static int tag_transition_group = R.id.tag_transition_group ;
  public final static int search_button = R.id.search_button ;
  public final static int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager ;
  public final static int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners ;
  public final static int contentPanel = R.id.contentPanel ;
  public final static int default_activity_button = R.id.default_activity_button ;
  public final static int expand_activities_button = R.id.expand_activities_button ;
  public final static int customPanel = R.id.customPanel ;
  public final static int alertTitle = R.id.alertTitle;
  public final static int action_bar_subtitle = R.id.action_bar_subtitle;
  public final static int action_context_bar = R.id.action_context_bar;
  public final static int action_image = R.id.action_image;
  public final static int action_menu_divider = R.id.action_menu_divider;
  public final static int checked = R.id.checked;
  public final static int icon_group = R.id.icon_group;
  public final static int multiply = R.id.multiply;
  public final static int notification_main_column = R.id.notification_main_column;
  public final static int notification_main_column_container = R.id.notification_main_column_container;
  public final static int radio = R.id.radio;
  public final static int search_badge = R.id.search_badge;
  public final static int select_dialog_listview = R.id.select_dialog_listview;
  /**
   * The class declares no constructor, so Java supplies a public one. An instance carries no
   * state, since every member is static.
   */
  public final static int unchecked = R.id.unchecked;

}
