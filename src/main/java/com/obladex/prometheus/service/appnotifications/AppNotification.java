/*
 * Holds one app's notification setting: its package name, on/off flag, colour and sequence. Gson
 * reads and writes it through the annotated fields, and Android passes it between components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the fields in the same order, with
 * the boolean sent as a single byte.
 */
package com.obladex.prometheus.service.appnotifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;


public class AppNotification implements Parcelable {
    public static final Creator<AppNotification> CREATOR;
    @Expose
    @SerializedName("packageName")
    public String packageName;
    @Expose
    @SerializedName("enabled")
    public boolean enabled;
    @Expose
    @SerializedName("color")
    public int color;
    @Expose
    @SerializedName("sequence")
    public int sequence;

    /**
     * Copies every setting except packageName, so the target keeps its own package identity.
     */
    public void copyFrom(AppNotification other) {
        this.enabled = other.enabled;
        this.color = other.color;
        this.sequence = other.sequence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.packageName);
        out.writeByte((byte)(this.enabled ? 1:0));
        out.writeInt(this.color);
        out.writeInt(this.sequence);
    }

    public AppNotification() {
    }

    public AppNotification(String name, boolean enabled, int color, int sequence) {
        this.packageName = name;
        this.enabled = enabled;
        this.color = color;
        this.sequence = sequence;
    }

    /**
     * Default for a newly seen package: enabled, colour 0, sequence 0.
     */
    public static AppNotification createForPackage(String name) {
        AppNotification rst = new AppNotification();
        rst.packageName = name;
        rst.enabled = true;
        rst.color = 0;
        rst.sequence = 0;
        return rst;
    }

    public AppNotification(AppNotification other) {
        this.packageName = other.packageName;
        this.enabled = other.enabled;
        this.color = other.color;
        this.sequence = other.sequence;
    }

    /**
     * Must read in exactly the order writeToParcel writes: string, byte, int, int. Any nonzero
     * byte counts as enabled.
     */
    public AppNotification(Parcel in) {
        this.packageName = in.readString();
        this.enabled = in.readByte() != 0;
        this.color = in.readInt();
        this.sequence = in.readInt();
    }

    static {
        CREATOR = new Parcelable.Creator<AppNotification>() {
            @Override
            public AppNotification createFromParcel(Parcel in) {
                return new AppNotification(in);
            }

            @Override
            public AppNotification[] newArray(int size) {
                return new AppNotification[size];
            }
        };
    }
}
