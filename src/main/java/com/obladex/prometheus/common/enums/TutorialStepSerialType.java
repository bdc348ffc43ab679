/*
 * String keys for the height and width of each of five views. Code that stores or reads values
 * under these keys depends on the exact text, so refer to the constants rather than retyping the
 * strings, and treat any change to a value as a change of key.
 */
package com.obladex.prometheus.common.enums;

public class TutorialStepSerialType {
    public static final String FIRST_VIEW_HEIGHT = "first_view_height";
    public static final String FIRST_VIEW_WIDTH = "first_view_width";

    public static final String SECOND_VIEW_HEIGHT = "second_view_height";
    public static final String SECOND_VIEW_WIDTH = "second_view_width";

    public static final String THIRD_VIEW_HEIGHT = "third_view_height";
    public static final String THIRD_VIEW_WIDTH = "third_view_width";

    public static final String FOURTH_VIEW_HEIGHT = "fourth_view_height";
    public static final String FOURTH_VIEW_WIDTH = "fourth_view_width";

    public static final String FIFTH_VIEW_HEIGHT = "fifthview_height";
    public static final String FIFTH_VIEW_WIDTH = "fifth_view_width";

}
