package com.obladex.prometheus.iab.framwork;

/**
 * One purchase the store reports: the product, its type, the payload the app sent with the
 * purchase, and the token the server checks the order with.
 */
public class PurchasedInfo {
    private final String mItemType;
    private final String mProductId;
    private final String mDeveloperPayload;
    private final String mToken;

    public PurchasedInfo(String itemType, String productId, String developerPayload, String token) {
        mItemType = itemType;
        mProductId = productId;
        mDeveloperPayload = developerPayload;
        mToken = token;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getPurchaseToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "PurchasedInfo(type:" + mItemType + "):" + mProductId;
    }
}
