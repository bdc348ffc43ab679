package com.obladex.prometheus.common.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Reads the result of a crop: the crop screen is started with MediaStore.EXTRA_OUTPUT set to the
 * file to write, and hands that uri back.
 */
public class Crop {

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
