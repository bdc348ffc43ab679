/*
 * Holder for a CodeMatrix state; the level, position, enabled and index setters discard their
 * arguments.
 */
package unnamed;

public final class ViewState {

  public CodeMatrix state;

  // CHECKSTYLE:OFF
  public void setLevel(int level) {}

  public void setPosition(int position) {}

  public void setEnabled(boolean enabled) {}

  public void setIndex(int index) {}
  // CHECKSTYLE:ON

  public CodeMatrix getState() {
    return state;
  }

  public void setState(CodeMatrix state) {
    this.state = state;
  }
}
