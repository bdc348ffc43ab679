/*
 * Holds int constants that tag a target as an image view, a drawable or a text view.
 */
package com.obladex.prometheus.common.widget.tutorialview;

public class TargetType {

    public static final int IMAGEVIEW = 0;

    public static final int DRAWABLE = 1;

    public static final int TEXTVIEW = 2;
}
