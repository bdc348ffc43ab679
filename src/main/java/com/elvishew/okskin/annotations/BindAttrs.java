/*
 * Runtime-retained type annotation holding an array of strings, the multi-value form of BindAttr's
 * single string.
 */
package com.elvishew.okskin.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindAttrs {
    String[] value() ;
}
