/*
 * Action bar item indices 0 to 4, with MANUAL at 0 and DEBUG at 3.
 */
package com.obladex.prometheus.common.enums;

public class EvlariaActionBarItemIndexOptions {
    private EvlariaActionBarItemIndexOptions() {}
  public static final int MANUAL = 0;
  
  public static final int CHANGE_DATE_TYPE = 1;
  public static final int GRAPH_TYPE = 2;
  public static final int DEBUG = 3;
  public static final int DAYPICK = 4;
  

}
