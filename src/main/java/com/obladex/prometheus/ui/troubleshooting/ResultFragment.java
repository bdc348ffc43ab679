/*
 * Shows the outcome of a troubleshooting flow as an image, title, summary and one button, chosen
 * by a type passed through arguments. newInstance stores the type, and onViewCreated reads it back
 * and fills the views. The button handler uses the same stored type: success types finish the
 * activity, while the not-working type opens the low-battery screen with syncing requested.
 */
package com.obladex.prometheus.ui.troubleshooting;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.MaterialButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ResultFragment extends TroubleShootingFragment {
    private static final String EXTRA_TYPE = "extra_type";

    public static final int TYPE_GOOD_TO_GO = 0;
    public static final int TYPE_NOT_WORKING = 1;
    public static final int TYPE_TICKET_SENT_SUCCESS = 2;

    @IntDef({TYPE_GOOD_TO_GO, TYPE_NOT_WORKING, TYPE_TICKET_SENT_SUCCESS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}

    private int mType;
    private ImageView mResultImage;
    private MaterialButton mResultButton;

    public static ResultFragment newInstance(@Type int type) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);

        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tsg_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are expected from newInstance; if the type key is absent, getInt returns 0,
        // which is TYPE_GOOD_TO_GO.
        mType = getArguments().getInt(EXTRA_TYPE);

        mResultImage = (ImageView) view.findViewById(R.id.iv_tsg_result_img);
        mResultButton = (MaterialButton) view.findViewById(R.id.tsg_result_button);
        mResultButton.setOnClickListener(mResultButtonOnClickListener);

        updateViewByType(mType);
    }

    private void updateViewByType(int type) {
        // A value outside the three types leaves the layout's defaults in place, and the button
        // then does nothing in the click handler.
        switch (type) {
            case TYPE_GOOD_TO_GO:
                mResultImage.setImageResource(R.drawable.ic_success);
                setTitle(R.string.tsg_good_to_go_title);
                setSummary(R.string.tsg_good_to_go_summary);
                mResultButton.setText(R.string.button_ok_thanks);
                break;
            case TYPE_NOT_WORKING:
                mResultImage.setImageResource(R.drawable.ic_fail);
                setTitle(R.string.tsg_not_working_title);
                setSummary(R.string.tsg_not_working_summary);
                mResultButton.setText(R.string.tsg_button_continue);
                break;
            // A sent ticket reuses the success image and button label of the good-to-go type, with
            // its own title and summary.
            case TYPE_TICKET_SENT_SUCCESS:
                mResultImage.setImageResource(R.drawable.ic_success);
                setTitle(R.string.tsg_email_confirmed_title);
                setSummary(R.string.tsg_email_confirmed_summary);
                mResultButton.setText(R.string.button_ok_thanks);
                break;
            default:
                break;
        }
    }

    private View.OnClickListener mResultButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (mType) {
                case TYPE_GOOD_TO_GO:
                // Both success types end the whole troubleshooting activity rather than going back
                // a step.
                case TYPE_TICKET_SENT_SUCCESS:
                    getActivity().finish();
                    break;
                case TYPE_NOT_WORKING:
                    Bundle args = new Bundle();
                    // Asks the low-battery screen to sync when its main button is pressed.
                    args.putBoolean(LowBatteryEntryFragment.ARGUMENT_NEED_SYNCING, true);
                    LowBatteryEntryFragment fragment = new LowBatteryEntryFragment();
                    fragment.setArguments(args);

                    TroubleShootingActivity activity = (TroubleShootingActivity) getActivity();
                    activity.navigateTo(fragment, true);
                    break;
                default:
                    break;
            }
        }
    };
}
