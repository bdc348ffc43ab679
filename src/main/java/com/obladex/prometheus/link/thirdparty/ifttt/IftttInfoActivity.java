/*
 * Presents an IFTTT setup screen. The screen has a button that opens the IFTTT app or its store
 * listing, and a two-page pager of tutorial steps that can each play a bundled video. Pressing
 * back does not leave immediately. It shows a blocking progress dialog and asks the server,
 * through ExternalApiClient, whether the IFTTT channel is enabled. It then reports the outcome and
 * the edit-mode flag through IftttActionEditor.deliverResult and finishes. onCreate must run
 * initViews before any back press, because checkIftttAccount depends on the dialog built there.
 */
package com.obladex.prometheus.link.thirdparty.ifttt;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.thirdparty.ExternalApiClient;
import com.obladex.prometheus.common.view.ViewPagerWithIndicator;
import com.obladex.prometheus.ui.BaseActionBarActivity;
import com.obladex.prometheus.ui.PlayVideoActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.DialogHelper;

public class IftttInfoActivity extends BaseActionBarActivity {

    /**
     * Read once from the launch intent in onCreate and handed unchanged to
     * IftttActionEditor.deliverResult when the screen closes, so the receiver can tell the create
     * flow from the edit flow.
     */
    public boolean isEditMode;

    /**
     * Built in initViews, shown when the account check starts and dismissed in both the success
     * and the error callback. It cannot be cancelled, so the user waits for one of those
     * callbacks.
     */
    public ProgressDialog progressDialog;

    public static final String EXTRA_IS_EDIT = "extra_is_edit";

    /**
     * Same as startEditIfttt except that it sets the edit flag to false.
     */
    public static void startCreateIfttt(Context context) {
        Intent intent = new Intent(context, IftttInfoActivity.class);
        intent.putExtra(EXTRA_IS_EDIT, false);
        context.startActivity(intent);
    }

    public static void startEditIfttt(Context context) {
        Intent intent = new Intent(context, IftttInfoActivity.class);
        intent.putExtra(EXTRA_IS_EDIT, true);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ifttt_info);
        // If the extra is missing, the flag defaults to false and the screen behaves as the create
        // flow.
        isEditMode = getIntent().getBooleanExtra(EXTRA_IS_EDIT, false);
        // Must run before any back press can happen, since checkIftttAccount calls show() on the
        // dialog created in initViews.
        initViews();
    }

    // Leaving the screen first checks whether the IFTTT account is connected
    @Override
    public void onBackPressed() {
        checkIftttAccount();
    }

    public final void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_if);
        setSupportActionBar(toolbar);

        findViewById(R.id.ifttt_info_open_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openIftttApp();
            }
        });

        // Each step pairs a title string, a description string and a raw video resource. Their
        // order in this list is the page order, so the channel step is page 0 and the recipe step
        // is page 1.
        List<VideoTutorialStep> items = new ArrayList<IftttInfoActivity.VideoTutorialStep>();
        items.add(new VideoTutorialStep(R.string.activity_if_video_tutorial_channel_text_view_step_name,
                R.string.activity_if_video_tutorial_channel_text_view_step_content,
                R.raw.android_button_ifttt_activate_channel));
        items.add(new VideoTutorialStep(R.string.activity_if_video_tutorial_recipes_text_view_step_name,
                R.string.activity_if_video_tutorial_recipes_text_view_step_content,
                R.raw.android_button_ifttt_add_recipe_triple_press));
        StepPagerAdapter adapter = new StepPagerAdapter(items);
        ViewPagerWithIndicator viewPager = (ViewPagerWithIndicator) findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one attached. With only two steps,
        // both pages stay created after the first layout.
        viewPager.setOffscreenPageLimit(2);
        // The dimension is read in pixels, passed through DensityUtil.convert and truncated to an
        // int margin.
        viewPager.setPageMargin((int)DensityUtil.convert(getResources().getDimension(R.dimen.ifttt_margin_view_pager)));

        // Only configured here, never shown. checkIftttAccount shows it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_message));
        // Together with the next line, neither the back key nor an outside tap can close it, so
        // only the request callbacks dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Tries three targets in order. It first uses the installed app's launch intent, which is null
     * when the package is absent. Next it tries the store app's market-scheme page. If no activity
     * handles that scheme, ActivityNotFoundException is thrown and it falls back to the store's
     * web page.
     */
    public final void openIftttApp() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.ifttt.ifttt");
        if (launchIntent != null) {
            startActivity(launchIntent);
        } else {
            try {
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=com.ifttt.ifttt"));
                startActivity(playStoreIntent);
            } catch (ActivityNotFoundException exception) {
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=com.ifttt.ifttt"));
                startActivity(playStoreIntent);
            }
        }
    }

    /**
     * Runs as the back-press handler, so the screen stays open until the request answers. A
     * connected account ends with success. Both a disconnected account and a network error show
     * the same dialog with a single OK button, and confirming it ends with failure.
     */
    public final void checkIftttAccount() {
        progressDialog.show();
        ExternalApiClient.verifyIftttEnableChannel(PrometheusApi.getInstance().getAuthorization(),
                           new RequestListener<IftttRequest>() {

            @Override
            public void onResponse(IftttRequest response) {
                progressDialog.dismiss();
                // The connect flag in the response decides the outcome. False means the user still
                // needs to create or link an IFTTT account.
                if (!response.connect) {
                    DialogHelper.showDialog(
                            R.string.activity_if_dialog_create_if_account_header,
                            R.string.activity_if_dialog_create_if_account_content,
                            new String[] { getString(android.R.string.ok), },
                            false,
                            new DialogHelper.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    setResultAndFinish(false);
                                }
                            });
                } else {
                    setResultAndFinish(true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                DialogHelper.showDialog(
                        R.string.activity_if_dialog_create_if_account_header,
                        R.string.activity_if_dialog_create_if_account_content,
                        new String[] { getString(android.R.string.ok), },
                        false,
                        new DialogHelper.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                setResultAndFinish(false);
                            }
                        });
            }
        });
    }

    /**
     * Delivers the result before finish(), so the receiver gets the outcome together with the mode
     * this screen was started in.
     */
    public final void setResultAndFinish(boolean isSuccess) {
        IftttActionEditor.deliverResult(isSuccess, isEditMode);
        finish();
    }

    /**
     * Plain holder of three resource ids: two string resources for the text and one raw resource
     * for the video.
     */
    public static class VideoTutorialStep {

        public int stepName;
        public int stepDescription;
        public int videoResId;

        public VideoTutorialStep(int stepName, int stepDescription, int videoResId) {
            super();
            this.stepName = stepName;
            this.stepDescription = stepDescription;
            this.videoResId = videoResId;
        }
    }

    /**
     * A non-static inner class, because its pages need the activity for the context,
     * getPackageName and startActivity.
     */
    public class StepPagerAdapter extends ViewPagerWithIndicator.PagerAdapter {

        public List<VideoTutorialStep> items;

        public StepPagerAdapter(List<VideoTutorialStep> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager asks only for positions from 0 to getCount() - 1, so this lookup stays
            // within the list.
            VideoTutorialStep item = items.get(position);

            View view = LayoutInflater.from(IftttInfoActivity.this.getContext()).inflate(R.layout.item_video_tutorial, container, false);
            TextView stepNameTextView = (TextView)view.findViewById(R.id.step_name);
            TextView stepDescriptionTextView = (TextView)view.findViewById(R.id.step_description);

            stepNameTextView.setText(item.stepName);
            stepDescriptionTextView.setText(item.stepDescription);
            ImageView videoPlay = (ImageView)view.findViewById(R.id.step_tutorial_video_play);
            // The step is stored on the view as its tag, so the click handler reads the video id
            // from the clicked view.
            videoPlay.setTag(item);
            videoPlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VideoTutorialStep tag = (VideoTutorialStep)v.getTag();
                    String url = "android.resource://" + getPackageName() + "/" + tag.videoResId;
                    startActivity(PlayVideoActivity.createIntent(IftttInfoActivity.this.getContext(), url));
                }
            });

            // The adapter attaches the page itself and returns the view as the page key.
            // destroyItem and isViewFromObject both rely on the key being that same view.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View)object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity comparison is enough because instantiateItem returns the page view
            // itself as its key.
            return view == object;
        }

    }
}
