package com.obladex.prometheus.model;

import java.io.Serializable;

import unnamed.SerializationOptions;
import unnamed.SerializedName;

/**
 * Pairs a source code with the user's id on that source, serialized as source and source_user_id.
 */
public class ThirdPartyUser implements Serializable {
    @SerializedName("source")
    @SerializationOptions
    public int source;

    @SerializedName("source_user_id")
    @SerializationOptions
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
