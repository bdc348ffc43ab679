/*
 * Click handler that shows the fallback name on a gesture button, then posts a DelayedNameReset to
 * put the original name back one second later.
 */
package unnamed;

import android.view.View;

import com.obladex.prometheus.common.widget.ButtonGestureView;

public class ButtonClickListener implements View.OnClickListener {
    public final ButtonGestureView button;
    public final boolean disabled;
    public final String fallbackName;
    public final String name;

    /**
     * The binder argument is not stored.
     */
    public ButtonClickListener(GestureButtonBinder gestureButtonBinder, String name, ButtonGestureView buttonGestureView, String fallbackName, boolean disabled) {
        this.name = name;
        this.button = buttonGestureView;
        this.fallbackName = fallbackName;
        this.disabled = disabled;
    }

    @Override
    public void onClick(View v) {
        // The swap needs a non-null name, but the reset is posted either way.
        if(this.name != null) {
            this.button.setGestureName(this.fallbackName);
        }

        this.button.postDelayed(new DelayedNameReset(this), 1000L);
    }
}
