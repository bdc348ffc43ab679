/*
 * Shows the outcome screen of a troubleshooting flow, chosen by an integer type passed through the
 * fragment arguments. newInstance stores the type, and onViewCreated reads it back and binds the
 * image and button. showResult then sets the icon, title, summary and button label. The button's
 * listener switches on the same stored type: type 1 moves the host TroubleShootingActivity on to a
 * sync fragment, while types 0 and 2 close the activity. Any other type leaves the inflated layout
 * untouched and makes the button do nothing.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.ui.troubleshooting.TroubleShootingActivity;

public class TroubleShootingResultFragment extends TroubleShootingFragment {

    /**
     * Argument key shared by newInstance and onViewCreated; both must use it for the type to
     * round-trip.
     */
    private static final String EXTRA_TYPE = "extra_type";

    public MaterialButton button;

    public ImageView imageView;

    public int resultType;

    /**
     * Puts the type into the fragment's argument Bundle rather than a constructor parameter, so it
     * is available again when the fragment is recreated from its arguments.
     */
    public static TroubleShootingResultFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        TroubleShootingResultFragment resultFragment = new TroubleShootingResultFragment();
        resultFragment.setArguments(args);
        return resultFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tsg_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects the fragment to have been built by newInstance, which sets the arguments read
        // here.
        resultType = getArguments().getInt(EXTRA_TYPE);
        imageView = (ImageView) view.findViewById(R.id.iv_tsg_result_img);
        button = (MaterialButton) view.findViewById(R.id.tsg_result_button);
        button.setOnClickListener(buttonClickListener);
        // Must follow the two lookups above, because showResult writes into imageView and button.
        showResult(resultType);
    }

    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (resultType) {
                // not working: continue with a sync check
                case 1:
                    // The need_syncing flag tells the sync fragment to go on with syncing; true is
                    // passed to showFragment along with it.
                    Bundle args = new Bundle();
                    args.putBoolean("need_syncing", true);
                    TroubleShootingSyncFragment troubleshootingSync = new TroubleShootingSyncFragment();
                    troubleshootingSync.setArguments(args);
                    ((TroubleShootingActivity) getActivity()).showFragment(troubleshootingSync, true);
                    break;
                // working or email confirmed
                case 0:
                case 2:
                    getActivity().finish();
                    break;
            }
        }
    };

    public final void showResult(int resultType) {
        switch (resultType) {
            case 0:
                imageView.setImageResource(R.drawable.ic_success);
                setTitleText(R.string.tsg_good_to_go_title);
                setSummaryText(R.string.tsg_good_to_go_summary);
                button.setText(R.string.button_ok_thanks);
                break;
            case 1:
                imageView.setImageResource(R.drawable.ic_fail);
                setTitleText(R.string.tsg_not_working_title);
                setSummaryText(R.string.tsg_not_working_summary);
                button.setText(R.string.tsg_button_continue);
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_success);
                setTitleText(R.string.tsg_email_confirmed_title);
                setSummaryText(R.string.tsg_email_confirmed_summary);
                button.setText(R.string.button_ok_thanks);
                break;
        }
    }
}
