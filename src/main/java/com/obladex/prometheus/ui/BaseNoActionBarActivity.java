package com.obladex.prometheus.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;

/**
 * Flow screen without an action bar: a content container for the step's fragment between a back
 * button and a next button. A press takes the event lock before it reaches the screen.
 */
public class BaseNoActionBarActivity extends BaseFragmentActivity {

    protected TextView nextButton;
    protected ImageView preButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_action_bar);
        nextButton = (TextView) findViewById(R.id.next_btn);
        preButton = (ImageView) findViewById(R.id.pre_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trylockEvent()) {
                    performPressNextBtn();
                }
            }
        });
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trylockEvent()) {
                    performPressBackBtn();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (preButton.getVisibility() == View.VISIBLE && preButton.isEnabled() && trylockEvent()) {
            performPressBackBtn();
        }
    }

    public void setNextButtonState(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void setBackButtonState(boolean enabled) {
        preButton.setEnabled(enabled);
    }

    public void performPressNextBtn() {
    }

    public void performPressBackBtn() {
    }
}
