/*
 * Builds an explicit intent for the in-app CropActivity and launches it for a result, from either
 * a fragment or an activity. createCropIntent supplies the image uri with an image MIME type, the
 * wanted output size, an aspect ratio equal to that size and a scale-up flag. Both launch methods
 * build the intent this way and start it under the caller's request code, so the result comes back
 * to that caller.
 */
package com.obladex.prometheus.ui.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import unnamed.Logger;

public class CropHelper {

    public static void startCropForFragment(Fragment fragment, Uri data, int outputX, int outputY, int requestCode) {
        // The fragment's host activity is the intent's context.
        Intent intent = createCropIntent(fragment.getActivity(), data, outputX, outputY);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startCrop(Fragment fragment, Uri data, int outputX, int outputY, int requestCode) {
        startCropForFragment(fragment, data, outputX, outputY, requestCode);
    }

    public static void startCropForActivity(Activity activity, Uri data, int outputX, int outputY, int requestCode) {
        Intent intent = createCropIntent(activity, data, outputX, outputY);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Intent createCropIntent(Context context, Uri data, int outputX, int outputY) {
        Logger.logDebug("CropHelper", "cropping, data = " + data + ", width = " + outputX + ", height = " + outputY);
        Intent intent = new Intent(context, CropActivity.class);
        intent.setDataAndType(data, "image/*");
        intent.putExtra("outputX", outputX).putExtra("outputY", outputY);
        // Aspect equals output size, e.g. 300 by 200 gives a 3:2 crop box.
        intent.putExtra("aspectX", outputX).putExtra("aspectY", outputY);
        intent.putExtra("scaleUpIfNeeded", true);
        return intent;
    }

}
