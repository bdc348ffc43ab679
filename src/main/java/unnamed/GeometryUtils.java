/*
 * Static float helpers for plane geometry and interpolation, with no state.
 */
package unnamed;

public final class GeometryUtils {

	public static float distance(float x1, float y1, float x2, float y2) {
		return (float)Math.hypot(x2 - x1, y2 - y1);
	}

	public static float maxOfFour(float a, float b, float c, float d) {
		// On ties the later argument wins, so maxOfFour(2, 2, 1, 1) returns b.
		if (a > b && a > c && a > d) {
			return a;
		} else if (b > c && b > d) {
			return b;
		} else return c > d ? c : d;
	}

	/**
	 * Distance from the start point to the farthest corner of the box spanned by the two end
	 * points.
	 */
	public static float maxCornerDistance(float startX, float startY, float endX1, float endY1,
							float endX2, float endY2) {
		return maxOfFour(
				distance(startX, startY, endX1, endY1),
				distance(startX, startY, endX2, endY1),
				distance(startX, startY, endX2, endY2),
				distance(startX, startY, endX1, endY2));
	}

	/**
	 * amt 0 gives startValue and 1 gives endValue; values outside 0..1 extrapolate.
	 */
	public static float lerp(float startValue, float endValue, float amt) {
		return (1 - amt)*startValue + amt*endValue;
	}
}
