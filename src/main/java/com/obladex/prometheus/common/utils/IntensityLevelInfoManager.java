/*
 * Holds a fixed table of four intensity levels, numbered 1 to 4, which the static initializer
 * fills once; callers look entries up by level number.
 */
package com.obladex.prometheus.common.utils;

import android.util.SparseArray;

import com.obladex.prometheus.ui.home.uidata.IntensityLevelInfo;

public class IntensityLevelInfoManager {
    public IntensityLevelInfoManager() {
    }

    /**
     * The table is shared across the process. Each lookup returns the same mutable instances, so
     * calling a setter on a result changes that entry for every caller.
     */
    private static SparseArray<IntensityLevelInfo> cache = new SparseArray();

    public static IntensityLevelInfo intensityLevelInfo(int intensityLevel){
       // Any level other than 1 to 4 returns null, because SparseArray.get returns null for a
       // missing key.
       return cache.get(intensityLevel);
    }

    public static IntensityLevelInfo[] allIntensityLevelInfos(){
        // A new array is built on each call, ordered by level, but its elements are the cached
        // objects themselves.
        IntensityLevelInfo[] result = {intensityLevelInfo(1),intensityLevelInfo(2),intensityLevelInfo(3),intensityLevelInfo(4)};
        return result;
    }

    static {
        IntensityLevelInfo dormant = new IntensityLevelInfo();
        dormant.setLevel(1);
        dormant.setName("Dormant");
        dormant.setPointPerMinute(0f);
        cache.put(1,dormant);

        IntensityLevelInfo mild = new IntensityLevelInfo();
        mild.setLevel(2);
        mild.setName("Mild");
        mild.setPointPerMinute(2f);
        cache.put(2,mild);

        IntensityLevelInfo moderate = new IntensityLevelInfo();
        moderate.setLevel(3);
        moderate.setName("Moderate");
        moderate.setPointPerMinute(5f);
        cache.put(3,moderate);

        IntensityLevelInfo active = new IntensityLevelInfo();
        active.setLevel(4);
        active.setName("Active");
        active.setPointPerMinute(5f);
        cache.put(4,active);
    }
}
