package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "meta" part of every server answer: code 1000 is success, any other code names the error
 * and message says it in words.
 */
public class MetaMessage {

    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("message")
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
