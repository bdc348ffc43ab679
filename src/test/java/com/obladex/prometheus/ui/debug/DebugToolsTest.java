package com.obladex.prometheus.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.service.ShakeFeedbackService;
import com.obladex.prometheus.testing.SignedInUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

/**
 * A shake opens the debug menu; its "Debug" entry opens the debug screen, whose server
 * calculation tool lists the samples on the phone's storage.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    @Test
    public void shakeOpensTheDebugMenuAndItsServerCalculationTool() throws Exception {
        File sample = new File(Environment.getExternalStorageDirectory(), "shine/sc_samples/day.txt");
        sample.getParentFile().mkdirs();
        sample.createNewFile();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sensors = (SensorManager) host.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeFeedbackService.getInstance().initShakeFeedbackService(host);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 4; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{20f, 0f, 0f}).build());
        }

        ViewGroup entries = ShadowDialog.getLatestDialog().findViewById(R.id.entries_container);
        TextView debugEntry = (TextView) entries.getChildAt(entries.getChildCount() - 1);
        assertEquals("Debug", debugEntry.getText().toString());
        debugEntry.performClick();
        Intent debug = shadowOf(host).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), debug.getComponent().getClassName());
        DebugActivity debugScreen = Robolectric.buildActivity(DebugActivity.class, debug).setup().get();
        debugScreen.findViewById(R.id.bt_sc_test).performClick();
        Intent tool = shadowOf(debugScreen).getNextStartedActivity();
        assertEquals(DebugServerCalculationActivity.class.getName(), tool.getComponent().getClassName());
        DebugServerCalculationActivity scTool = Robolectric.buildActivity(DebugServerCalculationActivity.class, tool).setup().get();
        RecyclerView list = scTool.findViewById(R.id.debug_sc_data_list);
        assertTrue(SignedInUser.await(() -> list.getChildCount() == 1));
        assertEquals("day.txt", ((SCTestDataListItemView) list.getChildAt(0)).titleView.getText().toString());
    }
}
