/*
 * A type-safe enumeration of how two time periods relate to each other: ahead, behind, covering,
 * equal or unknown. The integer code of each constant is fetched from native code when the class
 * initializes. swigValue hands a code to JNI calls, swigToEnum maps a code back to its constant,
 * and toString gives the constant's name.
 */
package com.evlaria.cloud.algorithm.models;

public final class RelationshipBetweenPeriod {
  /**
   * Each code comes from a native getter, so a code need not match the constant's declaration
   * position.
   */
  public final static RelationshipBetweenPeriod AheadWithoutOverlap = new RelationshipBetweenPeriod("AheadWithoutOverlap", EvlariaDataModelsJNI.AheadWithoutOverlap_get());
  public final static RelationshipBetweenPeriod AheadWithOverlapNotCover = new RelationshipBetweenPeriod("AheadWithOverlapNotCover", EvlariaDataModelsJNI.AheadWithOverlapNotCover_get());
  public final static RelationshipBetweenPeriod AheadAndCover = new RelationshipBetweenPeriod("AheadAndCover", EvlariaDataModelsJNI.AheadAndCover_get());
  public final static RelationshipBetweenPeriod BehindWithoutOverlap = new RelationshipBetweenPeriod("BehindWithoutOverlap", EvlariaDataModelsJNI.BehindWithoutOverlap_get());
  public final static RelationshipBetweenPeriod BehindWithOverlapNotCover = new RelationshipBetweenPeriod("BehindWithOverlapNotCover", EvlariaDataModelsJNI.BehindWithOverlapNotCover_get());
  public final static RelationshipBetweenPeriod BehindAndCover = new RelationshipBetweenPeriod("BehindAndCover", EvlariaDataModelsJNI.BehindAndCover_get());
  public final static RelationshipBetweenPeriod BeginEqualAheadCoverBehind = new RelationshipBetweenPeriod("BeginEqualAheadCoverBehind", EvlariaDataModelsJNI.BeginEqualAheadCoverBehind_get());
  public final static RelationshipBetweenPeriod BeginEqualBehindCoverAhead = new RelationshipBetweenPeriod("BeginEqualBehindCoverAhead", EvlariaDataModelsJNI.BeginEqualBehindCoverAhead_get());
  public final static RelationshipBetweenPeriod RelationshipEqual = new RelationshipBetweenPeriod("RelationshipEqual", EvlariaDataModelsJNI.RelationshipEqual_get());
  public final static RelationshipBetweenPeriod RelationshipUnknown = new RelationshipBetweenPeriod("RelationshipUnknown", EvlariaDataModelsJNI.RelationshipUnknown_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the code as an array index first: if the constant at index v has code v, as with code 2
   * stored at index 2, it is returned at once. Otherwise every constant is scanned, so code 100
   * held at index 3 is still found. A code with no match throws IllegalArgumentException.
   */
  public static RelationshipBetweenPeriod swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + RelationshipBetweenPeriod.class + " with value " + swigValue);
  }

  /**
   * Takes the code that follows the previously assigned one, read from the shared counter.
   */
  private RelationshipBetweenPeriod(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private RelationshipBetweenPeriod(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Creates an alias that shares another constant's code; swigToEnum then returns one of the
   * constants with that code, not necessarily the alias.
   */
  private RelationshipBetweenPeriod(String swigName, RelationshipBetweenPeriod swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Declared after the constants so that static initialization finds them already built; moving
   * this line above them would fill the table with nulls.
   */
  private static RelationshipBetweenPeriod[] swigValues = { AheadWithoutOverlap, AheadWithOverlapNotCover, AheadAndCover, BehindWithoutOverlap, BehindWithOverlapNotCover, BehindAndCover, BeginEqualAheadCoverBehind, BeginEqualBehindCoverAhead, RelationshipEqual, RelationshipUnknown };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
