/*
 * Contract for reading the current vertical scroll offset and scrolling to a given one.
 */
package com.obladex.prometheus.ui.home;

public interface Scrollable {
    public int getScrollY();
    public void scrollY(int y);
}
