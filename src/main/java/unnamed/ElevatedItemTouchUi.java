/*
 * Moves a touched RecyclerView item by its offsets and, on Lollipop and later, lifts the active
 * item one unit above the highest other child. onDraw records the view's original elevation in a
 * view tag the first time it runs while active. clearView restores that elevation and removes the
 * tag, so the two calls pair up for each interaction. The tag's presence is what stops later
 * frames from raising the elevation again.
 */
package unnamed;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link ItemTouchUi} implementation that raises the active view's elevation above its
 * siblings on Lollipop and later.
 */
public class ElevatedItemTouchUi implements ItemTouchUi {
    public static final ItemTouchUi INSTANCE = new ElevatedItemTouchUi();
    /**
     * Scans every current child except the given one and returns 0 when there are no others or
     * none is above 0; siblings at 2 and 4 give 4.
     */
    public static float getMaxElevation(final RecyclerView recyclerView, final View except) {
        float maxElevation = 0f;
        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            if (child == except) {
                continue;
            }
            float elevation = ViewCompat.getElevation(child);
            if (elevation > maxElevation) {
                maxElevation = elevation;
            }
        }
        return maxElevation;
    }

    @Override
    public void onDraw(final Canvas c, final RecyclerView recyclerView, final View view,
                       final float dX, final float dY, final int actionState,
                       final boolean isCurrentlyActive) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && isCurrentlyActive) {
            Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
            // Only the first active frame saves the elevation and lifts the view, so siblings up
            // to 4 give 5. Later frames find the tag and keep the raised value.
            if (originalElevation == null) {
                originalElevation = ViewCompat.getElevation(view);
                float newElevation = 1f + getMaxElevation(recyclerView, view);
                ViewCompat.setElevation(view, newElevation);
                view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
            }
        }

        // Translation is applied on every frame and at every API level, whether the item is active
        // or not.
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override
    public void onDrawOver(final Canvas c, final RecyclerView recyclerView, final View view,
                           final float dX, final float dY, final int actionState,
                           final boolean isCurrentlyActive) {

    }

    @Override
    public void clearView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            // ViewCompat.getElevation returns a float that autoboxes to Float, so a tag stored by
            // onDraw passes this check.
            if (tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            // Removing the tag lets the next interaction capture a fresh original elevation.
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
        }
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    @Override
    public void onSelected(final View view) {

    }
}
