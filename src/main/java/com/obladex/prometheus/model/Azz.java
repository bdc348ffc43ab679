package com.obladex.prometheus.model;

/**
 * The app's keys, as NativeLoader reads them from the JSON that the native library hands over.
 */
public class Azz {
    public String apiKey;
    public String appId;
    public String clientId;
    public String billingKey;
    public String wechatAppId;
    public String wechatUserName;
}
