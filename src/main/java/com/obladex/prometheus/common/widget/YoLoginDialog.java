/*
 * Shows a title-less login dialog with user name and password fields. Tapping the login text
 * closes the dialog, then either hands both values to the registered listener or, if either field
 * is empty, shows a short error toast.
 */
package com.obladex.prometheus.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obladex.prometheus.R;

import java.util.Locale;

public class YoLoginDialog extends Dialog implements View.OnClickListener {

    private EditText userName;
    private EditText passWord;
    private TextView logIn;
    /**
     * Kept for the toast, which appears after the dialog has already been dismissed.
     */
    private Context context;

    public YoLoginDialog(Context context) {
        super(context, R.style.YoLoginDialogTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window feature has to be requested before
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFeatureDrawableAlpha(0, 0);
        setContentView(R.layout.yo_dialog_login);
        init();
    }

    private void init() {
        // Views are looked up only after setContentView in onCreate, so these fields stay null
        // until the dialog is first created.
        userName = (EditText) findViewById(R.id.yo_user_name);
        passWord = (EditText) findViewById(R.id.yo_password);
        logIn = (TextView) findViewById(R.id.yo_login);
        logIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every click, including when validation fails, and this happens
        // before the fields are read.
        dismiss();
        switch (v.getId()) {
            case R.id.yo_login:
                // Each field needs at least one character, and whitespace counts.
                if (userName.getText().length() != 0 && passWord.getText().length() != 0) {
                    // The user name is uppercased with locale-neutral rules, for example
                    // "abc" becomes "ABC". The password is passed exactly as typed.
                    listener.onYoLogin(userName.getText().toString().toUpperCase(Locale.ROOT), passWord.getText().toString());
                } else {
                    Toast.makeText(context, R.string.error_null_username_passcode, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void setLoginListener(OnYoLoginListener l) {
        listener = l;
    }

    private OnYoLoginListener listener;

    public interface OnYoLoginListener {
        public void onYoLogin(String userName, String passWord);
    }
}
