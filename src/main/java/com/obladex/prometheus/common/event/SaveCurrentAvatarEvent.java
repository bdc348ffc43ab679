package com.obladex.prometheus.common.event;

/**
 * Post event to save current avatar to a location file.
 * */
public class SaveCurrentAvatarEvent {
    //Save location.
    private String saveLacation;

    /**
     * Null until setSaveLacation is called.
     */
    public String getSaveLacation() {
        return saveLacation;
    }

    public void setSaveLacation(String saveLacation) {
        this.saveLacation = saveLacation;
    }
}
