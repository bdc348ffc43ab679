/*
 * Keeps a crop rectangle, defined in a frame rotated by angle about the bounds' center, inside the
 * unrotated bounds. points holds the crop's four corners as x,y pairs mapped into the bounds'
 * frame by the inverse rotation. cropRect is rebuilt from them by updateBoundingRect. The
 * constructor, reset and setCropRect rebuild the corners from a given crop. translate,
 * clampToBounds and resizeFromCorner work out a corrected crop, then set points and call
 * updateBoundingRect, which keeps points and cropRect in step.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.Arrays;

public class RotatedCropBox {
    public float[] points;
    public float angle;
    public RectF cropRect;
    public RectF bounds;

    /**
     * Copies both rectangles, so later changes by the caller do not reach this box. The crop is
     * corrected only when a rotated corner falls outside bounds.
     */
    public RotatedCropBox(float angle, RectF bounds, RectF cropRect) {
        this.angle = angle;
        this.bounds = new RectF(bounds);
        this.cropRect = new RectF(cropRect);
        this.points = RectMath.rectToPoints(cropRect);
        rotatePoints();
        if (!isInsideBounds()) {
            updateBoundingRect();
        }
    }

    public void reset(float angle, RectF bounds, RectF cropRect) {
        this.angle = angle;
        this.bounds.set(bounds);
        this.cropRect.set(cropRect);
        this.points = RectMath.rectToPoints(cropRect);
        rotatePoints();
        if (!isInsideBounds()) {
            updateBoundingRect();
        }
    }

    /**
     * Trims newCropRect, given in the crop frame, against bounds. Each corner outside bounds in
     * the bounds' frame is replaced by RectMath's intersection of the new-to-old corner segment,
     * or by the old corner if there is none. That point may only pull in the two sides meeting at
     * that corner, so the rectangle can shrink but never grow.
     */
    public void clampToBounds(RectF newCropRect) {
        Matrix rotationMatrix = getRotationMatrix();
        Matrix inverseMatrix = getInverseRotationMatrix();
        float[] boundsPoints = RectMath.rectToPoints(bounds);
        rotationMatrix.mapPoints(boundsPoints);
        float[] oldPoints = RectMath.rectToPoints(cropRect);
        float[] newPoints = RectMath.rectToPoints(newCropRect);
        RectF correctedRect = new RectF(newCropRect);
        for (int i = 0; i < newPoints.length; i += 2) {
            float[] p = new float[]{newPoints[i], newPoints[i + 1]};
            float[] copy = Arrays.copyOf(p, 2);
            inverseMatrix.mapPoints(copy);
            if (!RectMath.containsPoint(bounds, copy[0], copy[1])) {
                float[] delta = RectMath.pointDelta(p, boundsPoints);
                float[] edge = {newPoints[i], newPoints[i + 1], oldPoints[i], oldPoints[i + 1]};
                float[] intersection = RectMath.intersectSegments(edge, delta);
                if (intersection == null) {
                    intersection = new float[]{oldPoints[i], oldPoints[i + 1]};
                }

                switch (i) {
                    case 0:
                    case 1:
                        // Pair 0 is treated as the left-top corner, pair 2 as right-top, 4 as
                        // right-bottom and 6 as left-bottom.
                        correctedRect.left = intersection[0] > correctedRect.left ? intersection[0] : correctedRect.left;
                        correctedRect.top = intersection[1] > correctedRect.top ? intersection[1] : correctedRect.top;
                        break;
                    case 2:
                    case 3:
                        correctedRect.right = intersection[0] < correctedRect.right ? intersection[0] : correctedRect.right;
                        correctedRect.top = intersection[1] > correctedRect.top ? intersection[1] : correctedRect.top;
                        break;
                    case 4:
                    case 5:
                        correctedRect.right = intersection[0] < correctedRect.right ? intersection[0] : correctedRect.right;
                        correctedRect.bottom = intersection[1] < correctedRect.bottom ? intersection[1] : correctedRect.bottom;
                        break;
                    case 6:
                    case 7:
                        correctedRect.left = intersection[0] > correctedRect.left ? intersection[0] : correctedRect.left;
                        correctedRect.bottom = intersection[1] < correctedRect.bottom ? intersection[1] : correctedRect.bottom;
                }
            }
        }

        float[] correctedPoints = RectMath.rectToPoints(correctedRect);
        inverseMatrix.mapPoints(correctedPoints);

        // The corrected corners are now in the bounds' frame, and updateBoundingRect still clamps
        // them before rebuilding cropRect.
        this.points = correctedPoints;
        this.updateBoundingRect();
    }

    /**
     * Returns early on an equal rectangle. Otherwise it keeps the passed object itself, so the
     * caller's later changes to it alter cropRect until updateBoundingRect replaces it.
     */
    public void setCropRect(RectF cropRect) {
        if (this.cropRect.equals(cropRect)) {
            return;
        }
        this.cropRect = cropRect;
        this.points = RectMath.rectToPoints(this.cropRect);
        this.rotatePoints();
        if (!this.isInsideBounds()) {
            this.updateBoundingRect();
        }
    }

    public void copyCropRectTo(RectF outRect) {
        outRect.set(this.cropRect);
    }

    public final boolean isInsideBounds() {
        for (int i = 0; i < 8; i += 2) {
            if (!RectMath.containsPoint(bounds, points[i], points[i + 1])) return false;
        }
        return true;
    }

    /**
     * RectMath.clampPoints adjusts points in place against bounds. A forward-rotated copy then
     * gives cropRect through RectMath.boundingRect, so cropRect is in the crop frame while points
     * stays in the bounds' frame.
     */
    public final void updateBoundingRect() {
        RectMath.clampPoints(bounds, points);

        Matrix matrix = getRotationMatrix();
        float[] temp = Arrays.copyOf(points, 8);
        matrix.mapPoints(temp);

        cropRect = RectMath.boundingRect(temp);
    }

    /**
     * Maps points in place into the bounds' frame; points must hold fresh crop corners first, or
     * the rotation is applied twice.
     */
    public final void rotatePoints() {
        getInverseRotationMatrix().mapPoints(points);
    }

    /**
     * A new matrix on each call, rotating by angle degrees about the bounds' center; with angle 0
     * it is the identity.
     */
    public final Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, bounds.centerX(), bounds.centerY());
        return matrix;
    }

    public RectF getBounds() {
        return new RectF(bounds);
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    /**
     * Moves the crop by a delta in the crop frame, then shifts it back toward bounds as one rigid
     * move. In the first pass, each corner still outside adds RectMath.projectVector's vector to a
     * shared adjustment. In the second pass, it adds whatever clamping moves a remaining outside
     * corner by. All four corners get the same total shift, so the shape is kept.
     */
    public void translate(float deltaX, float deltaY) {
        Matrix matrix = getInverseRotationMatrix();

        RectF movedRect = new RectF(this.cropRect);
        movedRect.offset(deltaX, deltaY);
        float[] points = RectMath.rectToPoints(movedRect);
        float[] boxPoints = RectMath.rectToPoints(this.bounds);

        matrix.mapPoints(points);

        float[] adjustment = new float[]{0, 0};

        for (int i = 0; i < points.length; i += 2) {
            float px = points[i] + adjustment[0];
            float py = points[i + 1] + adjustment[1];

            // project points outside back onto edge
            if (!RectMath.containsPoint(this.bounds, px, py)) {
                float[] p = new float[]{px, py};

                float[] projVec = RectMath.pointDelta(p, boxPoints);
                projVec = RectMath.projectVector(p, projVec);
                adjustment[0] += projVec[0];
                adjustment[1] += projVec[1];
            }
        }

        for (int i = 0; i < points.length; i += 2) {
            float px = points[i] + adjustment[0];
            float py = points[i + 1] + adjustment[1];

            // clip remaining points outside of bounds
            if (!RectMath.containsPoint(this.bounds, px, py)) {
                float[] p = new float[]{px, py};
                RectMath.clampPoints(this.bounds, p);
                // Subtracting the original position leaves the shift that clamping applied; if x
                // moved from 105 to 100, -5 is added to the x adjustment.
                p[0] -= px;
                p[1] -= py;
                adjustment[0] += p[0];
                adjustment[1] += p[1];
            }
        }

        for (int i = 0; i < points.length; i += 2) {
            float px = points[i] + adjustment[0];
            float py = points[i + 1] + adjustment[1];
            points[i] = px;
            points[i + 1] = py;
        }

        this.points = points;
        this.updateBoundingRect();
    }

    public final Matrix getInverseRotationMatrix() {
        Matrix matrix = new Matrix();
        matrix.setRotate(-angle, bounds.centerX(), bounds.centerY());
        return matrix;
    }

    /**
     * Resizes while keeping the current aspect ratio. The corner whose two edges newCropRect
     * shares with cropRect stays fixed; if no corner matches, nothing changes. Starting from
     * newCropRect's width, each non-anchor corner outside bounds caps the width at its
     * intersection point's distance from the anchor. That distance is the larger of the horizontal
     * gap and the vertical gap times the ratio.
     */
    public void resizeFromCorner(RectF newCropRect) {
        Matrix rotationMatrix = getRotationMatrix();
        Matrix inverseMatrix = getInverseRotationMatrix();

        float aspectRatio = cropRect.width() / cropRect.height();

        float[] boxPoints = RectMath.rectToPoints(bounds);
        rotationMatrix.mapPoints(boxPoints);

        float[] oldPoints = RectMath.rectToPoints(cropRect);
        float[] newPoints = RectMath.rectToPoints(newCropRect);

        int anchorIndex = -1;
        if (cropRect.top == newCropRect.top) {
            if (cropRect.left == newCropRect.left) {
                anchorIndex = 0;
            } else if (cropRect.right == newCropRect.right) {
                anchorIndex = 2;
            }

        } else if (cropRect.bottom == newCropRect.bottom) {
            if (cropRect.right == newCropRect.right) {
                anchorIndex = 4;
            } else if (cropRect.left == newCropRect.left) {
                anchorIndex = 6;
            }
        }

        if (anchorIndex == -1) return;

        float maxWidth = newCropRect.width();

        for (int i = 0; i < newPoints.length; i += 2) {
            float[] p = new float[]{newPoints[i], newPoints[i + 1]};
            float[] copy = Arrays.copyOf(p, 2);
            inverseMatrix.mapPoints(copy);

            if (!RectMath.containsPoint(bounds, copy[0], copy[1]) && i != anchorIndex) {
                float[] delta = RectMath.pointDelta(p, boxPoints);
                float[] edge = {newPoints[i], newPoints[i + 1], oldPoints[i], oldPoints[i + 1]};
                float[] intersection = RectMath.intersectSegments(edge, delta);
                if (intersection == null) {
                    intersection = new float[]{oldPoints[i], oldPoints[i + 1]};
                }

                float anchorX = oldPoints[anchorIndex];
                float anchorY = oldPoints[anchorIndex + 1];

                float w = Math.abs(anchorX - intersection[0]);
                float h = Math.abs(anchorY - intersection[1]);
                float maxSizeAtPoint = Math.max(w, h * aspectRatio);

                if (maxSizeAtPoint < maxWidth) {
                    maxWidth = maxSizeAtPoint;
                }
            }
        }

        // Height follows from the ratio; with ratio 2 and width 300 it is 150.
        float maxHeight = maxWidth / aspectRatio;

        RectF resizedRect = new RectF(cropRect);
        if (anchorIndex == 0) {
            resizedRect.right = resizedRect.left + maxWidth;
            resizedRect.bottom = resizedRect.top + maxHeight;
        } else if (anchorIndex == 2) {
            resizedRect.left = resizedRect.right - maxWidth;
            resizedRect.bottom = resizedRect.top + maxHeight;
        } else if (anchorIndex == 4) {
            resizedRect.left = resizedRect.right - maxWidth;
            resizedRect.top = resizedRect.bottom - maxHeight;
        } else if (anchorIndex == 6) {
            resizedRect.right = resizedRect.left + maxWidth;
            resizedRect.top = resizedRect.bottom - maxHeight;
        }

        newPoints = RectMath.rectToPoints(resizedRect);

        inverseMatrix.mapPoints(newPoints);

        points = newPoints;
        updateBoundingRect();
    }

}
