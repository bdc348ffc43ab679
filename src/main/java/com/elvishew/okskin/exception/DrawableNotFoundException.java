/*
 * Unchecked exception that skins throw when a requested drawable cannot be loaded.
 */
package com.elvishew.okskin.exception;

public class DrawableNotFoundException extends RuntimeException {

    public DrawableNotFoundException() {
    }

    public DrawableNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
