/*
 * Wraps a native vector reached through EvlariaDataModelsJNI: nativePtr holds its address and
 * owned says whether this object must release it. The no-argument constructor allocates one and
 * owns it.
 */
package unnamed;

import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;

public class ActivityChangeTagVector {
    public boolean owned = false;
    public long nativePtr;

    public ActivityChangeTagVector(long val, boolean shouldDel) {
        this.owned = shouldDel;
        this.nativePtr = val;
    }

    public static long getCPtr(ActivityChangeTagVector obj) {
        return obj == null ? 0 : obj.nativePtr;
    }

    @Override
    public void finalize() {
        this.delete();
    }

    /**
     * Clearing owned and zeroing nativePtr make repeat calls, including the one from finalize, do
     * nothing; an unowned pointer is just dropped.
     */
    public synchronized void delete() {
        if (this.nativePtr != 0) {
            if (this.owned) {
                this.owned = false;
                EvlariaDataModelsJNI.delete_ActivityChangeTagShineVect(this.nativePtr);
            }

            this.nativePtr = 0;
        }

    }

    public ActivityChangeTagVector() {
        this(EvlariaDataModelsJNI.new_ActivityChangeTagShineVect__SWIG_0(), true);
    }

    public void add(ActivityChangeTag object) {
        EvlariaDataModelsJNI.ActivityChangeTagShineVect_add(this.nativePtr, this, ActivityChangeTag.getCPtr(object), object);
    }
}
