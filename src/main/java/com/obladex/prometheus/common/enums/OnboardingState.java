package com.obladex.prometheus.common.enums;

/**
 * Indicate the current onboarding condition of this user & app.
 */
public class OnboardingState {
    /**
     * These are shorts; any nonzero value means onboarding is still needed.
     */
    public static final short DO_NOT_NEED = 0; //Onboarding is not needed.
    public static final short DO_NOT_CONNECTED = 1;//Onboarding is needed and this user have not connected the app to a device
    public static final short ALREADY_CONNECTED = 2;//Onboarding is needed but this user already have an device connected
}
