/*
 * Shows the user's average daily calories as an equivalent amount of a randomly picked food and
 * lets them share a screenshot of it. After the view is created, initData averages the non-zero
 * entries of the calories list from the arguments, and showCalorieFood fills in the text and plate
 * image. The share button sends a chooser intent with text and, when a screenshot could be
 * written, the JPEG file. Returning from the chooser flips mIsShareFinished and asks the
 * controller to redraw the toolbar, whose next label then reads finish instead of skip. Next
 * always exits setup with 0.
 */
package com.obladex.prometheus.ui.onboarding.standalone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.CalorieFoodUtils;
import com.obladex.prometheus.common.utils.ExternalFileUtils;
import com.obladex.prometheus.ui.onboarding.SetupWizardFragment;
import com.obladex.prometheus.ui.onboarding.ToolbarConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AvgCaloriesShareFragment extends SetupWizardFragment {
    private String mSharePreText;

    private View mShareRootView;
    private TextView mAvgCaloriesDesc;
    private ImageView mFoodPlateImage;

    /**
     * Stays 0 when the arguments are missing or every day is 0, and the text then shows 0
     * calories.
     */
    private int mAvgCalories;
    private File mScreenshotFile;
    /**
     * Request code matched in onActivityResult to recognise the return from the share chooser.
     */
    private final int REQ_SHARE = 808;

    private ToolbarConfiguration mToolbarConfiguration;
    private boolean mIsShareFinished;
    private final String SHARE_LINK = "https://app-download.example/download-app-page.html";
    private final String SHARE_LINK_SHORT = "";
    private String mFoodName;

    public static AvgCaloriesShareFragment newInstance(Bundle args) {
        AvgCaloriesShareFragment fragment = new AvgCaloriesShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        // Kept in a field so that onActivityResult can hand the same instance back to
        // requestUpdateToolbar.
        mToolbarConfiguration = new ToolbarConfiguration(getSetupWizardContext()) {
            @Override
            public String getTitle() {
                return "";
            }

            @Override
            public boolean hasNext() {
                return true;
            }

            @Override
            public String getNextText() {
                // Read on every call, so the label follows mIsShareFinished once the toolbar is
                // refreshed.
                String nextText;
                if (mIsShareFinished) {
                    nextText = getSetupWizardContext().getString(R.string.finish);
                } else {
                    nextText = getSetupWizardContext().getString(R.string.skip);
                }
                return nextText;
            }

            @Override
            public boolean hasNavigation() {
                return false;
            }

        };
        return mToolbarConfiguration;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_avg_calories_share, container, false);

        mShareRootView = rootView.findViewById(R.id.root);
        mAvgCaloriesDesc = (TextView) rootView.findViewById(R.id.avg_calories_desc);
        mFoodPlateImage = (ImageView) rootView.findViewById(R.id.food_plate_iv);
        View shareBtn = rootView.findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareButtonClicked();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        showCalorieFood(mAvgCalories);
    }

    private void initData() {
        if (getArguments() != null && getArguments().containsKey("key_calories_list")){
            ArrayList<Integer> caloriesList = getArguments().getIntegerArrayList("key_calories_list");
            int totalCalories = 0;
            int validDayCount = 0;
            // Example: [300, 0, 500] sums to 800 over 2 valid days for an average of 400; integer
            // division drops any remainder, so [1, 2] gives 1.
            for (int calories : caloriesList) {
                //if calories is 0, means that the day does not has any data.
                if (calories != 0) {
                    totalCalories += calories;
                    validDayCount++;
                }
            }
            if (totalCalories != 0 && validDayCount != 0) {
                mAvgCalories = totalCalories / validDayCount;
            }
        }
        mSharePreText = getString(R.string.standalone_share_avg_text);
    }

    public void showCalorieFood(int cal) {
        // A new random food is chosen on each call, so the text and image can differ between view
        // creations.
        CalorieFoodUtils.Food foodByCalories = CalorieFoodUtils.getFoodByRandom();
        // The count is ratio times calories; for a ratio of 0.01 and 400 calories it is 4.0, whose
        // integer part picks the plural form and whose one-decimal text fills in the name.
        final float foodByCaloriesCount = foodByCalories.getRatio() * cal;
        mFoodName = getResources().getQuantityString(
                foodByCalories.getNameResId(), (int) foodByCaloriesCount, String.format("%.1f", foodByCaloriesCount));
        Spanned calorieTextSpanned = Html.fromHtml(
                getActivity().getString(R.string.calculating_avg_calories_desc, cal, mFoodName));
        mAvgCaloriesDesc.setText(calorieTextSpanned);
        mFoodPlateImage.setImageResource(foodByCalories.getImageResId());
    }

    private void onShareButtonClicked() {
        Intent targetShareIntent = new Intent();
        targetShareIntent.setAction(Intent.ACTION_SEND);
        targetShareIntent.setType("text/plain");
        // Text is always attached; the type changes to image/jpg only when a screenshot file
        // exists.
        targetShareIntent.putExtra(Intent.EXTRA_TEXT, mSharePreText + " " + SHARE_LINK);

        File file = getScreenshotFile();
        if (file != null) {
            targetShareIntent.setType("image/jpg");
            Uri uriToImage = Uri.fromFile(getScreenshotFile());
            targetShareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
        }
        targetShareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        targetShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = Intent.createChooser(targetShareIntent, getString(R.string.share_to));
        startActivityForResult(intent, REQ_SHARE);

        // Logs the food name chosen by showCalorieFood together with the share attempt.
        UserEventManager.sharedInstance().logEvent("standalone_onboarding_share_attempt", "Food", mFoodName);
    }

    /**
     * Captures the share root view once and caches the file, so later calls return the cached file
     * without redrawing.
     */
    public File getScreenshotFile() {
        if (mScreenshotFile == null) {
            mShareRootView.setDrawingCacheEnabled(true);
            Bitmap drawingCache = mShareRootView.getDrawingCache();
            // The cache bitmap is copied before the drawing cache is disabled, because disabling
            // it frees the cache.
            Bitmap screenshotBitmap = drawingCache == null ? null : Bitmap.createBitmap(drawingCache);
            mShareRootView.setDrawingCacheEnabled(false);

            if (screenshotBitmap != null) {
                String filePath = ExternalFileUtils.getFilePathFromExternalStorage().getPath() + "/share_screenshot.jpg";
                mScreenshotFile = new File(filePath);
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(mScreenshotFile);
                    try {
                        // Writes a JPEG at quality 100 into a fixed file name, so each fragment's
                        // first capture overwrites any earlier screenshot.
                        screenshotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Reset to null on failure, so the share goes out as text only and a later
                    // click tries again.
                    mScreenshotFile = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    mScreenshotFile = null;
                }
            }
        }

        return mScreenshotFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_SHARE) {
            // Set for any result code, so cancelling the chooser also switches the label to
            // finish.
            mIsShareFinished = true;
            getSetupWizardController().requestUpdateToolbar(mToolbarConfiguration);
        }
    }

    @Override
    public void onNext() {
        // Exits with 0 whether the label reads skip or finish, and logs the skip event in both
        // cases.
        getSetupWizardController().exitSetup(0);
        UserEventManager.sharedInstance().logEvent("standalone_onboarding_share_skip");
    }
}
