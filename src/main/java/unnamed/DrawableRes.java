/*
 * Holds integer identifiers for drawable resources as static constants.
 */
package unnamed;

public final class DrawableRes
{
  /**
   * Declared final without an initializer and set in the static block, so it is not a compile-time
   * constant: other classes read it at run time instead of copying the value into their own
   * compiled code.
   */
  public static final int abc_vector_test;
  public static final int notification_action_background = 2131231547;
  public static final int notification_bg = 2131231548;
  public static final int notification_bg_low = 2131231549;
  public static final int notification_bg_low_normal = 2131231550;
  public static final int notification_bg_low_pressed = 2131231551;
  public static final int notification_bg_normal = 2131231552;
  public static final int notification_bg_normal_pressed = 2131231553;
  public static final int notification_icon_background = 2131231554;
  public static final int notification_template_icon_bg = 2131231555;
  public static final int notification_template_icon_low_bg = 2131231556;
  public static final int notification_tile_bg = 2131231557;
  public static final int notify_panel_notification_icon_bg = 2131231558;

  static {
    abc_vector_test = 2131230811;
  }
}
