/*
 * Lets callers chain title, message and button settings and then produce an EvlariaDialog from
 * them. The setters that take a resource id resolve the string at once from the stored context.
 * createDialog shows the title and the message when their stored text is present and hides them
 * when it is null or empty.
 */
package com.obladex.prometheus.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.text.TextUtils;

/**
 * Collects settings, and each createDialog call applies them to a new EvlariaDialog. Buttons are
 * still built only when that dialog is first shown.
 */
public class EvlariaDialogBuilder {

    private Context                       mContext;
    private String                        mTitle;
    private String                        mMessage;
    private String[]                      mButtonTexts;
    private DialogInterface.OnClickListener mClickListener;

    public EvlariaDialogBuilder(Context context) {
        mContext = context;
    }

    public EvlariaDialogBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public EvlariaDialogBuilder setTitle(@StringRes int titleId) {
        mTitle = mContext.getResources().getString(titleId);
        return this;
    }

    public EvlariaDialogBuilder setMessage(String msg) {
        mMessage = msg;
        return this;
    }

    public EvlariaDialogBuilder setMessage(@StringRes int msgId) {
        mMessage = mContext.getResources().getString(msgId);
        return this;
    }

    /**
     * The array reference is stored, not copied, and setButton later receives the same reference.
     */
    public EvlariaDialogBuilder setButtons(String[] buttonTexts, DialogInterface.OnClickListener listener) {
        mButtonTexts = buttonTexts;
        mClickListener = listener;
        return this;
    }

    public EvlariaDialog createDialog() {
        EvlariaDialog dialog = new EvlariaDialog(mContext);
        // TextUtils.isEmpty treats null and "" alike, so a title that was never set hides both the
        // title view and its divider.
        if (TextUtils.isEmpty(mTitle)) {
            dialog.setNoTitle();
        } else {
            dialog.setTitle(mTitle);
        }
        if (TextUtils.isEmpty(mMessage)) {
            dialog.setNoMessage();
        } else {
            dialog.setMessage(mMessage);
        }
        // Null texts pass straight through and give a dialog with no buttons.
        dialog.setButton(mButtonTexts, mClickListener);
        return dialog;
    }
}
