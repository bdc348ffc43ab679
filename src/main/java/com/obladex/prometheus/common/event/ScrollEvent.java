/*
 * Holds a vertical scroll offset, stored as an int but read back as a float.
 */
package com.obladex.prometheus.common.event;

public class ScrollEvent {
	
	private int scrollY;

	public float getScrollY() {
		return scrollY;
	}

	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}

}
