/*
 * Parcelable holder of a contact's name and numeric id, where -1 marks a contact with no id; the
 * Parcel constructor reads the name and then the id, in the order writeToParcel writes them.
 */
package com.obladex.prometheus.service.appnotifications;

import android.os.Parcel;
import android.os.Parcelable;

public class Contact implements Parcelable {
    public static final Creator<Contact> CREATOR;
    public String name;
    public int contactId;

    /**
     * Copies only contactId; the name stays as it was.
     */
    public void copyFrom(Contact other) {
        this.contactId = other.contactId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.name);
        out.writeInt(this.contactId);
    }

    /**
     * The id stays -1 until one is assigned.
     */
    public Contact() {
        this.contactId = -1;
    }

    public Contact(Contact other) {
        this.contactId = -1;
        this.name = other.name;
        this.contactId = other.contactId;
    }

    public Contact(Parcel in) {
        this.contactId = -1;
        this.name = in.readString();
        this.contactId = in.readInt();
    }

    static {
        CREATOR = new Parcelable.Creator<Contact>() {
            @Override
            public Contact createFromParcel(Parcel in) {
                return new Contact(in);
            }

            @Override
            public Contact[] newArray(int size) {
                return new Contact[size];
            }
        };
    }
}
