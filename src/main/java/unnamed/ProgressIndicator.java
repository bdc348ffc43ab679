/*
 * Contract for a progress holder: bounds, drawable, running state and current progress.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface ProgressIndicator {
    void setBounds(int left, int top, int right, int bottom);
    void setDrawable(Drawable drawable);

    boolean isRunning();
    float getProgress();
}
