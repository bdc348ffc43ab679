/*
 * Records a drawing path as a list of line and arc segments and later replays them into an
 * android.graphics.Path. moveTo sets the start point and clears the list. lineTo and arcTo each
 * append a segment and move the current point to that segment's end. applyTo draws every segment,
 * in order, in the space that lies before the matrix it is given.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/*
    ArcPath is a custom shape path made of line and arc segments.
 */
public class ArcPath {

    public float startX;
    public float startY;
    public float currentX;
    public float currentY;
    /**
     * Holds only line and arc segments, in the order they were added; moveTo empties it.
     */
    public final List<Segment> segments = new ArrayList<>();

    public ArcPath() {
        // A new path starts at the origin with no segments.
        this.moveTo(0f, 0f);
    }

    /**
     * Add a line from the last point to the specified point (x,y).
     */
    public void lineTo(float x, float y) {
        final LineSegment segment = new LineSegment();
        LineSegment.setX(segment, x);
        LineSegment.setY(segment, y);
        this.segments.add(segment);
        this.currentX = x;
        this.currentY = y;
    }

    /**
     * Set a new starting point.
     */
    public void moveTo(float x, float y) {
        this.startX = x;
        this.startY = y;
        this.currentX = x;
        this.currentY = y;
        // Clearing here means a moveTo drops every segment added before it, so the list never
        // holds more than one subpath.
        this.segments.clear();
    }

    /**
     * Use the coordinates and axis of an bounding rectangle
     * to draw an arc.
     */
    public void arcTo(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        ArcSegment arcSegment = new ArcSegment(left, top, right, bottom);
        arcSegment.startAngle = startAngle;
        arcSegment.sweepAngle = sweepAngle;
        segments.add(arcSegment);
        // The end point lies on the ellipse inscribed in the bounds, at startAngle plus sweepAngle
        // degrees. For example, bounds 0,0,100,100 with start 0 and sweep 90 give angle 90, cos 0
        // and sin 1, so the current point becomes (50,100).
        float angle = startAngle + sweepAngle;
        currentX = (left + right) * 0.5f + (right - left) / 2 * (float) Math.cos(Math.toRadians(angle));
        currentY = (top + bottom) * 0.5f + (bottom - top) / 2 * (float)Math.sin(Math.toRadians(angle));
    }

    /**
     * Replays segments in insertion order, each drawing onto the same target path.
     */
    public void applyTo(Matrix matrix, Path path) {
        int size = this.segments.size();
        for (int i = 0; i < size; i++) {
            Segment segment = this.segments.get(i);
            segment.applyTo(matrix, path);
        }
    }

    public static class ArcSegment extends Segment {
        /**
         * A single rectangle shared by all arc segments, refilled with this segment's bounds on
         * every applyTo call.
         */
        public static final RectF tempBounds = new RectF();
        public float bottom;
        public float left;
        public float right;
        public float startAngle;
        public float sweepAngle;
        public float top;

        public ArcSegment(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void applyTo(Matrix src, Path dst) {
            // Inverts the caller's matrix into this segment's own matrix and moves the whole path
            // into that space. The arc is added there with forceMoveTo false, so it joins the last
            // point with a line. The path is then moved back with the caller's matrix, so the arc
            // ends up in coordinates before the transform.
            Matrix matrix2 = this.matrix;
            src.invert(matrix2);
            dst.transform(matrix2);
            tempBounds.set(this.left, this.top, this.right, this.bottom);
            dst.arcTo(tempBounds, this.startAngle, this.sweepAngle, false);
            dst.transform(src);
        }
    }

    public abstract static class Segment {
        /**
         * Each segment has its own scratch matrix, which receives the inverse of the caller's
         * matrix during applyTo.
         */
        public final Matrix matrix = new Matrix();

        public abstract void applyTo(Matrix src, Path dst);
    }

    public static class LineSegment extends Segment {
        public float x;
        public float y;

        /**
         * Static setters that assign the coordinate and return the value they assigned.
         */
        public static float setX(LineSegment segment, float x) {
            return segment.x = x;
        }

        public static float setY(LineSegment segment, float y) {
            return segment.y = y;
        }

        @Override
        public void applyTo(Matrix src, Path dst) {
            // Uses the same invert, transform and transform-back steps as ArcSegment, so the line
            // end point is in coordinates before the transform.
            Matrix matrix = this.matrix;

            src.invert(matrix);
            dst.transform(matrix);
            dst.lineTo(this.x, this.y);
            dst.transform(src);
        }
    }
}
