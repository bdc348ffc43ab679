// Stand-in for the Zendesk support SDK's configuration (a help-desk service that can't be had
// here): it keeps what the app hands it, and files support requests in memory.
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.request.CustomField;

import java.util.ArrayList;
import java.util.List;

public enum ZendeskConfig {
    INSTANCE;

    private String url;
    private List<CustomField> customFields = new ArrayList<>();
    private AnonymousIdentity identity;
    private final List<String[]> requests = new ArrayList<>();

    public void init(Context context, String url, String applicationId, String oauthClientId) {
        this.url = url;
    }

    public boolean isInitialized() {
        return url != null;
    }

    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = customFields;
    }

    public List<CustomField> getCustomFields() {
        return customFields;
    }

    public void setIdentity(AnonymousIdentity identity) {
        this.identity = identity;
    }

    public AnonymousIdentity getIdentity() {
        return identity;
    }

    /** Files a support request under the current identity; returns its id. */
    public synchronized String submitRequest(String subject, String description) {
        String email = identity != null ? identity.getEmail() : null;
        requests.add(new String[] {email, subject, description});
        return String.valueOf(requests.size());
    }

    public synchronized List<String[]> getRequests() {
        return new ArrayList<>(requests);
    }
}
