/*
 * Java handle over a native stand-alone sleep algorithm; each method forwards through JNI with the
 * raw pointer, this wrapper, and each argument's pointer and object. The default constructor
 * allocates and owns the native object; delete frees it only when owned, and finalize calls
 * delete.
 */
package unnamed;

import com.evlaria.cloud.algorithm.algos.EvlariaDataModelsJNI;

public class SleepAlgorithm
{
	public long nativePtr = 0L;
	public boolean ownsNative = false;
	public SleepAlgorithm(long ptr, boolean owner)
	{
		ownsNative = owner;
		nativePtr = ptr;
	}

	public synchronized void delete() {
		if (nativePtr != 0) {
			if (ownsNative) {
				// Clearing the flag here and zeroing the pointer below makes repeat delete or
				// finalize calls do nothing.
				ownsNative = false;
				EvlariaDataModelsJNI.delete_StandAloneSleepAlgorithm(nativePtr);
			}
			nativePtr = 0L;
		}
	}

	@Override
	public void finalize() {
		delete();
	}

	public SleepAlgorithm() {
		this(EvlariaDataModelsJNI.new_StandAloneSleepAlgorithm(), true);
	}

	public int buildSleepSession(MinuteDataVector grav, SleepSessionWrapper sessionWrap) {
		return EvlariaDataModelsJNI.StandAloneSleepAlgorithm_buildSleepSession(nativePtr, this, MinuteDataVector.getPointer(grav), grav, SleepSessionWrapper.getPointer(sessionWrap), sessionWrap);
	}
	public int getMinuteDataFromSamples(SampleVector rawSamples, MinuteDataVector minuteDatas) {
		return EvlariaDataModelsJNI.StandAloneSleepAlgorithm_getMinuteDataFromSamples(nativePtr, this, SampleVector.getPointer(rawSamples), rawSamples, MinuteDataVector.getPointer(minuteDatas), minuteDatas);
	}

}
