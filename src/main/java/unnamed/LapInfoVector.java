/*
 * Java handle over a native lap-info vector, used through JNI by raw pointer. The no-argument
 * constructor allocates and owns the native vector; delete frees it only when owned, and finalize
 * calls delete.
 */
package unnamed;

import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;

public class LapInfoVector 
{
	public long ptr = 0L;
	public boolean owns = false;
	
	public LapInfoVector(long ptr, boolean owner) 
	{
		this.owns = owner;
		this.ptr = ptr;
	}

	public static long getPointer(LapInfoVector obj) {
		return (obj == null) ? 0 : obj.ptr;
	}
	
	@Override
	public void finalize() {
		this.delete();
	}
	
	public synchronized void delete() {
		if (ptr != 0) {
			if (owns) {
				// Clearing the flag here and zeroing the pointer below makes repeat delete calls
				// do nothing.
				owns = false;
				EvlariaDataModelsJNI.delete_SWLLapInfoEntryVect(ptr);
			}
			ptr = 0;
		}
	}
	
	public LapInfoVector()
	{
		this(EvlariaDataModelsJNI.new_SWLLapInfoEntryVect__SWIG_0(), true);
	}
	
	public void add(LapInfoEntry value)
	{
		EvlariaDataModelsJNI.SWLLapInfoEntryVect_add(this.ptr, this, LapInfoEntry.getPointer(value), value);
	}
}
