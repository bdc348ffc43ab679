package com.obladex.prometheus.ui.crop.gallery3d.exif;

/* A class for indicating EXIF format error. */
public class ExifInvalidFormatException extends Exception {
    /**
     * This exception is checked, so EXIF parsing callers must catch or declare it.
     */
    public ExifInvalidFormatException(String meg) {
        super(meg);
    }
}
