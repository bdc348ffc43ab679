/*
 * Watches for shakes through the device sensor manager and opens the debug dialog on each shake,
 * unless one is already showing. initShakeFeedbackService() must run before stop(), which drops
 * the detector so a later init starts a new one.
 */
package com.obladex.prometheus.service;

import android.content.Context;
import android.hardware.SensorManager;

import com.obladex.prometheus.common.ShakeDetector;
import com.obladex.prometheus.ui.debug.DebugDialog;

public class ShakeFeedbackService {
    private ShakeDetector shakeDetector;
    private static ShakeFeedbackService sharedService;
    public static ShakeFeedbackService getInstance(){
        synchronized (ShakeFeedbackService.class){
            if( sharedService == null){
                sharedService = new ShakeFeedbackService();
            }
        }
        return sharedService;
    }
    public void initShakeFeedbackService(final Context context){
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shakeDetector = new ShakeDetector(new ShakeDetector.Listener() {
            @Override
            public void hearShake() {
                // Checking first keeps repeated shakes from stacking several dialogs.
                if(!DebugDialog.isDialogShowing()){
                    DebugDialog debugDialog = new DebugDialog(context);
                    debugDialog.show();
                }

            }
        });
        shakeDetector.start(sensorManager);
    }

    public void stop(){
        // shakeDetector is still null if init was never called, so stop() needs init first.
        shakeDetector.stop();
        shakeDetector = null;
    }
}
