/*
 * Creates and updates orders through the V1 request base. buildCreateOrderRequest sends itemId and
 * itemType as a JSON body to orders, and buildUpdateOrderRequest sends receiveId and a platform
 * code to orders/{orderId} with the method switched to PUT. Both responses fill the same annotated
 * fields, which buildResult copies onto this request for the listener.
 */
package com.obladex.prometheus.api.request.lapcounting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusV1JsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRequest extends PrometheusV1JsonObjectRequest<OrderRequest> {

	@SerializedName("orderId")
	@Expose
	public String orderId;
	
	@SerializedName("userId")
	@Expose
	public String userId;
	
	@SerializedName("paymentState")
	@Expose
	public int paymentState;
	
	@SerializedName("itemType")
	@Expose
	public String itemType;
	
	@SerializedName("itemId")
	@Expose
	public String itemId;
	
	@SerializedName("platform")
	@Expose
	public int platform;
	
	@SerializedName("license")
	@Expose
	public String license;
	
	public OrderRequest(JSONObject jsonRequest, String urlPhrase,
            Properties parametersForGet, RequestListener<OrderRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }
	
	public static OrderRequest buildCreateOrderRequest(String itemId, int itemType, RequestListener<OrderRequest> listener){
		JSONObject payload = new JSONObject();
		try {
			payload.put("itemId", itemId);
			payload.put("itemType", itemType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new OrderRequest(payload, "orders",null, listener);
	}
	
	/**
	 * The receiptId argument is sent under the key receiveId, and platform is always sent as 2.
	 * Java string concatenation turns a null orderId into the path orders/null.
	 */
	public static OrderRequest buildUpdateOrderRequest(String orderId, String receiptId, RequestListener<OrderRequest> listener){
		JSONObject payload = new JSONObject();
		try {
			payload.put("receiveId", receiptId);
			payload.put("platform", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OrderRequest request =  new OrderRequest(payload, "orders/"+orderId,null, listener);
		// 2 is the PUT request method
		request.setMethod(2);
		return request;
	}
	
	@Override
	protected void buildResult(Object result) {
		// Copies all seven annotated fields; int fields such as paymentState and platform read 0
		// when the response omits them.
		OrderRequest res = (OrderRequest) result;
		this.orderId = res.orderId;
		this.userId = res.userId;
		this.paymentState = res.paymentState;
		this.itemType = res.itemType;
		this.itemId = res.itemId;
		this.platform = res.platform;
		this.license = res.license;
	}
}
