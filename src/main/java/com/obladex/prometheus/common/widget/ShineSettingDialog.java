/*
 * Wraps a single-choice settings dialog built through ShineSettingDialogBuilder from the radio
 * listener, titles, tag and initial selection. The dialog registers itself as the button delegate,
 * so pressing the cancel button dismisses it. show and dismiss act only when
 * DeviceSyncController.isContextValid accepts the stored context.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.widget.TextView;

import unnamed.DeviceSyncController;
import unnamed.DialogHolder;

public class ShineSettingDialog implements ShineDialogBuilder.OnClickOnShineDialog {
    public DialogHolder alertDialog;
    public Context context;

    public ShineSettingDialog(Context context, String title, String[] radioTexts, ShineSettingVerticalRadioGroup.OnChangedValueListener listener, int tag, int selectedNumber){
        init(context, title, radioTexts, listener, tag, selectedNumber);
    }

    public void dismiss(){
        if(DeviceSyncController.isContextValid(context))
            alertDialog.dismissDialog();
    }

    public void init(Context context, String title, String[] radioTexts, ShineSettingVerticalRadioGroup.OnChangedValueListener listener, int tag, int selectedNumber){
        ShineSettingDialogBuilder.Builder builder = new ShineSettingDialogBuilder.Builder(context)
                .delegate(listener)
                .radioTitles(radioTexts)
                .title(title)
                .tag(tag)
                .selectedIndex(selectedNumber);
        ShineSettingDialogBuilder builder_fin = builder.build();
        // Replaces any delegate taken from the context, so the dialog's button click is handled
        // here.
        builder_fin.setDelegate(this);
        this.alertDialog = builder_fin.createWrapper();
        this.context = context;
    }

    public boolean isShowing(){ return alertDialog.isShowing();}

    @Override
    public void onClick(TextView textView, int clickIndex, int tag) {
        dismiss();
    }

    public void show() {
        if (DeviceSyncController.isContextValid(context))
            alertDialog.showDialog();
    }
}
