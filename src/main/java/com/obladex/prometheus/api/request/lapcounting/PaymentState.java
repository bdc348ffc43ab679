/*
 * Int constants for an order's payment state: NOT_PAY is 1, PAID is 2.
 */
package com.obladex.prometheus.api.request.lapcounting;

public class PaymentState {
	public static final int NOT_PAY = 1;
	public static final int PAID = 2;
}
