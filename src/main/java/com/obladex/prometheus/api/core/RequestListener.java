/*
 * Combines Volley's success and error callbacks into one listener type.
 */
package com.obladex.prometheus.api.core;

import com.android.volley.Response;

public interface RequestListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
