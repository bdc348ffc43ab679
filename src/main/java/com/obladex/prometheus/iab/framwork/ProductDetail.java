package com.obladex.prometheus.iab.framwork;

/**
 * The store's listing of one in-app product.
 */
public class ProductDetail {
    private final String mProductId;
    private final String mPrice;

    public ProductDetail(String productId, String price) {
        mProductId = productId;
        mPrice = price;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getPrice() {
        return mPrice;
    }

    @Override
    public String toString() {
        return "ProductDetail:" + mProductId + " " + mPrice;
    }
}
