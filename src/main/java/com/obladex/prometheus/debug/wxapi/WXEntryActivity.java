/*
 * Debug-build entry activity that inherits all behaviour unchanged from the main wxapi
 * WXEntryActivity.
 */
package com.obladex.prometheus.debug.wxapi;

public class WXEntryActivity extends com.obladex.prometheus.wxapi.WXEntryActivity {
}
