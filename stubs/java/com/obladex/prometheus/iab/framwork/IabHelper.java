// Stand-in for the store's in-app billing service (not rebuilt here). It lists no product (so no
// price) and answers unpaid: nothing is owned and every purchase ends cancelled, unless a test has
// called setPaidForTest.
package com.obladex.prometheus.iab.framwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper {
    public static final String ITEM_TYPE_INAPP = "inapp";
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int IABHELPER_USER_CANCELLED = -1005;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryProductFinishedListener {
        void onQueryProductFinished(IabResult result, ProductDetail productDetails);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, PurchasedInfo info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(PurchasedInfo purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The token of a paid purchase; only a test sets it. Consuming the purchase clears it.
     */
    private static String sPaidToken;
    private static PurchasedInfo sOwned;

    public static void setPaidForTest(String purchaseToken) {
        sPaidToken = purchaseToken;
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(ok());
    }

    public void queryProductInfoAsync(String productId, QueryProductFinishedListener listener)
            throws IabAsyncInProgressException {
        // No store here lists the product: the query succeeds with no detail for it.
        listener.onQueryProductFinished(ok(), null);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus, QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        Inventory inventory = new Inventory();
        if (sOwned != null) {
            inventory.addPurchasedInfo(sOwned);
        }
        listener.onQueryInventoryFinished(ok(), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        if (sPaidToken == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, null), null);
            return;
        }
        sOwned = new PurchasedInfo(ITEM_TYPE_INAPP, sku, extraData, sPaidToken);
        listener.onIabPurchaseFinished(ok(), sOwned);
    }

    public boolean handleActivityResult(int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(PurchasedInfo purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        sOwned = null;
        sPaidToken = null;
        listener.onConsumeFinished(purchase, ok());
    }

    public void disposeWhenFinished() {
    }

    private static IabResult ok() {
        return new IabResult(BILLING_RESPONSE_RESULT_OK, null);
    }
}
