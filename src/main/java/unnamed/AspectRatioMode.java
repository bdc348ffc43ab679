/*
 * Choices for forcing an aspect ratio: none, square or rectangle.
 */
package unnamed;

public enum AspectRatioMode {
        FORCE_NONE,
        FORCE_SQUARE,
        FORCE_RECTANGLE
}
