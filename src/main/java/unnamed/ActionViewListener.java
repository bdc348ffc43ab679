package unnamed;

/**
 * An interface that can be used to listen to expand/collapse events of action view items.
 */
public interface ActionViewListener {
  /**
   * Method called when the action view is expanded.
   */
  public void onActionViewExpanded();

  /**
   * Method called when the action view is collapsed.
   */
  public void onActionViewCollapsed();
}
