/*
 * Drives a license purchase for a connected device. createOrder registers an order on the server,
 * connect binds the billing helper, and queryInventory either resumes an owned purchase or starts
 * a new one. updateOrder trades the purchase token for a license, consumePurchase consumes the
 * purchase, and setLicenseToDevice writes the license. verifyLicense takes a shorter path: it
 * fetches an existing license and writes it directly. The listener, current activity and billing
 * helper are static and shared with LicenseSetCallback and RetryDialogListener, while the active
 * and queryPending flags block a second flow until reset clears them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.algorithm.NativeLoader;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.iab.framwork.PurchasedInfo;
import com.obladex.prometheus.model.FeatureLicense;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Purchase manager Singleton, used to control the process of the in app
 * purchase.
 */
public class PurchaseManager {
    /**
     * Log tag used for every message here and in LicenseSetCallback.
     */
    public static final String TAG = "xb2";
    /**
     * Request code handed to the purchase flow; isPurchaseRequest matches activity results against
     * it.
     */
    private static final int IAP_REQUEST = 10001;

    public static volatile PurchaseManager instance = null;

    /**
     * Reply handlers check this for null, since clearReferences can clear it while a request is
     * still outstanding.
     */
    public static PurchaseCallback listener;
    public static Activity currentActivity;
    /**
     * Created on the first bind and kept until reset disposes it. A setup failure other than
     * billing-unavailable nulls it, so the next bind builds a new one.
     */
    public static BillingHelper billingService;

    /**
     * orderId is filled in from the server's reply in createOrder. payload is a random UUID sent
     * with the purchase and later checked by verifyPayload. productId is the item to query and
     * buy.
     */
    public String orderId;
    public String payload;
    public String productId;

    /**
     * active is set by the default PurchaseCallback.onReady and cleared by reset. While it is
     * true, createOrder and verifyLicense return at once and handleActivityResult forwards
     * results. queryPending allows only one inventory query until reset.
     */
    public static boolean active = false;
    public static boolean queryPending = false;

    /**
     * Returns the singleton instance, creating it on first use.
     *
     * @return the instance of this singleton object.
     */
    public static PurchaseManager getInstance() {
        // Returns the lazily created instance. Only orderId, payload and productId live on the
        // instance; the other state is static.
        synchronized (PurchaseManager.class) {
            if (null == instance) {
                synchronized (PurchaseManager.class) {
                    if (null == instance) {
                        instance = new PurchaseManager();
                    }
                }
            }
            return instance;
        }
    }

    public void queryInventory(final String productId) {
        // The flag is not cleared when the query finishes, so later calls are ignored until reset.
        if (queryPending) {
            return;
        }
        this.productId = productId;

        queryPending = true;
        try {
            List<String> productIdList = new ArrayList<String>();
            productIdList.add(productId);

            final BillingHelper.InventoryListener mGotInventoryListener = new BillingHelper.InventoryListener() {
                @Override
                public void onInventoryQueried(BillingResult result, Inventory inventory) {
                    RemoteLogger.logInfo(TAG, "Query inventory finished!");
                    final boolean resultFailed = result.isFailure();

                    // Is it a failure?
                    if (resultFailed) {
                        if (null != listener) listener.onError(getErrorMessage(1));
                        return;
                    }
                    {
                        RemoteLogger.logInfo(TAG, "Query inventory was successful.");

                        // Looks up the product stored in the field rather than the argument. An
                        // owned purchase is sent to updateOrder instead of being bought again.
                        PurchasedInfo info = inventory.getPurchase(PurchaseManager.this.productId);
                        if (null != info) {
                            RemoteLogger.logInfo(TAG, "user already owned this product: " + info + ", start update order...");
                            updateOrder(PurchaseManager.this.orderId, info);
                        } else {
                            RemoteLogger.logInfo(TAG, "user is not owned the product, start purchase...");
                            startPurchase();
                        }
                    }
                }
            };
            billingService.queryInventoryAsync(true, productIdList, null, mGotInventoryListener);

        } catch (BillingHelper.BillingException ex) {
            if (null != listener) listener.onError(getErrorMessage(1));
        }
    }

    /**
     * Bind the IAB service
     */
    public void connect() {
        if (billingService == null) {
            RemoteLogger.logInfo(TAG, "service is not bind, bind service first...");
            // Relies on currentActivity, which createOrder sets before the order reply leads here.
            billingService = new BillingHelper(currentActivity, NativeLoader.getInstance().getConfig().billingKey);
            billingService.startSetup(new BillingHelper.SetupFinishedListener() {
                @Override
                public void onSetupFinished(BillingResult result) {
                    RemoteLogger.logInfo(TAG, "iab setup finished, message: " + result.getMessage());
                    if (result.isSuccess()) {
                        RemoteLogger.logInfo(TAG, "service bind succeed, query purchased data...");
                        queryInventory(PurchaseManager.this.productId);
                    } else {
                        // When billing is unavailable, the helper is kept and the user is told
                        // that Google Play billing is unsupported. Any other failure discards the
                        // helper so that the next call rebuilds it.
                        if (result.isBillingUnavailable()) {
                            if (null != listener)
                                listener.onNotSupported(getErrorMessage(3));
                        } else {
                            billingService = null;
                            if (null != listener)
                                listener.onNotSupported(getErrorMessage(1));
                        }
                    }
                }
            });
        } else {
            RemoteLogger.logInfo(TAG, "service is already bind, query purchased data...");
            queryInventory(PurchaseManager.this.productId);
        }
    }

    /**
     * True when at least one service answers the Google Play billing bind intent within the Play
     * Store package; a null or empty list gives false.
     */
    public boolean isIabServiceAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(
                "com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        List<ResolveInfo> list = packageManager.queryIntentServices(intent, 0);
        boolean ret = list != null && !list.isEmpty();
        RemoteLogger.logInfo(TAG, "isIabServiceAvailable: " + ret);
        return ret;
    }

    /**
     * Looks up a license for the given serial number on the server and, if one
     * is found, sets it to the device.
     */
    public void verifyLicense(final Activity activity, final String serialNumber, final boolean skipRetryDialog, PurchaseCallback purchaseCallback) {
        // Ignored while another flow is active; otherwise the default onReady below marks the flow
        // active.
        if (active) {
            return;
        }
        currentActivity = activity;
        listener = purchaseCallback;

        listener.onReady();
        SyncRequests.instance.getDeviceLicense(serialNumber, new ResponseListener<DeviceLicenseRequest>() {
            @Override
            public void onResponse(DeviceLicenseRequest response) {
                if (response != null) {
                    // Only a license with item type 1 whose item id equals the serial number is
                    // used. The first match is written with the caller's retry choice and ends the
                    // search.
                    for (FeatureLicense license : response.licenses) {
                        if (1 == license.itemType &&
                                license.itemId.equals(serialNumber)) {
                            RemoteLogger.logInfo(TAG, "device:" + serialNumber + ", found license on server: " + license.license);
                            setLicenseToDevice(license.license, skipRetryDialog);
                            // done
                            return;
                        }
                    }
                    if (null != listener) listener.onLicenseNotFound();
                } else {
                    if (null != listener) listener.onError(getErrorMessage(1));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Both branches report the generic error message; only the second one logs the
                // error's text.
                MetaMessageError metaError = (MetaMessageError) error;
                if (metaError == null || metaError.errorMessage == null) {
                    if (null != listener) listener.onError(getErrorMessage(1));
                } else {
                    RemoteLogger.logDebug(TAG, "error, msg=" + error.getMessage());

                    if (null != listener) listener.onError(getErrorMessage(1));
                }
            }
        });
    }

    public void startPurchase() {
        try {
            // The payload from createOrder travels with the purchase and must come back unchanged
            // for verifyPayload to accept it.
            billingService.launchPurchaseFlow(currentActivity, productId, IAP_REQUEST, new BillingHelper.PurchaseFinishedListener() {
                @Override
                public void onPurchaseFinished(BillingResult result, PurchasedInfo info) {
                    RemoteLogger.logInfo(TAG, "purchase finished called back, purchaseInfo: " + info);
                    // An already-owned result still leads to an order update whenever purchase
                    // info comes back.
                    if (result.isItemAlreadyOwned()) {
                        RemoteLogger.logInfo(TAG, "purchase failed, item already owned when purchasing, shouldn't happen...");
                        if (info == null) {
                            if (null != listener) listener.onError(getErrorMessage(1));
                        } else {
                            updateOrder(orderId, info);
                        }

                    } else if (result.isUserCanceled()) {
                        if (null != listener) listener.onPurchaseCanceled();
                    } else if (result.isFailure()) {
                        RemoteLogger.logInfo(TAG, "purchase failed, reason:" + result.getMessage());
                        if (null != listener) listener.onError(getErrorMessage(1));
                    } else {
                        if (!verifyPayload(info)) {
                            RemoteLogger.logInfo(TAG, "purchase failed, payload verify failed");
                            if (null != listener) listener.onError(getErrorMessage(1));
                        } else {
                            // A verified purchase goes on to updateOrder only when its product id
                            // equals the requested one.
                            if (info.getProductId().equals(productId)) {
                                updateOrder(orderId, info);
                            }
                        }
                    }
                }
            }, payload);
        } catch (BillingHelper.BillingException ex) {
            RemoteLogger.logInfo(TAG, ex.getMessage());

            if (listener != null) listener.onError(getErrorMessage(1));
        }
    }

    /**
     * Maps an error type (1 unexpected, 2 wrong device, 3 Google Play billing
     * not supported) to a user facing message.
     */
    public static String getErrorMessage(int type) {
        // Any other type yields an empty string.
        switch (type) {
            case 1:
                return PrometheusApplication.getAppContext().getString(R.string.error_unexpected);
            case 2:
                return PrometheusApplication.getAppContext().getString(R.string.lap_counting_device_invalid);
            case 3:
                return PrometheusApplication.getAppContext().getString(R.string.iab_not_supported_google_play_error);
            default:
                break;
        }
        return "";
    }

    /**
     * Binds with the given activity rather than currentActivity and does not check active. Once
     * bound it only asks for product details, and the default onProductQueried then calls reset,
     * which disposes the helper.
     */
    public void connectAndQueryProduct(final Activity activity, final String productId, PurchaseCallback purchaseCallback) {
        listener = purchaseCallback;
        if (billingService == null) {
            RemoteLogger.logInfo(TAG, "service is not bind, bind service first...");
            billingService = new BillingHelper(activity, NativeLoader.getInstance().getConfig().billingKey);
            billingService.startSetup(new BillingHelper.SetupFinishedListener() {
                @Override
                public void onSetupFinished(BillingResult result) {
                    RemoteLogger.logInfo(TAG, "iab setup finished, message: " + result.getMessage());
                    if (result.isSuccess()) {
                        RemoteLogger.logInfo(TAG, "service bind succeed, query product info...");
                        queryProductInfo(productId);
                    } else {
                        if (result.isBillingUnavailable()) {
                            if (null != listener)
                                listener.onNotSupported(getErrorMessage(3));
                        } else {
                            billingService = null;
                            if (null != listener)
                                listener.onNotSupported(getErrorMessage(1));
                        }
                    }
                }
            });
        } else {
            queryProductInfo(productId);
        }
    }

    /**
     * Billing errors reach the listener as the generic message, while a NullPointerException is
     * only printed.
     */
    public void queryProductInfo(String productId) {
        try {
            RemoteLogger.logInfo(TAG, "start query product info...");
            final BillingHelper.ProductQueryListener productQueryListener = new
                    BillingHelper.ProductQueryListener() {
                        @Override
                        public void onQueryProductFinished(BillingResult result, ProductDetails detail) {
                            if (result.isSuccess()) {
                                RemoteLogger.logInfo(TAG, "onQueryProductFinished, product detail:" + detail);
                                if (listener != null) {
                                    listener.onProductQueried(detail);
                                }
                            } else {
                                RemoteLogger.logInfo(TAG, "onQueryProductFinished unexpected error occurred");
                                if (null != listener) {
                                    listener.onError(getErrorMessage(1));
                                }
                            }
                        }
                    };
            billingService.queryProductDetails(productId, productQueryListener);
        } catch (BillingHelper.BillingException e) {
            if (null != listener) listener.onError(getErrorMessage(1));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void createOrder(String serialNumber, int licenseType, String productId, Activity activity, PurchaseCallback purchaseCallback) {
        if (active) {
            return;
        }
        this.productId = productId;
        currentActivity = activity;
        listener = purchaseCallback;
        // A fresh UUID for each order; verifyPayload later requires the purchase to carry this
        // same string.
        payload = String.valueOf(UUID.randomUUID());// for purchase

        // The default onReady sets active, so a repeat call is ignored until reset.
        listener.onReady();
        SyncRequests.instance.createLicenseOrder(serialNumber, licenseType, new ResponseListener<LicenseOrder>() {
            @Override
            public void onResponse(LicenseOrder response) {
                if (response != null) {
                    // The order id is kept for updateOrder, then billing is bound and the
                    // inventory checked.
                    PurchaseManager.this.orderId = response.orderId;
                    connect();
                } else {
                    RemoteLogger.logInfo(TAG, "create order onResponse unexpected error occurred");
                    if (null != listener) listener.onError(getErrorMessage(1));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                MetaMessageError metaError = (MetaMessageError) error;
                if (metaError != null && metaError.errorMessage != null) {
                    // Server codes 2801 and 2902 are reported as already purchased, and 2803 as
                    // the wrong-device message. Any other code gets the generic error.
                    if (metaError.errorMessage.getCode() == 2801
                            || metaError.errorMessage.getCode() == 2902) {
                        if (null != listener) listener.onAlreadyPurchased();
                    } else if (metaError.errorMessage.getCode() == 2803) {
                        if (null != listener) listener.onError(getErrorMessage(2));
                    } else {
                        if (null != listener) listener.onError(getErrorMessage(1));
                    }
                    RemoteLogger.logInfo(TAG, "create order error occurred: " +
                            metaError.errorMessage.getMessage());
                } else {
                    RemoteLogger.logInfo(TAG, "create order onErrorResponse unexpected error occurred");
                    if (null != listener) listener.onError(getErrorMessage(1));
                }
            }
        });
    }

    public void handleActivityResult(int requestCode, Intent data) {
        if (active) {
            // Results reach the billing helper only while a flow is active.
            billingService.handleActivityResult(requestCode, data);
        }
    }

    public boolean verifyPayload(PurchasedInfo purchasedInfo) {
        String currentPayload = purchasedInfo.getDeveloperPayload();
        // Both strings must be non-empty and equal, so a null or empty payload on either side
        // never verifies.
        return !TextUtils.isEmpty(payload) && !TextUtils.isEmpty(currentPayload) && payload.equals(currentPayload);
    }

    /**
     * Reached from the inventory query with the stored order id, or from the purchase flow. It
     * sends the purchase token to the server. Only a reply with status 2 and a non-empty license
     * moves on to consuming the purchase, and consumption comes before the license is written.
     */
    public void updateOrder(String orderId, final PurchasedInfo purchasedInfo) {
        if (purchasedInfo == null) {
            listener.onError(getErrorMessage(1));
            return;
        }
        String purchaseToken = purchasedInfo.getPurchaseToken();
        listener.onSyncStarted();
        SyncRequests.instance.updateLicenseOrder(orderId, purchaseToken, new ResponseListener<LicenseOrder>() {
            @Override
            public void onResponse(LicenseOrder response) {
                if (response != null) {
                    if (!TextUtils.isEmpty(response.license) && response.status == 2) {
                        RemoteLogger.logInfo(TAG, "update order succeed, get license: " + response.license + ", start set lap counting license...");
                        // consume purchase first
                        consumePurchase(purchasedInfo, response.license);
                    } else {
                        RemoteLogger.logInfo(TAG, "onResponse, no license found, unexpected...");

                        if (null != listener) {
                            listener.onError(getErrorMessage(1));
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onError(getErrorMessage(1));
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                MetaMessageError metaError = (MetaMessageError) error;
                if (metaError != null && metaError.errorMessage != null) {
                    // Every branch reports the same generic message; the server's message is only
                    // logged.
                    if (metaError.errorMessage.getCode() == 2802) {
                        if (null != listener) listener.onError(getErrorMessage(1));

                    } else if (metaError.errorMessage.getCode() == 2804) {
                        if (null != listener) listener.onError(getErrorMessage(1));
                    } else {
                        if (null != listener) listener.onError(getErrorMessage(1));
                    }
                    RemoteLogger.logInfo(TAG, "update order error occurred: " + metaError.errorMessage.getMessage());
                } else {
                    if (null != listener) listener.onError(getErrorMessage(1));
                }
            }
        });
    }

    /**
     * Consumption must succeed before the license is written. On success, skin 14 is applied and
     * the license goes to the device with the retry dialog enabled.
     */
    public static void consumePurchase(PurchasedInfo info, final String license) {
        try {
            final BillingHelper.ConsumeFinishedListener mConsumeFinishedListener = new
                    BillingHelper.ConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(PurchasedInfo purchase, BillingResult result) {
                            RemoteLogger.logInfo(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

                            if (result.isSuccess()) {
                                RemoteLogger.logInfo(TAG, "Consumption successful.");
                                SkinManager.getInstance(PrometheusApplication.getAppContext()).applySkin(14);
                                setLicenseToDevice(license, false);
                            } else {
                                RemoteLogger.logInfo(TAG, "Consumption failed.");
                                if (null != listener) listener.onError(getErrorMessage(1));
                            }

                        }
                    };
            billingService.consume(info, mConsumeFinishedListener);
        } catch (BillingHelper.BillingException ex) {
            RemoteLogger.logInfo(TAG, "Consumption failed, exception: " + ex);
            if (listener != null) listener.onError(getErrorMessage(1));
        }
    }

    /**
     * Needs a connected device, whose serial is marked active in LapCounter before the write
     * starts. The license string is converted with hexToBytes, and the result arrives later in a
     * LicenseSetCallback. If showDeviceDialog returns false, the listener gets onSyncFailed at
     * once.
     */
    public static void setLicenseToDevice(String license, final boolean skipRetryDialog) {
        RemoteLogger.logInfo(TAG, "start set lap counting license to device");
        DeviceProfile deviceProfile = DeviceManager.getInstance().getConnectedDevice();
        RemoteLogger.logInfo(TAG, "store license apply state as pending");
        LapCounter.getInstance().markActive(deviceProfile.getSerialNumber());
        RemoteLogger.logInfo(TAG, "start set lap counting license to device");
        if (!SyncManager.getInstance().showDeviceDialog(deviceProfile,
                TimeZoneUtils.hexToBytes(license), new LicenseSetCallback(skipRetryDialog, license))) {
            RemoteLogger.logInfo(TAG, "set lap counting license syncing is not started, call failed back");
            if (null != listener) listener.onSyncFailed();
        } else {
            RemoteLogger.logInfo(TAG, "set lap counting license syncing is started...");
        }
    }

    /**
     * Drops the listener and activity but leaves the flags and billing helper as they are.
     */
    public void clearReferences() {
        if (listener != null) {
            listener = null;
        }
        if (currentActivity != null) {
            currentActivity = null;
        }
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setActive(boolean active) {
        return PurchaseManager.active = active;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Disposes and drops the billing helper and clears both flags, so the next flow binds again
     * from scratch.
     */
    public static void reset() {
        if (billingService != null) {
            RemoteLogger.logInfo(TAG, "destroy...");
            billingService.dispose();
            billingService = null;
        }
        active = false;
        queryPending = false;
    }


    public boolean isPurchaseRequest(int requestCode) {
        return IAP_REQUEST == requestCode;
    }

    /**
     * callback of the purchase process.
     */
    public static class PurchaseCallback {
        /**
         * Every default end-of-flow method here calls reset; a subclass that overrides one without
         * calling super keeps the flags and the helper.
         */
        public void onError(String errorMessage) {
            RemoteLogger.logInfo(TAG, "iab error occurred, friendly error message: " + errorMessage);
            reset();
        }

        public void onNotSupported(String errorMessage) {
            RemoteLogger.logInfo(TAG, "iab not supported, message:" + errorMessage);
            reset();
        }

        public void onLicenseNotFound() {
            reset();
            RemoteLogger.logInfo(TAG, "license not found on server!");
        }

        public void onAlreadyPurchased() {
            reset();
            RemoteLogger.logInfo(TAG, "product already bought on sever");
        }

        public void onPurchaseCanceled() {
            RemoteLogger.logInfo(TAG, "purchase canceled");
            reset();
        }

        /**
         * Called at the start of createOrder and verifyLicense; this is where active gets set.
         */
        public void onReady() {
            setActive(true);
        }

        /**
         * Only logs, so the flow stays active through the server and device steps.
         */
        public void onSyncStarted() {
            RemoteLogger.logInfo(TAG, "start sync...");
        }

        public void onProductQueried(ProductDetails detail) {
            RemoteLogger.logInfo(TAG, "product query finished :" + detail);
            reset();
        }

        public void onSyncFailed() {
            reset();
            RemoteLogger.logInfo(TAG, "license sync failed");
        }

        public void onSyncSucceeded() {
            reset();
            RemoteLogger.logInfo(TAG, "license sync succeed");
        }
    }
}
