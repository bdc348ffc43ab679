/*
 * Carries one flag telling receivers whether a footer should be shown; it is set at construction
 * and can be changed through its setter.
 */
package com.obladex.prometheus.common.event;

public class ShowFooterEvent {
	
	private boolean showFooter;

	public boolean isShowFooter() {
		return showFooter;
	}

	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}

	public ShowFooterEvent(boolean showFooter) {
		this.showFooter = showFooter;
	}
	
	
}
