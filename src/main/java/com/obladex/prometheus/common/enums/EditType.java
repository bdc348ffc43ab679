/*
 * Edit-mode codes; TYPE_TAG is an alias of TYPE_DEFAULT, so both equal 0.
 */
package com.obladex.prometheus.common.enums;

public class EditType {

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_EDIT = 1;

    public static final int TYPE_TAG = TYPE_DEFAULT;

}
