/*
 * Keeps a user's public profile both as an OrmLite row in social_profile and as a Gson-mapped JSON
 * object. It extends RequestableWithUpdate, whose inherited updatedAt is appended to the avatar
 * URL. Privacy is stored in one encoding and shown in the inverse one; displayedPrivacy and
 * getPrivacyValueFromDisplayedValue convert between the two. Statistics is saved as a serialized
 * column and has no Gson annotations.
 */
package com.obladex.prometheus.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;


@DatabaseTable(tableName = "social_profile")
public class SocialProfile extends RequestableWithUpdate {
    @DatabaseField
    @SerializedName("createdAt")
    @Expose
    public long createdAt;

    @DatabaseField
    @SerializedName("handle")
    @Expose
    public String handle;

    @DatabaseField
    @SerializedName("handleLower")
    @Expose
    public String handleLower;

    @DatabaseField
    @SerializedName("name")
    @Expose
    public String name;

    @DatabaseField
    @SerializedName("avatar")
    @Expose
    public String avatar;

    @DatabaseField
    @SerializedName("cover")
    @Expose
    public String cover;

    /**
     * Defaults to stored value 1, which displayedPrivacy shows as 0.
     */
    @DatabaseField
    @SerializedName("privacy")
    @Expose
    public int privacy = 1;

    @DatabaseField
    @SerializedName("isEarlyUser")
    @Expose
    public boolean isEarlyUser;
    
    @DatabaseField
    @SerializedName("promotionCode")
    @Expose
    public String promotionCode;
    
    /**
     * Saved with Java serialization. Rows stay readable only while Statistics remains Serializable
     * and keeps its serialVersionUID.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public Statistics statistics;
    
    public static final String MISTER_FIT_HANDLE = "misterfit";
    public static final String MISS_FIT_HANDLE = "missfit";

    /**
     * Stored 1 is shown as 0. Every other stored value, such as 0 or 2, is shown as 1.
     */
    public int displayedPrivacy() {
        if (privacy == 1) {
            return 0;
        }
        else {
            return 1;
        }
    }
    
    /**
     * Converts a displayed choice back for storage: displayed 1 stores 0, anything else stores 1.
     * A round trip from stored 1 gives displayed 0, then stored 1 again.
     */
    public static int getPrivacyValueFromDisplayedValue(int displayedValue) {
        if (displayedValue == 1) {
            return 0;
        }
        else {
            return 1;
        }
    }   
    
    /**
     * Returns null for a null or empty avatar. Otherwise it appends a session parameter holding
     * updatedAt, so the URL changes whenever updatedAt does.
     */
    public String getAvatar() {
        if (TextUtils.isEmpty(avatar)) {
            return null;
        }
        else {
            StringBuilder sb = new StringBuilder(avatar);
            // Picks the separator by whether a query string already exists. With updatedAt 123,
            // "a.png" becomes "a.png?session=123" and "a.png?x=1" becomes "a.png?x=1&session=123".
            if (avatar.indexOf("?") >= 0) {
                sb.append("&session=");
                sb.append(updatedAt);
            }
            else {
                sb.append("?session=");
                sb.append(updatedAt);
            }
            return sb.toString();
        }
    }

    public String getCover() {
        return cover;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getHandle() {
        return handle;
    }
    
    public String getHandleLower() {
        return handleLower;
    }
    

    public String getName() {
        return name;
    }

    public int getPrivacy() {
        return privacy;
    }

    public String getPromotionCode() {
        return promotionCode;
    }
    
    public Statistics getStatistics() {
        return statistics;        
    }

    /**
     * Checks only for null, so an empty handle still counts as present.
     */
    public boolean hasHandle() {
        return handle != null;
    }

    public boolean isEarlyUser() {
        return isEarlyUser;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
    
    public void setEarlyUser(boolean isEarlyUser) {
        this.isEarlyUser = isEarlyUser;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }
    
    public void setHandleLower(String handleLower) {
        this.handleLower = handleLower;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public static final long serialVersionUID = -2081432374059411543L;
}
