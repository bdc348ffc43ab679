package com.obladex.prometheus.api.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The error body of the server, sent instead of "meta": the HTTP status (or a finer one such as
 * 4011 for a wrong or expired password), the server's error code, a message for the user and one
 * for developers.
 */
public class ErrorMessage {

    @Expose
    @SerializedName("status")
    public int status;

    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("developerMessage")
    public String developerMessage;

    @Expose
    @SerializedName("passwordExpire")
    public boolean passwordExpire;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    public boolean isPasswordExpire() {
        return passwordExpire;
    }
}
