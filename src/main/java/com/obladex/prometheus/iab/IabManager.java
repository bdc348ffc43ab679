package com.obladex.prometheus.iab;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.lapcounting.GetLicenseRequest;
import com.obladex.prometheus.api.request.lapcounting.OrderRequest;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.common.utils.ConvertUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.iab.framwork.IabHelper;
import com.obladex.prometheus.iab.framwork.IabResult;
import com.obladex.prometheus.iab.framwork.Inventory;
import com.obladex.prometheus.iab.framwork.ProductDetail;
import com.obladex.prometheus.iab.framwork.PurchasedInfo;
import com.obladex.prometheus.model.FeatureLicense;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.LapCountingManager;
import com.obladex.prometheus.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * <p>
 * A singleton level in app billing manager.
 * in app billing involves GooglePlay, shine server and device, their work flow is as below:
 * 1. app create order from current setting, e.g. that is product id,
 * shine server will return a server order id if succeed, this is the basic info for following work flow.
 * 2. query product info, this is optional
 * 3. query purchased info func, with product id
 * 4. start purchase with product id
 * 5. notify shine server with server order id and purchased info from GooglePlay
 * 6. if shine server returns a license, send consume message to GooglePlay, otherwise, purchased product can not purchase again
 * 7. after consuming, app updates license to device
 */
public class IabManager {
    private static final int RC_REQUEST = 10001; // request code of the purchase flow

    /**
     * Local codes that getErrorMessage maps to user-facing strings.
     */
    private static final int ERROR_CODE_UNEXPECTED = 1;
    private static final int ERROR_CODE_DEVICE_INVALID = 2;
    private static final int ERROR_CODE_BILLING_UNAVAILABLE = 3;

    /**
     * Per-transaction state, written by startPurchase and the create-order response.
     */
    String mServerOrderId;
    String mProductId;

    // static
    final static String TAG = IabManager.class.getSimpleName();
    /**
     * Static, so the helper, callback and activity are shared by every caller of the singleton.
     */
    static IabHelper mIabHelper;
    static IabCallback mIabCallback;
    private static Activity mActivity;
    /**
     * Set only by the base IabCallback.onStart() and cleared only by destroy(). While it is true,
     * startPurchase and tryRestoreLicenseIfExist return at once without firing any callback.
     */
    private static boolean mIsProcessing = false; // mutex manager, only one purchase transaction at same time.
    /**
     * Set in queryPurchasedData and cleared only by destroy(). A second inventory query in the
     * same transaction returns without a callback.
     */
    private static boolean mIsPurchasing = false; // mutex manager, purchased data is queried only once per transaction
    private String mPayload; // use for validate transaction

    private static volatile IabManager sInstance; // must be volatile
    public static synchronized IabManager getInstance() {
        if (sInstance == null) {
            synchronized (IabManager.class) {
                if(sInstance == null) {
                    sInstance = new IabManager();
                }
            }
        }
        return sInstance;
    }

    private IabManager() {}

    /**
     * used for check if google play app on this phone
     */
    public boolean isIabServiceAvailable(@NonNull Context context) {
        boolean isIabAvailable = false;

        final PackageManager packageManager = context.getPackageManager();
        // Checks whether the Play Store package has a service that answers the billing bind
        // intent.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        List<ResolveInfo> list = packageManager.queryIntentServices(intent, 0);
        // A null or empty result means billing is unavailable.
        if (list != null && list.size() != 0) {
            isIabAvailable = true;
        }
        MLog.d(TAG, "isIabServiceAvailable: " + isIabAvailable);

        return isIabAvailable;
    }

    /**
     * when user login app after factory resetting watch,
     * lap counting has to check license on server first.
     */
    public void tryRestoreLicenseIfExist(@NonNull final Activity activity, @NonNull final String sn, final boolean isSilenceMode, @NonNull final IabCallback iabCallback) {
        // check is previous transaction is not finished, if so, don't do it again
        if (mIsProcessing) {
            return;
        }

        mActivity = activity;
        mIabCallback = iabCallback;
        // The base onStart sets mIsProcessing, so it must run before the async request. Otherwise
        // a second call could start while this one is pending.
        mIabCallback.onStart();

        // 1. get license from server first
        APIClient.LicenseApi.getLicense(sn, new RequestListener<GetLicenseRequest>() {
            @Override
            public void onResponse(GetLicenseRequest response) {
                if (response != null) {
                    for (FeatureLicense license : response.features) {
                        // Only the first license matching both the item type and this serial
                        // number is used.
                        if (1 == license.itemType && // item type is device
                                license.itemId.equals(sn)) { // item id = device sn
                            MLog.d(TAG, "device:" + sn + ", found license on server: " + license.license);
                            // Silence mode is passed through, so a failed write during restore
                            // follows the caller's choice about showing the retry dialog.
                            setLapCountingLicense(license.license, isSilenceMode);

                            // The restore transaction now ends through the device write's
                            // callback, not onNoLicenseFound.
                            return;
                        }
                    }

                    // not found, tell user this situation
                    if (mIabCallback != null) {
                        mIabCallback.onNoLicenseFound();
                    }
                } else {
                    if (mIabCallback != null) {
                        mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                    }
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both branches report the same unexpected error, so any failure of the license
                // lookup ends the restore.
                ShineRequestError err = (ShineRequestError) error;
                if (err != null && err.errorMessage != null) {
                    MLog.i(TAG, "error, msg=" + error.getMessage());

                    // only need to checkout license from server, so no need to handle server error
                    if (mIabCallback != null) {
                        mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                    }
                } else {
                    if (mIabCallback != null) {
                        mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                    }
                }
            }
        });
    }
    /**************************************** start purchase flow ***********************************************/
    public void queryProductInfo(@NonNull Activity activity, final String productId, @NonNull IabCallback iabCallback) {
        mIabCallback = iabCallback;

        // bind iab service first if not bound yet
        if (mIabHelper == null) {
            MLog.d(TAG, "service is not bind, bind service first...");
            // The helper is created lazily and shared by the product query and the purchase flow.
            // destroy() disposes it, so each new transaction sets it up again.
            mIabHelper = new IabHelper(activity, PrometheusConfig.googlePlayPublicKey);

            mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    MLog.d(TAG, "iab setup finished, message: " + result.getMessage());

                    if (result.isSuccess()) {
                        MLog.d(TAG, "service bind succeed, query product info...");
                        queryProductInfoInternal(productId);
                    } else {
                        if (result.isBillingUnavailable()) {
                            if (mIabCallback != null) {
                                mIabCallback.onIabUnsupported(getErrorMessage(ERROR_CODE_BILLING_UNAVAILABLE));
                            }
                        } else {
                            // Only on this path is the helper dropped, so the next call runs setup
                            // again. The base onIabUnsupported also calls destroy(), which
                            // disposes and clears it in both cases.
                            mIabHelper = null;

                            if (mIabCallback != null) {
                                mIabCallback.onIabUnsupported(getErrorMessage(ERROR_CODE_UNEXPECTED));
                            }
                        }
                    }
                }
            });
        } else {
            queryProductInfoInternal(productId);
        }
    }

    /**
     * Expects mIabHelper to be already set up.
     */
    void queryProductInfoInternal(@NonNull String productId) {
        try {
            MLog.d(TAG, "start query product info...");
            // The helper runs one async operation at a time. A query made while another is running
            // is reported as an unexpected error.
            mIabHelper.queryProductInfoAsync(productId, new IabHelper.QueryProductFinishedListener() {
                @Override
                public void onQueryProductFinished(IabResult result, ProductDetail productDetails) {
                    if (result.isSuccess()) {
                        MLog.d(TAG, "onQueryProductFinished, product detail:" + productDetails);

                        if (mIabCallback != null) {
                            mIabCallback.onProductQueryFinished(productDetails);
                        }
                    } else {
                        MLog.d(TAG, "onQueryProductFinished unexpected error occurred");

                        if (mIabCallback != null) {
                            mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                        }
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e){
            //Some other async operation in progress
            if (mIabCallback != null) {
                mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order of the flow: create server order, bind if needed, query inventory, then purchase or
     * reuse an owned item, update the order, consume, and write the license to the device.
     */
    public void startPurchase(String sn, int licensableFeatureType, @NonNull final String productId, @NonNull final Activity activity, @NonNull final IabCallback iabCallback) {
        // check is previous transaction is not finished, if so, don't do it again.
        if (mIsProcessing) {
            return;
        }

        mProductId = productId;
        mActivity = activity;
        mIabCallback = iabCallback;
        // A fresh random payload is made for each purchase. It is sent with the purchase flow and
        // compared in verifyDeveloperPayload.
        mPayload = String.valueOf(UUID.randomUUID());

        mIabCallback.onStart();

        // 2. create server order first
        APIClient.LicenseApi.createOrder(sn, licensableFeatureType, new RequestListener<OrderRequest>() {
            @Override
            public void onResponse(OrderRequest response) {
                if (response != null) {
                    // The order id must be stored before the inventory query, because both
                    // server-update paths read mServerOrderId.
                    mServerOrderId = response.orderId;
                    startQueryPurchasedData();
                } else {
                    MLog.d(TAG, "create order onResponse unexpected error occurred");

                    if (mIabCallback != null) {
                        mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ShineRequestError err = (ShineRequestError) error;
                if (err != null && err.errorMessage != null) {
                    // These codes end the transaction as already purchased rather than as an
                    // error. Every other code gets the generic message, except the device-invalid
                    // code below.
                    if (err.errorMessage.getCode() == 2801 || err.errorMessage.getCode() == 2902) { // already purchased
                        if (mIabCallback != null) {
                            mIabCallback.onProductAlreadyPurchasedOnServer();
                        }
                    } else if (err.errorMessage.getCode() == 2803) { // device invalid
                        if (mIabCallback != null) {
                            mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_DEVICE_INVALID));
                        }
                    } else {
                        if (mIabCallback != null) {
                            mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                        }
                    }

                    MLog.d(TAG, "create order error occurred: " + err.errorMessage.getMessage());
                } else {
                    MLog.d(TAG, "create order onErrorResponse unexpected error occurred");

                    if (mIabCallback != null) {
                        mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                    }
                }
            }
        });
    }

    /**************************************** after iab service bind ***********************************************/
    /**
     * start query iab data, only get paid product data
     */
    void startQueryPurchasedData() {
        if (mIabHelper == null) {
            MLog.d(TAG, "service is not bind, bind service first...");
            // Uses the activity stored by startPurchase or tryRestoreLicenseIfExist.
            mIabHelper = new IabHelper(mActivity, PrometheusConfig.googlePlayPublicKey);

            mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    MLog.d(TAG, "iab setup finished, message: " + result.getMessage());

                    if (result.isSuccess()) {
                        MLog.d(TAG, "service bind succeed, query purchased data...");
                        // mProductId was stored by startPurchase before the server order was
                        // created.
                        queryPurchasedData(mProductId);
                    } else {
                        if (result.isBillingUnavailable()) {
                            if (mIabCallback != null) {
                                mIabCallback.onIabUnsupported(getErrorMessage(ERROR_CODE_BILLING_UNAVAILABLE));
                            }
                        } else {
                            // Same rule as the setup in queryProductInfo: only a non-billing
                            // failure clears the helper here.
                            mIabHelper = null;

                            if (mIabCallback != null) {
                                mIabCallback.onIabUnsupported(getErrorMessage(ERROR_CODE_UNEXPECTED));
                            }
                        }
                    }
                }
            });
        } else {
            MLog.d(TAG, "service is already bind, query purchased data...");
            queryPurchasedData(mProductId);
        }
    }

    /**
     * query whether contains the specific product id or not, pass specific product id
     */
    void queryPurchasedData(String itemSKU) {
        // check is previous transaction is not finished, if so, don't do it again
        if (mIsPurchasing) {
            return;
        }

        mProductId = itemSKU;
        // Set before the async call so a re-entry during the query returns early.
        mIsPurchasing = true;

        try {
            // check if user already purchased paid product
            List<String> skuList = new ArrayList<>();
            skuList.add(itemSKU);
            mIabHelper.queryInventoryAsync(true, skuList, null, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    MLog.d(TAG, "Query inventory finished!");

                    if (result.isFailure()) {
                        if (mIabCallback != null) {
                            mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                        }

                        return;
                    }

                    MLog.d(TAG, "Query inventory was successful.");

                    // Check if user already owns paid product
                    PurchasedInfo purchasedInfo = inventory.getPurchasedInfo(mProductId);
                    if (purchasedInfo != null) { // purchased already
                        // if paid product is already purchased, we do not purchase again.
                        MLog.d(TAG, "user already owned this product: " + purchasedInfo + ", start update order...");

                        // 3.1  notify our server that I owned the specific product.
                        updateOrderOnServer(mServerOrderId, purchasedInfo);
                    } else {// not purchased yet
                        MLog.d(TAG, "user is not owned the product, start purchase...");

                        // if paid product isn't purchased, we need purchase product first
                        startPurchaseProduct();
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            if (mIabCallback != null) {
                mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
            }
        }
    }

    /**
     * purchase product by specific product id
     */
    void startPurchaseProduct() {
        try {
            // launch purchase flow
            mIabHelper.launchPurchaseFlow(mActivity, mProductId, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, PurchasedInfo purchaseInfo) {
                    MLog.d(TAG, "purchase finished called back, purchaseInfo: " + purchaseInfo);

                    // if user already purchase, we are direct sync, not start purchase again.
                    if (result.isItemAlreadyOwned()) {
                        MLog.d(TAG, "purchase failed, item already owned when purchasing, shouldn't happen...");

                        if (purchaseInfo == null) {
                            if (mIabCallback != null) {
                                mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                            }
                        } else {
                            updateOrderOnServer(mServerOrderId, purchaseInfo);
                        }

                        return;
                    }

                    // 1. user cancel purchase case
                    if (result.isCanceled()) {
                        if (mIabCallback != null) {
                            mIabCallback.onPurchaseCanceled();
                        }
                        return;
                    }

                    // 2. other failed case
                    if (result.isFailure()) {
                        MLog.d(TAG, "purchase failed, reason:"  + result.getMessage());

                        if (mIabCallback != null) {
                            mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                        }
                        return;
                    }

                    // 3. verify payload failed case
                    if (!verifyDeveloperPayload(purchaseInfo)) {
                        MLog.d(TAG, "purchase failed, payload verify failed");

                        if (mIabCallback != null) {
                            mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                        }
                        return;
                    }

                    // 4. successful case, compare product if exactly matched
                    if (purchaseInfo.getProductId().equals(mProductId)) {
                        // notify our server that you owned the specific product.
                        updateOrderOnServer(mServerOrderId, purchaseInfo);
                    }
                }
            }, mPayload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            //Some other async operation in progress
            MLog.d(TAG, e.getMessage());

            if (mIabCallback != null) {
                mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
            }
        }
    }

    /**************************************** deal with result ***********************************************/
    /**
     * whether the request code belongs to the purchase flow
     */
    public boolean isIabRequestCode(int requestCode) {
        return RC_REQUEST == requestCode;
    }

    /**
     * Callback for when a purchase is finished
     */
    public void handleActivityResult(int resultCode, @NonNull Intent data) {
        // Pass on the activity result to iabHelper for complete handling
        if(mIsProcessing) { // only when mIsProcessing equals true
            mIabHelper.handleActivityResult(resultCode, data);
        }
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(@NonNull PurchasedInfo p) {
        String payload = p.getDeveloperPayload();

        // Fails when either side is empty or they differ. A purchase made outside this
        // transaction, with another payload, is rejected.
        if (!TextUtils.isEmpty(mPayload)
                && !TextUtils.isEmpty(payload)
                && mPayload.equals(payload)) {
            return true;
        }

        return false;
    }

    /**
     * update order on server with the purchase token from google play
     */
    void updateOrderOnServer(@NonNull String orderId, @NonNull PurchasedInfo purchaseInfo) {
        // 1. update error if purchase info is null
        if (purchaseInfo == null) {
            mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));

            return;
        }

        // 2. update order
        final String receiveId = purchaseInfo.getToken();

        // Lets the UI show syncing before the server round trip. The base implementation does not
        // end the transaction.
        mIabCallback.onStartSyncing();
        APIClient.LicenseApi.updateOrder(orderId, receiveId, new RequestListener<OrderRequest>() {
            @Override
            public void onResponse(OrderRequest response) {
                if (response != null) {
                    boolean isUpdateSucceed = false;
                    // paymentState == 2 means payment success
                    if (!TextUtils.isEmpty(response.license) && response.paymentState == 2) {
                        isUpdateSucceed = true; // succeed
                    }

                    if (isUpdateSucceed) {
                        MLog.d(TAG, "update order succeed, get license: " + response.license + ", start set lap counting license...");

                        // 3. consume product and set lap counting license
                        consumeProduct(purchaseInfo, response.license);
                    } else {
                        MLog.d(TAG, "onResponse, no license found, unexpected...");

                        if (mIabCallback != null) {
                            mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                        }
                    }
                } else {
                    if (mIabCallback != null) {
                        mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ShineRequestError err = (ShineRequestError) error;
                if (err != null && err.errorMessage != null) {
                    // Every server code here leads to the same unexpected-error callback. Only the
                    // branches differ.
                    if (err.errorMessage.getCode() == 2802) {
                        if (mIabCallback != null) {
                            mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                        }
                    } else if (err.errorMessage.getCode() == 2804) {
                        if (mIabCallback != null) {
                            mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                        }
                    } else {
                        if (mIabCallback != null) {
                            mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                        }
                    }

                    MLog.d(TAG, "update order error occurred: " + err.errorMessage.getMessage());
                } else {
                    if (mIabCallback != null) {
                        mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                    }
                }
            }
        });
    }

    /**
     * 3. Consume product, so that user can purchase again
     */
    static void consumeProduct(PurchasedInfo purchaseInfo, String license) {
        try {
            // consume product
            mIabHelper.consumeAsync(purchaseInfo, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(PurchasedInfo purhcase, IabResult result) {
                    MLog.d(TAG, "Consumption finished. Purchase: " + purhcase + ", result: " + result);

                    if (result.isSuccess()) {
                        MLog.d(TAG, "Consumption successful.");

                        // after consuming, apply skin and set license to device
                        SkinManager.getInstance(PrometheusApplication.getContext()).applySkin(14);

                        setLapCountingLicense(license, false);
                    } else {
                        MLog.d(TAG, "Consumption failed.");

                        if (mIabCallback != null) {
                            mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
                        }
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            MLog.d(TAG, "Consumption failed, exception: " + e);

            if (mIabCallback != null) {
                mIabCallback.onIabErrorOccurred(getErrorMessage(ERROR_CODE_UNEXPECTED));
            }
        }
    }

    /**
     * 4. After consume item, set license to device
     * pop up a retry dialog for user when set license fails and not in silence mode
     */
    static void setLapCountingLicense(final String license, final boolean isSilenceMode) {
        MLog.d(TAG, "start set lap counting license to device");

        Device device = DeviceManager.getInstance().getCurrentDevice();
        // reset license apply state to pending, if set license succeed, then change state.
        MLog.d(TAG, "store license apply state as pending");
        // Pending is stored before the write starts. A failed or abandoned write therefore leaves
        // the state as pending.
        LapCountingManager.getInstance().setLicenseStateAsPending(device.getSerialNumber());

        // set license to device.
        MLog.d(TAG, "start set lap counting license to device");
        boolean isStarted = CommunicateManager.getInstance().setLapCountingLicense(device, ConvertUtils.stringToBytes(license), new Communicator.CommunicationResultCallback() {
            @Override
            public void onResult(int code) {
                MLog.i(TAG, "set lap counting license syncing, success=" + (code == 0)  + ", code=" + code);

                // Only 0 counts as success. Any other code goes to the retry or failure path.
                if (code == 0) {
                    MLog.d(TAG, "set license succeed!");

                    // if set license successful show purchase finish dialog
                    if (mIabCallback != null) {
                        mIabCallback.onComplete();
                    }
                } else {
                    MLog.d(TAG, "set license failed, tell user to retry...");

                    // ask user to retry unless in silence mode
                    if (!isSilenceMode) {
                        DialogDisplayer.displaySystemAlertDialog(
                                mActivity.getString(R.string.alert_oops),
                                mActivity.getString(R.string.sync_try_again_license),
                                mActivity.getString(R.string.alert_sync_now),
                                mActivity.getString(R.string.alert_sync_later),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // A retry marks the state as pending again and starts
                                            // a new write. Each further failure can open another
                                            // dialog.
                                            setLapCountingLicense(license, isSilenceMode);
                                        } else {
                                            if (mIabCallback != null) {
                                                mIabCallback.onLicenseSyncFailed();
                                            }
                                        }
                                    }
                                });
                    } else {
                        if (mIabCallback != null) {
                            mIabCallback.onLicenseSyncFailed();
                        }
                    }
                }
            }
        });

        // if start set lap counting license to device failed, directly trigger failed callback
        if (!isStarted) {
            MLog.d(TAG, "set lap counting license syncing is not started, call failed back");

            if (mIabCallback != null) {
                mIabCallback.onLicenseSyncFailed();
            }
        } else {
            MLog.d(TAG, "set lap counting license syncing is started...");
        }
    }

    // get friendly error message by error code
    static String getErrorMessage(int errorCode) {
        // Codes not listed below return an empty string.
        String errorMessage = "";

        switch (errorCode) {
            case ERROR_CODE_UNEXPECTED:
                errorMessage = PrometheusApplication.getContext().getString(R.string.error_unexpected);
                break;
            case ERROR_CODE_DEVICE_INVALID:
                errorMessage = PrometheusApplication.getContext().getString(R.string.lap_counting_device_invalid);
                break;
            case ERROR_CODE_BILLING_UNAVAILABLE:
                errorMessage = PrometheusApplication.getContext().getString(R.string.iab_not_supported_google_play_error);
                break;
        }

        return errorMessage;
    }

    /**
     * Resets both mutex flags so the next transaction can start. It leaves the callback and
     * activity in place; releaseStaticReference clears those.
     */
    static void destroy() {
        if (mIabHelper != null) {
            MLog.d(TAG, "destroy...");
            mIabHelper.disposeWhenFinished();
            mIabHelper = null;
        }

        mIsProcessing = false;
        mIsPurchasing = false;
    }

    /**
     * Drops the static callback and activity so they are not held after the caller is gone.
     * Callbacks checked for null then become no-ops.
     */
    public void releaseStaticReference() {
        mIabCallback = null;
        mActivity = null;
    }

    /**
     * callback to listen result of iab.
     */
    public static class IabCallback {
        public void onStart() {
            mIsProcessing = true; // set mutex as true, that means one iab call to be processed
        }

        /**
         * called when purchase canceled
         */
        public void onPurchaseCanceled() {
            MLog.d(TAG, "purchase canceled");

            destroy();
        }

        /**
         * callback to tell user current device is not support billing
         */
        public void onIabUnsupported(String message) {
            // google play service not exists or not support
            MLog.d(TAG, "iab not supported, message:" + message);

            destroy();
        }

        /**
         * callback to tell user iab unexpected error occurred with detail error message
         * @param message: friendly error message
         */
        public void onIabErrorOccurred(String message) {
            MLog.d(TAG, "iab error occurred, friendly error message: " + message);

            destroy();
        }

        /**
         * callback when product info query finished
         */
        public void onProductQueryFinished(ProductDetail productDetails) {
            MLog.d(TAG, "product query finished :" + productDetails);

            // A finished product query closes the transaction and disposes the helper, so a later
            // purchase binds the service again.
            destroy();
        }

        /**
         * callback when all purchase work flow finished, user can do something here, like show dialog to user
         */
        public void onComplete() {
            // Ends the transaction after the license is written to the device.
            destroy();
            MLog.d(TAG, "license sync succeed");
        }

        /**
         * notify user into sync state.
         */
        public void onStartSyncing() {
            MLog.d(TAG, "start sync...");
        }

        /**
         * notify user in restore license case, no license found on the server
         */
        public void onNoLicenseFound() {
            destroy();

            MLog.d(TAG, "license not found on server!");
        }

        /**
         * notify user that license sync failed
         */
        public void onLicenseSyncFailed() {
            destroy();
            MLog.d(TAG, "license sync failed");
        }

        public void onProductAlreadyPurchasedOnServer() {
            destroy();
            MLog.d(TAG, "product already bought on sever");
        }
    }
}
