package com.obladex.prometheus.common.widget.tutorialview;

/**
 * Callback invoked when the user dismisses a tutorial tip.
 */
public interface ShowTipsViewInterface {
	/**
	 * No tip or step is passed, so one handler shared by several tips cannot tell them apart.
	 */
	public void gotItClicked();
}
