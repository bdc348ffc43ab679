// Stand-in for the Helpshift support SDK's entry point (not served): the help desk can't be
// reached here, so it only keeps the user's name and email that the app tells, for Support.
package com.helpshift;

import android.app.Application;

public final class Core {
    private static Object sProvider;
    private static String sName;
    private static String sEmail;

    private Core() {
    }

    public static void init(Object provider) {
        sProvider = provider;
    }

    public static void install(Application application, String apiKey, String domain, String appId) {
        if (sProvider == null) {
            throw new IllegalStateException("Core.init must come before Core.install");
        }
    }

    public static void setNameAndEmail(String name, String email) {
        sName = name;
        sEmail = email;
    }

    public static String getName() {
        return sName;
    }

    public static String getEmail() {
        return sEmail;
    }
}
