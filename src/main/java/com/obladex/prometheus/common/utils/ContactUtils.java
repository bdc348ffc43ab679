package com.obladex.prometheus.common.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Look-ups in the phone's contacts.
 */
public class ContactUtils {

    /** The id of the first contact with this display name, or 0. */
    public static long getContactId(Context context, String displayName) {
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID},
                ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{displayName}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (SecurityException e) {
            MLog.w("ContactUtils", "no permission to read contacts", e);
        }
        return 0;
    }

    /** The contact's thumbnail photo bytes, or null. */
    public static byte[] loadPhotoData(Context context, long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        try (Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getBlob(0);
            }
        } catch (SecurityException e) {
            MLog.w("ContactUtils", "no permission to read contacts", e);
        }
        return null;
    }

    /** The display name of the contact that owns this phone number, or null. */
    public static String getDisplayName(Context context, String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            MLog.w("ContactUtils", "phone look-up failed", e);
        }
        return null;
    }
}
