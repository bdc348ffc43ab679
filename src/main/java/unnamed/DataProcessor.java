/*
 * Abstract base that holds five lists of Flash list types, a general object list and a timestamp,
 * for subclasses that parse a byte buffer from an offset in processBuffer and return a boolean.
 */
package unnamed;

import java.util.ArrayList;

public abstract class DataProcessor {
    public ArrayList<FlashActivityList> activityLists = new ArrayList<>();
    public ArrayList<FlashRecordList> recordLists = new ArrayList<>();
    public ArrayList<FlashEventList> eventLists = new ArrayList<>();
    public ArrayList<FlashEntryList> entryLists = new ArrayList<>();
    public ArrayList<FlashCountList> countLists = new ArrayList<>();
    public ArrayList<Object> objects = new ArrayList<>();
    public long timestampMs;

    public DataProcessor() {
        new ArrayList<>();
    }

    public abstract boolean processBuffer(byte[] data, int offset, long timestamp);
}
