/*
 * Unchecked exception for a missing resource; InAppSkin catches it and rethrows color or drawable
 * variants.
 */
package com.elvishew.okskin.exception;

public class ResourceNotFoundException extends RuntimeException {

    public ResourceNotFoundException() {
    }

    public ResourceNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
