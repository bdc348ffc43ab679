/*
 * Wraps a native binary-file parser that takes a vector of binary files and a per-minute activity
 * vector and reports the outcome as an ErrorCode. The constructor allocates a native parser and
 * owns it. parseBinaries passes each vector as a pointer and as a wrapper, then maps the native
 * int result to a constant. getErrMsg turns a numeric code into text without an instance, and
 * delete or finalize frees the parser at most once.
 */
package com.evlaria.cloud.algorithm.algos;

import com.evlaria.cloud.algorithm.models.BinaryFileShineVect;
import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;
import com.evlaria.cloud.algorithm.models.PerMinActShineVect;

public class BinaryFileAlgorithm
{
  /**
   * True only while this wrapper must free the native parser; delete clears it before freeing.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected BinaryFileAlgorithm(long swigCPtr, boolean swigCMemOwn)
  {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  /**
   * Gives 0 for a null parser, which native code receives as a zero pointer.
   */
  protected static long getCPtr(BinaryFileAlgorithm algorithm)
  {
    if (algorithm == null)
      return 0L;
    return algorithm.swigCPtr;
  }

  @Override
  protected void finalize()
  {
    delete();
  }

  public BinaryFileAlgorithm()
  {
    this(EvlariaDataModelsJNI.new_BinaryFileAlgorithm(), true);
  }

  /**
   * Static, so no parser is needed; the text comes from native code, for example
   * getErrMsg(PARSE_EMPTY_FILE.swigValue()) passes 9.
   */
  public static String getErrMsg(int errorCode)
  {
    return EvlariaDataModelsJNI.BinaryFileAlgorithm_getErrMsg(errorCode);
  }

  /**
   * Calls the native overload without the flag; the returned number is mapped with swigToEnum,
   * which throws IllegalArgumentException if native code returns a value outside 0 to 10.
   */
  public ErrorCode parseBinaries(BinaryFileShineVect binaryFiles, PerMinActShineVect perMinuteActivities)
  {
    return ErrorCode.swigToEnum(EvlariaDataModelsJNI.BinaryFileAlgorithm_parseBinaries__SWIG_1(this.swigCPtr, this, BinaryFileShineVect.getCPtr(binaryFiles), binaryFiles, PerMinActShineVect.getCPtr(perMinuteActivities), perMinuteActivities));
  }

  /**
   * Same as the two-argument form but reaches a separate native entry that also receives flag.
   */
  public ErrorCode parseBinaries(BinaryFileShineVect binaryFiles, PerMinActShineVect perMinuteActivities, boolean flag)
  {
    return ErrorCode.swigToEnum(EvlariaDataModelsJNI.BinaryFileAlgorithm_parseBinaries__SWIG_0(this.swigCPtr, this, BinaryFileShineVect.getCPtr(binaryFiles), binaryFiles, PerMinActShineVect.getCPtr(perMinuteActivities), perMinuteActivities, flag));
  }

  /**
   * Frees the parser only if owned and then zeroes the pointer, so calling it again or finalizing
   * afterwards does nothing.
   */
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_BinaryFileAlgorithm(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  /**
   * Eleven parse result codes numbered 0 to 10 in the order the static block creates them;
   * PARSE_SUCCESS is 0 and PARSE_UNKNOW_ERROR is 10.
   */
  public static final class ErrorCode
  {
    public static final ErrorCode PARSE_EMPTY_FILE;
    public static final ErrorCode PARSE_INVALID_ABS_FILE_NUMBER;
    public static final ErrorCode PARSE_INVALID_DURATION;
    public static final ErrorCode PARSE_INVALID_HW_INDICATOR;
    public static final ErrorCode PARSE_INVALID_SECOND_OFFSET;
    public static final ErrorCode PARSE_SUCCESS;
    public static final ErrorCode PARSE_UNEXPECTED_EOF;
    public static final ErrorCode PARSE_UNKNOWN_FILE_FORMAT;
    public static final ErrorCode PARSE_UNKNOWN_SPECIAL_ENTRY;
    public static final ErrorCode PARSE_UNKNOWN_SPECIAL_ENTRY_LENGTH;
    public static final ErrorCode PARSE_UNKNOW_ERROR;
    /**
     * Auto-numbering counter; it changes only during class initialization, because the private
     * constructors are called only from the static block.
     */
    private static int swigNext = 0;
    private static ErrorCode[] swigValues;
    private final String swigName;
    private final int swigValue;

    /**
     * Numbers follow construction order, so inserting or moving a line here shifts every later
     * code away from the native numbering.
     */
    static
    {
      PARSE_SUCCESS = new ErrorCode("PARSE_SUCCESS");
      PARSE_UNEXPECTED_EOF = new ErrorCode("PARSE_UNEXPECTED_EOF");
      PARSE_UNKNOWN_FILE_FORMAT = new ErrorCode("PARSE_UNKNOWN_FILE_FORMAT");
      PARSE_UNKNOWN_SPECIAL_ENTRY = new ErrorCode("PARSE_UNKNOWN_SPECIAL_ENTRY");
      PARSE_INVALID_DURATION = new ErrorCode("PARSE_INVALID_DURATION");
      PARSE_INVALID_SECOND_OFFSET = new ErrorCode("PARSE_INVALID_SECOND_OFFSET");
      PARSE_INVALID_ABS_FILE_NUMBER = new ErrorCode("PARSE_INVALID_ABS_FILE_NUMBER");
      PARSE_INVALID_HW_INDICATOR = new ErrorCode("PARSE_INVALID_HW_INDICATOR");
      PARSE_UNKNOWN_SPECIAL_ENTRY_LENGTH = new ErrorCode("PARSE_UNKNOWN_SPECIAL_ENTRY_LENGTH");
      PARSE_EMPTY_FILE = new ErrorCode("PARSE_EMPTY_FILE");
      PARSE_UNKNOW_ERROR = new ErrorCode("PARSE_UNKNOW_ERROR");
      // The array index equals each code's number, which lets swigToEnum read the slot directly.
      ErrorCode[] values = new ErrorCode[11];
      values[0] = PARSE_SUCCESS;
      values[1] = PARSE_UNEXPECTED_EOF;
      values[2] = PARSE_UNKNOWN_FILE_FORMAT;
      values[3] = PARSE_UNKNOWN_SPECIAL_ENTRY;
      values[4] = PARSE_INVALID_DURATION;
      values[5] = PARSE_INVALID_SECOND_OFFSET;
      values[6] = PARSE_INVALID_ABS_FILE_NUMBER;
      values[7] = PARSE_INVALID_HW_INDICATOR;
      values[8] = PARSE_UNKNOWN_SPECIAL_ENTRY_LENGTH;
      values[9] = PARSE_EMPTY_FILE;
      values[10] = PARSE_UNKNOW_ERROR;
      swigValues = values;
    }

    private ErrorCode(String swigName)
    {
      this.swigName = swigName;
      int i = swigNext;
      swigNext = i + 1;
      this.swigValue = i;
    }

    /**
     * Sets an explicit number and moves the counter past it, so the next auto-numbered code
     * follows on.
     */
    private ErrorCode(String swigName, int swigValue)
    {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = 1 + swigValue;
    }

    /**
     * Reuses another code's number as an alias and moves the counter on from there.
     */
    private ErrorCode(String swigName, ErrorCode code)
    {
      this.swigName = swigName;
      this.swigValue = code.swigValue;
      swigNext = 1 + this.swigValue;
    }

    /**
     * For example 4 hits the fast path and returns PARSE_INVALID_DURATION, while 11 fails the
     * range check, matches nothing in the scan and throws.
     */
    public static ErrorCode swigToEnum(int value)
    {
      if ((value < swigValues.length) && (value >= 0) && (swigValues[value].swigValue == value))
        return swigValues[value];
      for (int i = 0; i < swigValues.length; i++)
      {
        if (swigValues[i].swigValue == value)
          return swigValues[i];
      }
      throw new IllegalArgumentException("No enum " + ErrorCode.class + " with value " + value);
    }

    public final int swigValue()
    {
      return this.swigValue;
    }

    @Override
    public String toString()
    {
      return this.swigName;
    }
  }
}
