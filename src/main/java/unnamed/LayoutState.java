package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Mutable cursor and space bookkeeping for one layout pass.
 */
public class LayoutState {

    public boolean preLayout;

    public int startLine = 0;

    public int endLine = 0;

    public int available;

    /**
     * Current position on the adapter to get the next item.
     */
    public int currentPosition;

    /**
     * Defines the direction in which the data adapter is traversed.
     */
    public int itemDirection;

    public int layoutDirection;

    public boolean infiniteScroll;

    public boolean recycle = true;


    /**
     * True only while currentPosition is within 0 to itemCount - 1.
     */
    public boolean hasMore(RecyclerView.State state) {
        return currentPosition >= 0 && currentPosition < state.getItemCount();
    }

    @Override
    public String toString() {
        return "LayoutState{" +
                "mAvailable=" + available +
                ", mCurrentPosition=" + currentPosition +
                ", mItemDirection=" + itemDirection +
                ", mLayoutDirection=" + layoutDirection +
                ", mStartLine=" + startLine +
                ", mEndLine=" + endLine +
                '}';
    }

    /**
     * Gets the view for the next element that we should layout.
     * Also updates current item index to the next item, based on item direction.
     *
     * @param recycler The recycler to use to fetch a view for a given position.
     * @return The next element that we should layout.
     */
    public View next(RecyclerView.Recycler recycler) {
        // Fetches first, then steps the position. Example: at position 5 with itemDirection -1,
        // this returns item 5 and leaves position 4.
        final View view = recycler.getViewForPosition(currentPosition);
        currentPosition += itemDirection;
        return view;
    }

}
