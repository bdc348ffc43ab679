package com.obladex.prometheus.common.event;

/**
 * Post event when the avatar was cropped; carries the cropped picture's uri.
 * */
public class ProfileAvatarCropChangeEvent {
    private final String cropUri;

    public ProfileAvatarCropChangeEvent(String cropUri) {
        this.cropUri = cropUri;
    }

    public String getCropUri() {
        return cropUri;
    }
}
