/*
 * Reports an oval outline that fills the drawable's current bounds, copied into the inherited
 * rect.
 */
package unnamed;

import android.graphics.Outline;

public class OvalOutlineProvider extends BorderDrawable {

    @Override
    public void getOutline(Outline outline) {
        copyBounds(rect);
        outline.setOval(rect);
    }
}
