/*
 * Marks drawables that animate, adding nothing to Android's Animatable methods.
 */
package unnamed;

import android.graphics.drawable.Animatable;

public interface AnimatableDrawable extends Animatable {
}
