/*
 * Unchecked exception that skins throw when a requested color cannot be resolved.
 */
package com.elvishew.okskin.exception;

public class ColorNotFoundException extends RuntimeException {

    public ColorNotFoundException() {
    }

    public ColorNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
