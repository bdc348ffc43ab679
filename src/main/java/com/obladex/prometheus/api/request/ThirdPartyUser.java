/*
 * Serializable holder for a link to an outside account. It keeps an int source type and the user
 * id in that source, read and written under the source and source_user_id JSON keys through plain
 * getters and setters.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThirdPartyUser implements Serializable {


    /**
     * the type of third party
     */
    @Expose
    @SerializedName("source")
    private int source;

    /**
     * the user id in third party
     */
    @Expose
    @SerializedName("source_user_id")
    private String sourceUserId;


    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }
}
