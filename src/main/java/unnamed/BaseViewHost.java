/*
 * Declares the operations of a host around a single View: access to the view and its delegate,
 * touch dispatch, destroy and configuration-change callbacks, a listener setter and a visibility
 * toggle.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

/**
 * Only getDelegate, onDestroy and onConfigurationChanged are non-final, so those are the only
 * points a subclass can override.
 */
public class BaseViewHost {

	public final View getView() {
		throw null;
	}

	public HostDelegate getDelegate() {
		throw null;
	}


	public final boolean dispatchTouchEvent(MotionEvent event) {
		throw null;
	}

	public final boolean onTouchEvent(MotionEvent event) {
		throw null;
	}

	public void onDestroy() {
		throw null;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		throw null;
	}

	public final void setHostListener(HostListener listener) {
		throw null;
	}

	public final void setVisible(boolean show) {
		throw null;
	}
}
