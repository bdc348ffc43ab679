/*
 * Cache of Drawables keyed by any object, built by passing zero to the BoundedCache constructor.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class DrawableHolder extends BoundedCache<Object, Drawable> {
    protected DrawableHolder() {
        super(0);
    }
}
