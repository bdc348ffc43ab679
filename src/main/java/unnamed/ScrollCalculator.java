/*
 * Computes scrollbar extent, offset and range for a RecyclerView from its first and last children
 * in layout. It works either by counting positions or, with smooth scrollbars, by turning the
 * children's pixel span into an average size per position.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollCalculator
{
    public static int computeScrollExtent(RecyclerView.State state, OrientationHelper orientation, View startChild, View endChild, RecyclerView.m layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.e() == 0 || state.a() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            // Positions are counted inclusively, so children at positions 3 and 7 give an extent
            // of 5.
            return Math.abs(layoutManager.l(startChild) - layoutManager.l(endChild)) + 1;
        }
        return Math.min(orientation.getTotalSpace(), orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild));
    }
    
    public static int computeScrollOffset(RecyclerView.State state, OrientationHelper orientation, View startChild, View endChild, RecyclerView.m layoutManager, boolean smoothScrollbarEnabled, boolean reverseLayout) {
        if (layoutManager.e() == 0 || state.a() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        int minPosition = Math.min(layoutManager.l(startChild), layoutManager.l(endChild));
        final int maxPosition = Math.max(layoutManager.l(startChild), layoutManager.l(endChild));
        int max;
        if (reverseLayout) {
            // In reverse layout the offset counts what lies after the span instead of before it,
            // floored at 0.
            max = Math.max(0, state.a() - maxPosition - 1);
        }
        else {
            max = Math.max(0, minPosition);
        }
        if (!smoothScrollbarEnabled) {
            return max;
        }
        final int n = Math.abs(orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild));
        // The count is scaled by the average size per position, then the part of startChild hidden
        // before the padded start is added. For example, minimum position 10, 500 pixels over 5
        // positions and a decorated start 40 pixels above the padding give 10*100+40 = 1040.
        return Math.round(max * (n / (float)(Math.abs(layoutManager.l(startChild) - layoutManager.l(endChild)) + 1)) + (orientation.getStartAfterPadding() - orientation.getDecoratedStart(startChild)));
    }
    
    public static int computeScrollRange(RecyclerView.State state, OrientationHelper orientation, View startChild, View endChild, RecyclerView.m layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.e() == 0 || state.a() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            return state.a();
        }
        // The average size per position times state.a() gives the range, truncated by the int
        // cast: 500 pixels over 5 positions with state.a() of 20 gives 2000.
        return (int)((orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild)) / (float)(Math.abs(layoutManager.l(startChild) - layoutManager.l(endChild)) + 1) * state.a());
    }
}
