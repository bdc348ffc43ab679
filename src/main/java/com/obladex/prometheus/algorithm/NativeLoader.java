/*
 * Loads the app's configuration by fetching two strings from the native library and decrypting one
 * of them with CryptoUtils. The key material is three Base64-decoded segments that splitSegments
 * takes from the other string, and the decrypted text is parsed as JSON with Gson. The static
 * block must load the native library before azz or azzz is called.
 */
package com.obladex.prometheus.algorithm;

import android.util.Base64;

import com.google.gson.Gson;
import com.obladex.prometheus.model.Azz;

import java.nio.charset.StandardCharsets;

import unnamed.CryptoUtils;

public class NativeLoader {
    static {
        System.loadLibrary("evlaria-so");
    }

    public Azz config = loadConfig();

    public NativeLoader() {

    }

    /**
     * Holder defers creating the instance, and so the first config load, until getInstance is
     * first called.
     */
    public static class Holder {
        public static final NativeLoader instance = new NativeLoader();
    }

    public static NativeLoader getInstance() {
        return Holder.instance;
    }

    public Azz getConfig() {
        // loadConfig returns null on any exception, so a failed load is tried again on the next
        // call.
        if (config == null) {
            config = loadConfig();
        }
        return config;
    }

    // Decrypts the configuration supplied by the native library.
    public final Azz loadConfig() {
        try {
            String azzz = azzz(1);
            String azz = azz();
            String[] split = CryptoUtils.splitSegments(azzz);
            String decryptdata = CryptoUtils.unwrapData(azz);
            decryptdata = CryptoUtils.decrypt(new String(Base64.decode(decryptdata, Base64.NO_WRAP), StandardCharsets.UTF_8)
                    , Base64.decode(split[0], Base64.NO_WRAP)
                    , Base64.decode(split[1], Base64.NO_WRAP)
                    , Base64.decode(split[2], Base64.NO_WRAP));
            return new Gson().fromJson(decryptdata, Azz.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final native String azzz(int index);

    public final native String azz();
}
