package com.obladex.prometheus.iab.framwork;

import unnamed.BillingResult;

/**
 * The result of one in-app billing operation, as IabHelper reports it.
 */
public class IabResult extends BillingResult {
    public IabResult(int responseCode, String message) {
        super(responseCode, message);
    }

    public boolean isCanceled() {
        return isUserCanceled();
    }
}
