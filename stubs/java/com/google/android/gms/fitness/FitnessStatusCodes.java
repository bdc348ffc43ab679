// Stand-in for Google Fit's status codes (play-services-fitness is not served): the success code
// of a subscription that already existed.
package com.google.android.gms.fitness;

public final class FitnessStatusCodes {
    public static final int SUCCESS_ALREADY_SUBSCRIBED = -2;

    private FitnessStatusCodes() {
    }
}
