/*
 * Declares the gesture event types and a single dispatch method, which takes the view the gesture
 * came from and the event. Each event type is an empty subclass of GestureEvent.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public interface GestureListener {
    public static abstract class GestureEvent {
        static {
            new Bundle();
        }

        /**
         * The default does nothing, and none of the event classes shown here overrides it.
         */
        public void readExtras(Bundle extras) {
        }
    }

    public static final class TapEvent extends GestureEvent {
    }

    public static final class LongPressEvent extends GestureEvent {
    }

    public static final class FlingEvent extends GestureEvent {
    }

    public static final class ScrollEvent extends GestureEvent {
    }

    public static final class DragEvent extends GestureEvent {
    }

    public static final class SwipeEvent extends GestureEvent {
    }

    public static final class ZoomEvent extends GestureEvent {
    }

    boolean dispatch(View sender, GestureEvent e);
}
