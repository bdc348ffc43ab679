/*
 * Runtime-retained type annotation naming one View subclass, readable through reflection when the
 * annotated type is inspected.
 */
package com.elvishew.okskin.annotations;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindView {
    Class<? extends View> value() ;
}
