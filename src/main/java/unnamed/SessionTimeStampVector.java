/*
 * Wraps a native vector reached through EvlariaDataModelsJNI, with nativePtr as its address and
 * owned deciding whether delete passes it to delete_SessionTimeStampShineVect.
 */
package unnamed;

import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;

public class SessionTimeStampVector {
    public boolean owned = false;
    public long nativePtr;

    public SessionTimeStampVector(long val, boolean shouldDel) {
        this.owned = shouldDel;
        this.nativePtr = val;
    }

    /**
     * Returns 0 for a null wrapper, so a missing vector reaches native code as a zero pointer.
     */
    public static long getCPtr(SessionTimeStampVector obj) {
        return obj == null ? 0 : obj.nativePtr;
    }

    @Override
    public void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        if (this.nativePtr != 0) {
            if (this.owned) {
                this.owned = false;
                EvlariaDataModelsJNI.delete_SessionTimeStampShineVect(this.nativePtr);
            }

            this.nativePtr = 0;
        }

    }

    public SessionTimeStampVector() {
        this(EvlariaDataModelsJNI.new_SessionTimeStampShineVect__SWIG_0(), true);
    }
}
