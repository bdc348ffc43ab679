/*
 * Shows the lap counting add-on for the device currently held by DeviceManager and lets the user
 * buy it. onCreate reads the expanded flag and the device, binds the views, fills the tips list
 * based on what the firmware supports, and asks IabManager for the store price to show on the buy
 * button. In the collapsed state, the first tap on the button animates the tips open. Once
 * expanded, a tap starts the purchase, and the two callback fields drive loading dialogs and close
 * the screen with an isPurchaseComplete extra. Billing results come back through onActivityResult,
 * which hands them to IabManager.
 */
package com.obladex.prometheus.ui.device.lapcounting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.common.widget.InstructionView;
import com.obladex.prometheus.common.widget.MaterialButton;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.iab.IabManager;
import com.obladex.prometheus.iab.framwork.ProductDetail;
import com.obladex.prometheus.service.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogHelper;
import unnamed.FontLoader;
import unnamed.LapCounter;
import unnamed.RemoteLogger;

public class LapCountingInfoActivity extends AppCompatActivity {

    private static final String TAG = LapCountingInfoActivity.class.getSimpleName();
    /**
     * Intent extra key: true opens with the tips visible and the button ready to buy, false opens
     * collapsed with the tips hidden.
     */
    private static final String EXTRA_EXPENDED = "is_expended";

    private Device device;
    private String serial;
    private String deviceName;

    /**
     * Set from the intent extra and set to true when the open animation ends; it decides whether a
     * button tap purchases or expands.
     */
    private boolean expended;
    /**
     * Holds a fixed string resource until the store product query returns, then the store's price
     * text.
     */
    private String defaultPrice;

    private TextView descriptionView;
    private InstructionView tipsView;
    private MaterialButton buyButton;


    /**
     * During the 400 ms open animation expended is still false, so a second tap in that time
     * starts another animation instead of a purchase.
     */
    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (expended) {
                // The purchase is tied to this device's serial number, and every stage is reported
                // to purchaseCallback.
                IabManager.getInstance().startPurchase(serial, 1, PrometheusConfig.iapProductIdLapCounting, LapCountingInfoActivity.this, purchaseCallback);
            } else {
                animateTipsIn();
            }
        }
    };

    /**
     * Every stage except onStart hides the loading dialog. Completion finishes the screen with
     * true and a failed license sync with false. Errors show an alert and keep the screen open,
     * and a cancel only hides the dialog.
     */
    private IabManager.IabCallback purchaseCallback = new IabManager.IabCallback() {

        @Override
        public void onStart() {
            super.onStart();
            DialogHelper.showLoading(R.string.loading_message, false);
        }

        @Override
        public void onStartSyncing() {
            super.onStartSyncing();
            DialogHelper.hideLoading();
            // The purchase dialog is hidden before the syncing one is shown, so only one loading
            // dialog is up at a time.
            DialogHelper.showLoading(R.string.syncing, false);
        }

        @Override
        public void onLicenseSyncFailed() {
            super.onLicenseSyncFailed();
            DialogHelper.hideLoading();
            finishWithResult(false);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            DialogHelper.hideLoading();
            finishWithResult(true);
        }

        @Override
        public void onProductAlreadyPurchasedOnServer() {
            super.onProductAlreadyPurchasedOnServer();
            DialogHelper.hideLoading();
            // If the server already records the product as bought, the license is restored instead
            // of buying again, and the outcome goes to productQueryCallback.
            IabManager.getInstance().tryRestoreLicenseIfExist(LapCountingInfoActivity.this, serial, false, productQueryCallback);
        }

        @Override
        public void onIabErrorOccurred(String message) {
            super.onIabErrorOccurred(message);
            DialogHelper.hideLoading();
            DialogHelper.showAlert(getString(R.string.alert_oops), message);
        }

        @Override
        public void onIabUnsupported(String message) {
            super.onIabUnsupported(message);
            DialogHelper.hideLoading();
            DialogHelper.showAlert(getString(R.string.alert_oops), message);
        }

        @Override
        public void onPurchaseCanceled() {
            super.onPurchaseCanceled();
            DialogHelper.hideLoading();
        }
    };

    /**
     * Handles the license restore started from purchaseCallback. It ends the screen the same way
     * on completion or sync failure, and shows a license-not-found dialog when nothing can be
     * restored.
     */
    private IabManager.IabCallback productQueryCallback = new IabManager.IabCallback() {

        @Override
        public void onStart() {
            super.onStart();
            DialogHelper.showLoading(R.string.loading_message);
        }

        @Override
        public void onLicenseSyncFailed() {
            super.onLicenseSyncFailed();
            DialogHelper.hideLoading();
            finishWithResult(false);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            DialogHelper.hideLoading();
            finishWithResult(true);
        }

        @Override
        public void onNoLicenseFound() {
            super.onNoLicenseFound();
            DialogHelper.hideLoading();
            DialogHelper.showLicenseNotFound();
        }

        @Override
        public void onIabErrorOccurred(String message) {
            super.onIabErrorOccurred(message);
            DialogHelper.hideLoading();
            DialogHelper.showAlert(getString(R.string.alert_oops), message);
        }

        @Override
        public void onIabUnsupported(String message) {
            super.onIabUnsupported(message);
            DialogHelper.hideLoading();
            // Here the button falls back to the fixed default price resource rather than
            // defaultPrice.
            buyButton.setText(getString(R.string.lap_counting_buy_now, getString(R.string.lap_counting_default_price)));
            DialogHelper.showAlert(getString(R.string.alert_oops), message);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        RemoteLogger.logDebug(TAG,
                "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
        // Only results for purchase requests are forwarded to IabManager; other request codes
        // are ignored.
        if (IabManager.getInstance().isIabRequestCode(requestCode)) {
            IabManager.getInstance().handleActivityResult(resultCode, data);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is requested only below Android O; on O and later the orientation is left as
        // declared elsewhere.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_lap_counting_info);
        // Order matters: readExtras sets device, deviceName, defaultPrice and expended, and
        // bindViews sets the views, and setupTips needs both. loadProductInfo runs last so its
        // price can overwrite the button text that setupTips set.
        readExtras();
        bindViews();
        setupTips();
        loadProductInfo();
    }

    /**
     * Builds an Intent that opens the screen collapsed, with tips hidden and a "what's this"
     * button.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LapCountingInfoActivity.class);
        intent.putExtra(EXTRA_EXPENDED, false);
        return intent;
    }

    /**
     * Builds an Intent that opens the screen already expanded, so the first tap starts the
     * purchase.
     */
    public static Intent createExpendedIntent(Context context) {
        Intent intent = new Intent(context, LapCountingInfoActivity.class);
        intent.putExtra(EXTRA_EXPENDED, true);
        return intent;
    }

    private void bindViews() {
        descriptionView = findViewById(R.id.lap_counting_desc);
        tipsView = findViewById(R.id.lap_counting_tips);
        buyButton = findViewById(R.id.button);
        buyButton.setOnClickListener(buyClickListener);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon acts exactly like the back key.
                onBackPressed();
            }
        });

        TextView title = findViewById(R.id.tv_title_lap);
        TextView poweredBy = findViewById(R.id.tv_lap_powered);

        FontLoader.setFontStyle(title, 0);
        FontLoader.setFontStyle(poweredBy, 1);
        FontLoader.setFontStyle(descriptionView, 1);
    }

    private void readExtras() {
        Intent intent = getIntent();
        expended = intent.getBooleanExtra(EXTRA_EXPENDED, false);
        // The device comes from DeviceManager, not from the intent. Its serial number is read at
        // once, so a current device must exist before this screen opens.
        device = DeviceManager.getInstance().getCurrentDevice();
        serial = device.getSerialNumber();
        deviceName = getString(device.getDeviceText());
        // This fallback price is shown until the store query supplies a real one.
        defaultPrice = getString(R.string.lap_counting_default_price);
    }

    private void loadProductInfo() {
        // The query is asynchronous; its result may arrive after setupTips has already set the
        // button text.
        IabManager.getInstance().queryProductInfo(this, PrometheusConfig.iapProductIdLapCounting, new IabManager.IabCallback() {
            @Override
            public void onProductQueryFinished(ProductDetail productInfo) {
                super.onProductQueryFinished(productInfo);
                // A null product leaves defaultPrice at the fallback string.
                if (productInfo != null) {
                    defaultPrice = productInfo.getPrice();
                    // When collapsed, the price is only stored; animateTipsIn's end handler puts
                    // it on the button later.
                    if (expended) {
                        buyButton.setText(getString(R.string.lap_counting_buy_now, defaultPrice));
                    }
                }
            }

            // Errors and unsupported billing are passed to the base callback only, so the button
            // keeps the fallback price.
            @Override
            public void onIabErrorOccurred(String message) {
                super.onIabErrorOccurred(message);
            }

            @Override
            public void onIabUnsupported(String message) {
                super.onIabUnsupported(message);
            }
        });
    }

    private void setupTips() {
        // The first tip is always shown and two more are added according to firmware support. For
        // example, firmware with tap-to-show but no countdown timer gives two entries.
        List<CharSequence> content = new ArrayList<>();
        content.add(getText(R.string.lap_counting_info_tips1_new));
        if (device.getFirmwareVersion().supportTapToShowLaps()) {
            content.add(getString(R.string.tap_to_show_laps, getString(device.getDeviceText())));
        }
        if (device.getFirmwareVersion().supportCountdownTimer()) {
            content.add(getText(R.string.countdown_timer_introduction));
        }
        // toArray fills the correctly sized array and returns it, so contentArray holds every tip
        // in list order.
        CharSequence[] contentArray = new CharSequence[content.size()];
        contentArray = content.toArray(contentArray);
        tipsView.setCharSequences(contentArray);

        descriptionView.setText(getString(R.string.lap_counting_purchase_tips_new, deviceName));
        if (expended) {
            tipsView.setVisibility(View.VISIBLE);
            buyButton.setText(getString(R.string.lap_counting_buy_now, defaultPrice));
        } else {
            tipsView.setVisibility(View.GONE);
            // In the collapsed state the button carries a "what's this" label instead of a price.
            buyButton.setText(R.string.whats_this);
        }
    }

    private void animateTipsIn() {
        final ViewGroup.LayoutParams params = tipsView.getLayoutParams();
        // The tips height grows from 0 to the dimension resource, converted to pixels, over 400
        // ms.
        ValueAnimator animator = ValueAnimator.ofInt(0, getResources().getDimensionPixelSize(R.dimen.lap_counting_info_tips_height));
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated height into the shared params and reapplies them
                // so the layout is measured again.
                params.height = (int)valueAnimator.getAnimatedValue();
                tipsView.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The panel is GONE in the collapsed state, so it must be made visible before the
                // height starts growing.
                tipsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Switching to the buy state only at the end means the purchase cannot start until
                // the panel is fully open.
                expended = true;
                buyButton.setText(getString(R.string.lap_counting_buy_now, defaultPrice));
            }
        });
        animator.start();
    }

    private void finishWithResult(boolean isComplete) {
        Intent intent = new Intent();
        intent.putExtra("isPurchaseComplete", isComplete);
        // RESULT_OK is returned for both outcomes; callers must read the isPurchaseComplete extra
        // to tell success from failure.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On every destroy, whether or not a purchase happened, LapCounter is told its modal
        // window was shown and IabManager drops its static reference.
        LapCounter.getInstance().setModalWindowShown(true);
        IabManager.getInstance().releaseStaticReference();
    }
}
