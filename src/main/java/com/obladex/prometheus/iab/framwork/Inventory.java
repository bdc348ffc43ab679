package com.obladex.prometheus.iab.framwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents all the necessary information about a user's In-App Billing
 * purchase status.
 * Details known, sales already made etc.
 *
 */
public class Inventory {
    /**
     * Both maps are keyed by product id, so adding a detail or purchase whose id is already
     * present replaces the earlier entry.
     */
    Map<String, ProductDetail> mSkuMap = new HashMap<>();
    Map<String, PurchasedInfo> mPurchaseMap = new HashMap<>();

    /**
     * Package-private, so only code in this package creates and fills an inventory.
     */
    Inventory() {
    }

    /**
     * Returns the listing details for an in-app product.
     */
    public ProductDetail getProductDetail(String sku) {
        return mSkuMap.get(sku);
    }

    /**
     * Returns purchase information for a given product, or null if
     * there is no purchase.
     */
    public PurchasedInfo getPurchasedInfo(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * Returns whether or not there exists a purchase of the given product.
     */
    public boolean hasPurchased(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    /**
     * Returns whether or not details about the given product are available.
     */
    public boolean hasProductDetail(String sku) {
        return mSkuMap.containsKey(sku);
    }

    /**
     * Erase a purchase (locally) from the inventory.
     */
    public void erasePurchasedInfo(String sku) {
        // Erasing an id that was never purchased leaves the map unchanged.
        if (mPurchaseMap.containsKey(sku)) {
            mPurchaseMap.remove(sku);
        }
    }

    /**
     * Returns a list of all owned product IDs.
     */
    List<String> getAllOwnedProducts() {
        // Returns a new list, so callers can change it without affecting the inventory. Its order
        // follows the hash map, not purchase order.
        return new ArrayList<>(mPurchaseMap.keySet());
    }

    /**
     * Item type must match exactly. Returns an empty list when nothing matches.
     */
    List<String> getAllOwnedProducts(String itemType) {
        List<String> result = new ArrayList<>();
        for (PurchasedInfo p : mPurchaseMap.values()) {
            if (p.getItemType().equals(itemType)) result.add(p.getProductId());
        }
        return result;
    }

    List<PurchasedInfo> getAllPurchasedInfo() {
        return new ArrayList<>(mPurchaseMap.values());
    }

    void addProductDetail(ProductDetail productDetail) {
        mSkuMap.put(productDetail.getProductId(), productDetail);
    }

    void addPurchasedInfo(PurchasedInfo purchasedInfo) {
        mPurchaseMap.put(purchasedInfo.getProductId(), purchasedInfo);
    }
}
