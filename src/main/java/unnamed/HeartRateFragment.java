/*
 * Hosts one fingertip heart-rate measurement and acts as the detector's callback. onCreateView
 * inflates the layout and binds the view fields, and onViewCreated then resets them. Progress
 * callbacks are moved onto the UI thread, where they advance the bar and feed samples into the ECG
 * trace. A detected rate is packed with the trace's inputs and a timestamp into a session and
 * handed to the host activity. When no red is seen, the host swaps in the tutorial. The casts
 * require the host to be a HeartRateDetectionActivity.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.EcgView;
import com.obladex.prometheus.common.widget.LineProgressBar;
import com.obladex.prometheus.model.HeartRateSession;
import com.obladex.prometheus.ui.home.tagging.fingertiphr.HeartRateDetectionActivity;
import com.obladex.prometheus.ui.home.tagging.fingertiphr.HeartRateTutorialFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

public class HeartRateFragment extends Fragment implements HeartRateDetector.Callback
{

    public EcgView ecgView;
    public LineProgressBar progressBar;
    public TextView heartRateView;
    public TextView bpmView;
    public ImageView heartImageView;
    public TextView messageView;
    public TextView actionView;

    public static HeartRateFragment newInstance()
    {
        HeartRateFragment fragment = new HeartRateFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_heart_rate_detection, container, false);
        bindViews(view);
        ecgView.resetScale(1f, 0f);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // This runs after bindViews in onCreateView, so every field that resetViews touches is
        // already set.
        resetViews();
        AnalyticsTracker.getInstance().trackAction("measure_heartrate");
    }

    public final void bindViews(View view)
    {
        messageView = (TextView) view.findViewById(R.id.tv_msg);
        actionView = (TextView) view.findViewById(R.id.tv_action);
        heartRateView = (TextView) view.findViewById(R.id.tv_heart_rate);
        bpmView = (TextView) view.findViewById(R.id.tv_bpm);
        heartImageView = (ImageView) view.findViewById(R.id.img_heart);
        ecgView = (EcgView) view.findViewById(R.id.ecg_view);
        progressBar = (LineProgressBar) view.findViewById(R.id.progress);
    }

    public final void resetViews()
    {
        // INVISIBLE rather than GONE keeps the layout space for the rate and unit labels.
        heartRateView.setVisibility(View.INVISIBLE);
        bpmView.setVisibility(View.INVISIBLE);
        actionView.setText(R.string.detecting_pulse);
        messageView.setText(R.string.heart_rate_put_finger_still);
        ecgView.clear();
        heartImageView.setTranslationY(0);
        heartImageView.setScaleX(1f);
        heartImageView.setScaleY(1f);
        // The heart image fades in, with its alpha going from 0 to 255 over 200 ms, after its
        // translation and scale are reset.
        ObjectAnimator animator = ObjectAnimator.ofInt(heartImageView, "alpha", 0, 255);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onHeartRateProgress(final float value, final float progress)
    {
        // The detector may call from another thread, and views must only be touched on the UI
        // thread.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Progress runs from 0 to 1 and is scaled to a percentage; the int cast truncates,
                // so 0.999f gives 99.
                progressBar.setProgress((int) (progress * 100f));
                // Each sample is rounded half-up to two decimals before it is plotted, for example
                // 0.125 becomes 0.13.
                ecgView.inputAndRescale(new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).floatValue());
            }
        });
    }

    /**
     * One Calendar instance supplies both the ISO date and the seconds timestamp, so both describe
     * the same instant.
     */
    @Override
    public void onHeartRateDetected(float heartRate)
    {
        // fetch the timestamp and convert it to ISO date
        Calendar calendar = Calendar.getInstance();
        String isoDate = DateUtil.formatIsoDate(calendar);
        // package heart rate and inputs into a heart rate session instance
        HeartRateSession session = new HeartRateSession(heartRate, ecgView.getInputs(), calendar.getTimeInMillis() / 1000);
        // open heart rate result
        ((HeartRateDetectionActivity) getActivity()).openResult(isoDate, session);
    }

    /**
     * The measuring fragment is replaced by the tutorial so the user can place a finger again.
     */
    @Override
    public void onNoRedDetected()
    {
        ((HeartRateDetectionActivity) getActivity()).switchFragment(HeartRateTutorialFragment.newInstance());
    }
}
