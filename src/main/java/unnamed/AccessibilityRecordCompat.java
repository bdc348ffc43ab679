/*
 * Wraps a platform AccessibilityRecord and forwards its setters to it, with equality and hashing
 * following the wrapped record. The static setters take a bare AccessibilityRecord and skip the
 * call on API levels that lack the platform method, so callers can use them on any level.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public class AccessibilityRecordCompat {

    /**
     * Wrapped record. equals and hashCode accept it being null, but the instance setters
     * dereference it.
     */
    public final AccessibilityRecord mRecord;

    @Deprecated
    public AccessibilityRecordCompat(Object record) {
        // The cast throws ClassCastException for anything that is not an AccessibilityRecord. A
        // null argument passes through and leaves mRecord null.
        this.mRecord = ((AccessibilityRecord) record);
    }

    @Deprecated
    public static AccessibilityRecordCompat obtain() {
        // Takes a record from the platform's pool rather than constructing one.
        AccessibilityRecord accessibilityRecord = AccessibilityRecord.obtain();
        return new AccessibilityRecordCompat(accessibilityRecord);
    }

    @Deprecated
    public void setItemCount(int itemCount) {
        mRecord.setItemCount(itemCount);
    }

    @Deprecated
    public void setToIndex(int toIndex) {
        mRecord.setToIndex(toIndex);
    }

    @Deprecated
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class check, so a subclass instance never equals a plain wrapper, even around the
        // same record.
        if (AccessibilityRecordCompat.class != obj.getClass())
            return false;
        AccessibilityRecordCompat other = (AccessibilityRecordCompat) obj;
        if (mRecord == null) {
            if (other.mRecord != null)
                return false;
        } else if (!mRecord.equals(other.mRecord))
            return false;
        return true;
    }

    @Deprecated
    @Override
    public int hashCode() {
        int result = 0;
        // A null record hashes to 0, which matches equals treating two null-wrapping instances as
        // equal.
        if (mRecord != null) result = mRecord.hashCode();
        return result;
    }

    public static void setSource(AccessibilityRecord record, View source, int virtualDescendantId) {
        // Below API 16 the call is skipped silently.
        if (Build.VERSION.SDK_INT >= 16) {
            record.setSource(source, virtualDescendantId);
        }
    }

    public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
        // Skipped below API 15; setMaxScrollX uses the same guard.
        if (Build.VERSION.SDK_INT >= 15) {
            record.setMaxScrollY(maxScrollY);
        }
    }

    @Deprecated
    public void setScrollable(boolean scrollable) {
        mRecord.setScrollable(scrollable);
    }

    @Deprecated
    public void setFromIndex(int fromIndex) {
        mRecord.setFromIndex(fromIndex);
    }

    public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
        if (Build.VERSION.SDK_INT >= 15) {
            record.setMaxScrollX(maxScrollX);
        }
    }
}
