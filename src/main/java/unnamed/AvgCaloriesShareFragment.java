/*
 * Shows the user's average daily calories as a food equivalent and lets them share it. When the
 * view is created, loadAverageCalories averages the calorie list passed in the arguments and
 * showAverage renders the result into the text and image views. The share button builds a send
 * intent carrying the text and, when capturing works, a JPEG of the root view. Returning from the
 * chooser sets the shared flag, which the footer built by getFooter reads to label its next
 * button. Pressing next sends the navigator back to step 0.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.ExternalFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AvgCaloriesShareFragment extends BaseFragment {

    /**
     * Captured by saveScreenshot, so it must be bound in onCreateView before any share runs.
     */
    public View rootView;
    public TextView descText;
    public ImageView platePhoto;

    /**
     * Stays 0 when the arguments are missing or every entry is 0, because loadAverageCalories
     * assigns it only on a nonzero sum.
     */
    public int avgCalories;
    /**
     * Set once the share chooser returns; it switches the footer label from skip to finish.
     */
    public boolean shared;
    public SocialLoginRequest actionBarConfig;
    public String shareText;
    /**
     * Cached capture: once a file is written, later calls to saveScreenshot return it instead of
     * taking a new picture.
     */
    public File screenshotFile;
    public String caloriesDesc;

    public static AvgCaloriesShareFragment newInstance(Bundle data) {
        AvgCaloriesShareFragment fragment = new AvgCaloriesShareFragment();
        fragment.setArguments(data);
        return fragment;
    }

    public final void loadAverageCalories() {
        if (getArguments() != null && getArguments().containsKey("key_calories_list")) {
            int sum = 0;
            int daysOfData = 0;
            for (int value : getArguments().getIntegerArrayList("key_calories_list")) {
                // Zero entries count as days without data; they add nothing and are not counted,
                // so [2000, 0, 1000] gives 3000 / 2 = 1500 rather than 1000.
                if (value != 0) {
                    sum += value;
                    daysOfData++;
                }
            }

            // The guard keeps the division from running with no counted days; integer division
            // truncates, e.g. 4001 / 2 = 2000.
            if (sum != 0 && daysOfData != 0) {
                avgCalories = sum / daysOfData;
            }
        }
        shareText = getString(R.string.standalone_share_avg_text);
    }

    public final void shareAverage() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // The text always carries the download link; the image is added only if the capture
        // succeeds.
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + " https://assets.fitband.example/flagship/download-app/download-app-page.html");

        File screenshotFile = saveScreenshot();
        if (screenshotFile != null) {
            // The type switches to an image type only when a file exists, so text-only shares stay
            // text/plain.
            shareIntent.setType("image/jpg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, ExternalFileUtils.getUri(getActivity(), screenshotFile));
        }

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(com.zendesk.sdk.R.string.app_name));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 808 is the one onActivityResult checks to mark the share as done.
        startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share_to)), 808);

        // caloriesDesc comes from showAverage, which runs when the view is created.
        AnalyticsTracker.getInstance().trackEvent("standalone_onboarding_share_attempt", "Food", caloriesDesc);
    }

    // save single activity screenshot image to device
    public File saveScreenshot() {
        if (screenshotFile == null) {
            // The drawing cache is enabled only long enough to copy it; createBitmap makes a
            // separate bitmap, so turning the cache off afterwards does not lose the pixels.
            rootView.setDrawingCacheEnabled(true);
            Bitmap drawingCache = rootView.getDrawingCache();
            Bitmap bitmapImage = drawingCache == null ? null : Bitmap.createBitmap(drawingCache);
            rootView.setDrawingCacheEnabled(false);
            if (bitmapImage == null) {
                return null;
            }
            // The file name is fixed, so each new capture overwrites the same file in the share
            // directory.
            String fileName = ExternalFileUtils.getShareDir().getPath()
                    + "/share_screenshot.jpg";
            screenshotFile = new File(fileName);
            try {
                FileOutputStream outputStream = new FileOutputStream(
                        screenshotFile);
                try {
                    // 100 is the highest JPEG quality; the stream is closed in finally even if
                    // compress or flush throws.
                    bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                // Clearing the cache on failure makes the next call try again, and the caller gets
                // null, which shareAverage treats as a text-only share.
                screenshotFile = null;
            } catch (IOException e) {
                e.printStackTrace();
                screenshotFile = null;
            }

        }
        return screenshotFile;

    }

    @Override
    public SocialLoginRequest getFooter() {
        // A new footer is built on each call and kept in actionBarConfig, so onActivityResult can
        // ask the navigator to refresh this same instance.
        actionBarConfig = new SocialLoginRequest(getHostContext()) {

            @Override
            public boolean isNextEnabled() {
                return true;
            }

            @Override
            public String getNextText() {
                // The label is read when the navigator redraws the footer, so it changes only
                // after updateFooter is called.
                return shared ? AvgCaloriesShareFragment.this.getHostContext().getString(R.string.finish)
                        : AvgCaloriesShareFragment.this.getHostContext().getString(R.string.skip);
            }

            @Override
            public String getTitle() {
                return "";
            }

            @Override
            public boolean isBackVisible() {
                return false;
            }
        };

        return actionBarConfig;
    }

    @Override
    public void onNextClicked() {
        // Both the skip and the finish label lead here.
        getNavigator().goToStep(0);
        AnalyticsTracker.getInstance().trackAction("standalone_onboarding_share_skip");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_avg_calories_share, container, false);

        rootView = view.findViewById(R.id.root);
        descText = (TextView) view.findViewById(R.id.avg_calories_desc);
        platePhoto = (ImageView) view.findViewById(R.id.food_plate_iv);
        View shareBtn = view.findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAverage();
            }
        });

        return view;

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the average must be computed before showAverage reads it, and showAverage
        // needs the views bound in onCreateView.
        loadAverageCalories();
        showAverage(avgCalories);
    }

    public void showAverage(int avgCalories) {
        CalorieCalculator.Food calorieInfo = CalorieCalculator.getFood();
        // Example: 1500 calories at 0.5 units per calorie gives 750.0, shown with one decimal; the
        // plural form is picked from the truncated integer, 750.
        float totalCal = avgCalories * calorieInfo.getUnitsPerCalorie();
        caloriesDesc = getResources().getQuantityString(calorieInfo.getPluralsResId(), (int) totalCal, String.format("%.1f", totalCal));
        String desc = getActivity().getString(R.string.calculating_avg_calories_desc, avgCalories, caloriesDesc);
        // The formatted string may contain HTML markup, which fromHtml turns into styled text.
        Spanned descSpanned = Html.fromHtml(desc);
        descText.setText(descSpanned);
        int iconResId = calorieInfo.getImageResId();
        platePhoto.setImageResource(iconResId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so returning from the chooser in any way sets shared.
        if (requestCode == 808) {
            shared = true;
            getNavigator().updateFooter(actionBarConfig);
        }
    }
}
