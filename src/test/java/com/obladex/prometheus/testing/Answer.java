package com.obladex.prometheus.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.RequestListener;

/** Collects one answer of a request to the server stand-in, delivered on the main looper. */
public class Answer<T> implements RequestListener<T> {
    public T response;
    public VolleyError error;

    @Override
    public void onResponse(T response) {
        this.response = response;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.error = error;
    }

    /** Idles the main looper, with short sleeps for the server, until the answer has come. */
    public Answer<T> await() throws InterruptedException {
        for (int i = 0; i < 500 && response == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return this;
    }
}
