/*
 * Sends a set of email addresses to social/friendships/match_contacts and keeps the matching
 * users, returned under "users", as Friend objects. The factory copies each email into a JSON
 * array under "emails". The public constructor also allows any body and URL.
 */
package com.obladex.prometheus.api.request.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Friend;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsMatchRequest extends PrometheusJsonObjectRequest<ContactsMatchRequest> {
    @Expose
    @SerializedName("users")
    public List<Friend> friends;

    /**
     * Because the input is a HashSet, duplicates are already gone and the array order follows the
     * set's iteration order, not insertion order. An empty set sends an empty array, and a null
     * set throws NullPointerException at iterator().
     */
    public static ContactsMatchRequest buildContactsMatchRequest(HashSet<String> emails, RequestListener<ContactsMatchRequest> listener){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            Iterator<String> iterator = emails.iterator();
            while(iterator.hasNext()){
                array.put(iterator.next());
            }
            jsonObject.put("emails", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ContactsMatchRequest(jsonObject, "social/friendships/match_contacts", null, listener);
    }

    public ContactsMatchRequest(JSONObject jsonBody, String url,
                                     Properties paramProperties, RequestListener<ContactsMatchRequest> listener) {
        super(jsonBody, url, paramProperties, listener);
    }

    @Override
    protected void buildResult(Object parseResult) {
        friends = ((ContactsMatchRequest) parseResult).friends;
    }
}
