/*
 * Shows a titleless dialog with three device choices and reports the picked one through a callback
 * as an integer type code. onCreate sets the layout, then setupViews finds the three choice rows
 * and setupEvents routes their clicks to the dialog itself. The views must be found before
 * listeners are attached. The listener can be set at any time before a click, and the dialog
 * closes on every click whether or not one is set.
 */
package com.obladex.prometheus.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.obladex.prometheus.R;

public class AddDevicesDialog extends Dialog implements View.OnClickListener {
    private LinearLayout choiceShine;
    private LinearLayout choiceFlash;
    private LinearLayout choicePebble;
    private OnChooseDeviceListener listener;

    public AddDevicesDialog(Context context) {
        super(context, R.style.AddDeviceDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //no titles
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //remove background effects
        getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

        // Window features are requested above, before the content is set, because Android requires
        // that order.
        setContentView(R.layout.add_device_choices);
        setupViews();
        setupEvents();
    }

    private void setupViews() {
        choiceShine = (LinearLayout) findViewById(R.id.device_choice_shine);
        choiceFlash = (LinearLayout) findViewById(R.id.device_choice_flash);
        choicePebble = (LinearLayout) findViewById(R.id.device_choice_pebble);
    }

    private void setupEvents() {
        choiceFlash.setOnClickListener(this);
        choiceShine.setOnClickListener(this);
        choicePebble.setOnClickListener(this);
    }

    public void setChooseDeviceListener(OnChooseDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the dialog even when no listener is registered; the null check
        // then only skips the callback.
        dismiss();
        if (listener == null)
            return;
        // Device type codes: 1 = Shine, 6 = Flash, 2 = Pebble
        switch (v.getId()) {
            case R.id.device_choice_shine: {
                listener.onChooseDevice(1);
            }
            break;
            case R.id.device_choice_flash: {
                listener.onChooseDevice(6);
            }
            break;
            case R.id.device_choice_pebble: {
                listener.onChooseDevice(2);
            }
            break;
        }
    }

    public interface OnChooseDeviceListener {
        void onChooseDevice(int deviceType);
    }
}
