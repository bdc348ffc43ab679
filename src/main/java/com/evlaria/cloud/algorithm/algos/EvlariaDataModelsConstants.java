/*
 * Holds a status constant whose value is read from native code when the interface is initialized.
 */
package com.evlaria.cloud.algorithm.algos;

import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;

public interface EvlariaDataModelsConstants {
  public final static int SESSION_ALG_ERR_INDEX_OUT_OF_BOUND = EvlariaDataModelsJNI.SESSION_ALG_ERR_INDEX_OUT_OF_BOUND_get();
}
