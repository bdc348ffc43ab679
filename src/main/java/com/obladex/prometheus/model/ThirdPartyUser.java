/*
 * Links a user to an account on an outside service, stored as an int source code and that
 * service's user id, mapped from JSON by Gson and Serializable.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;


public class ThirdPartyUser implements Serializable {
    @SerializedName("source")
    @Expose
    public int source;

    @SerializedName("source_user_id")
    @Expose
    public String sourceUserId;
    
    public int getSource() {
        return source;
    }
    
    public String getSourceUserId() {
        return sourceUserId;
    }
    
    public void setSource(int source) {
        this.source = source;
    }

    public void setSourceUserId(String userId) {
        this.sourceUserId = userId;
    }
}
