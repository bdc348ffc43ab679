/*
 * Maps a friend link to the friends table and to JSON, holding the other user's uid, profile
 * fields and a status code. The status constants run from not requested, through requested by
 * either side, to approved, ignored or rejected. Two reserved names mark built-in average users,
 * and isAverageUser and isMissFit compare a uid against them. getAvatar turns plain http links
 * into https when read.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;


@DatabaseTable(tableName = "friends")
public class Friend extends RequestableWithUpdate {
    public static final int STATUS_NOT_REQUESTED = 0;
    // I (my uid) requested other's (uid). I wait for other agree or reject.
    public static final int STATUS_REQUESTED_FROM_ME = 1;
    // Other (uid) requested me (my Uid). I wait for agree or reject
    public static final int STATUS_REQUESTED_TO_ME = 2;
    public static final int STATUS_APPROVED = 3;
    public static final int STATUS_IGNORED = 4;
    public static final int STATUS_REJECTED = 5;
    /**
     * These reserved names are compared with uid values, not with name, in isAverageUser and
     * isMissFit.
     */
    public static final String MISS_FIT_NAME = "Ms. Fit";
    public static final String MISTER_FIT_NAME = "Mr. Fit";
    public static final long serialVersionUID = -3586706175616608293L;
    @DatabaseField
    @SerializedName("uid")
    @Expose
    public String uid;
    @DatabaseField
    @SerializedName("name")
    @Expose
    public String name;
    @DatabaseField
    @SerializedName("handle")
    @Expose
    public String handle;
    @DatabaseField
    @SerializedName("avatar")
    @Expose
    public String avatar;
    @DatabaseField
    @SerializedName("status")
    @Expose
    public int status;
    @DatabaseField
    @SerializedName("create_at")
    @Expose
    public long createdAt;
    @DatabaseField
    @Expose
    @SerializedName("is_early_user")
    public boolean isEarlyUser;

    public Friend() {
    }

    public Friend(String uid, String name, String handle, String avatar, int status) {
        this.uid = uid;
        this.name = name;
        this.handle = handle;
        this.avatar = avatar;
        this.status = status;
    }

    /**
     * The isEalyUser parameter sets isEarlyUser; it is the only constructor that sets createdAt
     * and isEarlyUser.
     */
    public Friend(String uid, String name, String handle, String avatar, int status, long createdAt, boolean isEalyUser) {
        this.uid = uid;
        this.name = name;
        this.handle = handle;
        this.avatar = avatar;
        this.status = status;
        this.createdAt = createdAt;
        this.isEarlyUser = isEalyUser;
    }

    /**
     * Copies only uid and the profile fields; createdAt and isEarlyUser keep their defaults of 0
     * and false.
     */
    public Friend(Friend friend, int status) {
        this.uid = friend.getUid();
        this.name = friend.getName();
        this.handle = friend.getHandle();
        this.avatar = friend.getAvatar();
        this.status = status;
    }

    /**
     * Gives true for either reserved name, compared case-sensitively, and false for a null uid.
     */
    public static boolean isAverageUser(String uid) {
        return MISS_FIT_NAME.equals(uid) || MISTER_FIT_NAME.equals(uid);
    }

    public static boolean isMissFit(String uid) {
        return MISS_FIT_NAME.equals(uid);
    }

    public String getAvatar() {
        if ( this.avatar != null && !this.avatar.isEmpty())
        {
            // Replaces every occurrence of http:, not only the leading scheme; an https link has
            // no http: in it and is returned unchanged, as is a null or empty avatar.
            return this.avatar.replace("http:","https:");
        }
        return this.avatar;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getHandle() {
        return handle;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public boolean isEarlyUser() {
        return isEarlyUser;
    }

    /**
     * Source-retained marker with no members, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FriendStatus {

    }
}
