/*
 * Shows a dialog with two text fields that edit the static PrometheusConfig.apiServer and
 * PrometheusConfig.fakeAuthToken values. onCreateDialog inflates the fields, pre-fills the server
 * field from the current value and builds the dialog with a single OK button. Pressing the Go key
 * in the server field calls performGoAction, which dismisses, and the dismiss override copies both
 * fields back into PrometheusConfig.
 */
package com.obladex.prometheus.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusConfig;


/**
 * Dialog that edits PrometheusConfig.apiServer and PrometheusConfig.fakeAuthToken.
 */
public class ApiServerDialogFragment extends DialogFragment {

    public EditText inputEditText;
    public int tag;

    public EditText fakeAuthTokenEt;

    /**
     * Stores tag on the fragment so that onCreateDialog can hand it to the dialog builder.
     */
    public static ApiServerDialogFragment newInstance(Context context, int tag) {
        ApiServerDialogFragment dialogFragment = new ApiServerDialogFragment();
        dialogFragment.tag = tag;
        return dialogFragment;
    }

    @Override
    public void dismiss() {
        // Both values are written on every dismiss through this method, including the Go key. The
        // second field's text goes into PrometheusConfig.fakeAuthToken, as an empty string if nothing was
        // typed.
        super.dismiss();
        PrometheusConfig.apiServer = inputEditText.getText().toString();
        PrometheusConfig.fakeAuthToken = fakeAuthTokenEt.getText().toString();
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the builder attaches it as the dialog's custom view.
        View customView = getActivity().getLayoutInflater().inflate(R.layout.dialog_api_server, null, false);
        inputEditText = (EditText) customView.findViewById(R.id.input_api_server_edit_text);
        fakeAuthTokenEt = (EditText) customView.findViewById(R.id.input_fake_auth_token);

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Go action from the server field is consumed; other actions return false
                // so that default handling continues.
                if (actionId == EditorInfo.IME_ACTION_GO && v.getId() == R.id.input_api_server_edit_text) {
                    handled = true;
                    performGoAction();
                }
                return handled;
            }
        });
        inputEditText.setText(PrometheusConfig.apiServer);
        inputEditText.requestFocus();
        final String positiveTitle = getString(android.R.string.ok);
        String[] buttons = new String[] {positiveTitle};
        ShineDialogBuilder builder = new ShineDialogBuilder(getActivity(), buttons).setCustomView(customView);
        builder.setTag(tag);
        builder.setDelegate(getActivity());
        return builder.create();
    }

    /**
     * Returns true so the editor listener can report the action as handled; the values themselves
     * are saved by the dismiss override.
     */
    public boolean performGoAction() {
        dismiss();
        return true;
    }
}
