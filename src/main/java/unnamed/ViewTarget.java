package unnamed;

import android.view.View;

/**
 * Marker interface typed by a view class.
 */
public interface ViewTarget<V extends View> {}
