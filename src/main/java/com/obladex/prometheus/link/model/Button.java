/*
 * Holds a device button's mode and its gesture-to-action mappings, which Gson reads and writes
 * through the annotated fields, and builds a default button for a label. fromString picks a mode
 * from the label through the model checks, then asks the current device's button config for that
 * mode's default mappings. updateMapping edits the list keyed by gesture, and differsFrom compares
 * two buttons by mode and by gesture–action pairs. MappingData can also travel through Android
 * parcels.
 */
package com.obladex.prometheus.link.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.obladex.prometheus.service.DeviceManager;
import unnamed.DeviceModelChecks;
import com.obladex.prometheus.device.Device;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Button {
    @Expose
    @SerializedName("mode")
    public int mode;

    @Expose
    @SerializedName("updated_at")
    public int updatedAt;

    @Expose
    @SerializedName("mappings")
    public MappingContainer mappings;

    /**
     * Written by setLabel, so a button built by fromString carries its label here.
     */
    @Expose
    @SerializedName("serial_number")
    public String serialNum;

    /**
     * Wraps the mapping list under the JSON key data; getFirstAction and updateMapping treat a
     * null list as empty.
     */
    public static class MappingContainer {
        @Expose
        @SerializedName("data")
        public List<MappingData> data = new ArrayList<>();

        public void setData(List<MappingData> data) {
            this.data = data;
        }

        public List<MappingData> getData() {
            return data;
        }

        // Gesture of the first mapping whose action is 402, or 0 when there is none
        public int getFirstAction() {
            if (data == null || data.size() == 0) {
                return 0;
            }
            // List order decides the result: with mappings (3, 402) then (7, 402), gesture 3 is
            // returned.
            for (MappingData mapping : data) {
                if (MappingData.getAction(mapping) == 402) {
                    return MappingData.getGesture(mapping);
                }
            }
            return 0;
        }

        /**
         * Matches on gesture and action only; extraInfo, enabled and changeless are ignored, and
         * differsFrom relies on this comparison.
         */
        public boolean contains(MappingData mData) {
            for (MappingData cData : data) {
                if (cData.getGesture() == mData.getGesture() && cData.getAction() == mData.getAction()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Deep copy: each element is duplicated through MappingData.copy, so edits to the copy's
         * mappings leave this container's mappings untouched.
         */
        public MappingContainer copy() {
            MappingContainer mc = new MappingContainer();
            List<MappingData> nData = new ArrayList<>();
            for (MappingData data1 : this.data) {
                nData.add(data1.copy());
            }
            mc.setData(nData);
            return mc;
        }
    }

    public static class MappingData implements Parcelable {
        @Expose
        @SerializedName("gesture")
        public int gesture;

        @Expose
        @SerializedName("action")
        public int action;
        
        @Expose
        @SerializedName("extra_info")
        public String extraInfo;

        public boolean enabled = false;

        /**
         * Set from the device's default mappings: a mapping the user may not change.
         */
        public boolean changeless = false;

        public MappingData() {
        }

        public static int getAction(MappingData mData) {
            return mData.action;
        }

        public static int getGesture(MappingData mData) {
            return mData.gesture;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public int getGesture() {
            return gesture;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes gesture, action and extraInfo in that order, and the Parcel constructor must read
         * them back in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.gesture);
            dest.writeInt(this.action);
            dest.writeString(this.extraInfo);
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setGesture(int gesture) {
            this.gesture = gesture;
        }

        public MappingData(int gesture, int action, String extra) {
            this.gesture = gesture;
            this.action = action;
            this.extraInfo = extra;
        }

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        public int getAction() {
            return action;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setChangeless(boolean changeless) {
            this.changeless = changeless;
        }

        public boolean getChangeless() {
            return changeless;
        }

        /**
         * Copies all five fields, including enabled and changeless.
         */
        public MappingData copy() {
            MappingData cMappingData = new MappingData();
            cMappingData.setAction(this.action);
            cMappingData.setGesture(this.gesture);
            cMappingData.setExtraInfo(this.extraInfo);
            cMappingData.setEnabled(this.enabled);
            cMappingData.setChangeless(this.changeless);
            return cMappingData;
        }

        /**
         * Copies gesture, action, extraInfo and enabled; changeless keeps its default of false.
         */
        public MappingData(MappingData mappingData) {
            this.gesture = mappingData.gesture;
            this.action = mappingData.action;
            this.extraInfo = mappingData.extraInfo;
            this.enabled = mappingData.enabled;
        }

        /**
         * Lets Android rebuild MappingData objects from a parcel through the Parcel constructor.
         */
        public static final Creator<MappingData> CREATOR = new Creator<MappingData>() {
            public MappingData createFromParcel(Parcel source) {
                return new MappingData(source);
            }
            public MappingData[] newArray(int size) {
                return new MappingData[size];
            }
        };

        public MappingData(Parcel source) {
            this.gesture = source.readInt();
            this.action = source.readInt();
            this.extraInfo = source.readString();
        }
    }

    /**
     * Returns null when no device is current; otherwise returns the current device's default
     * mappings for the given mode.
     */
    public static MappingContainer loadMappings(int mode) {
        Device device = DeviceManager.getInstance().getCurrentDevice();
        return device == null ? null : device.getButtonConfig().getDefaultButtonMappingsForMode(mode);
    }

    /**
     * The checks run in order and the first match wins, so a label that passes isF gets 5 even if
     * a later check would also pass; a label that matches none gets 0.
     */
    public static int resolveMode(String label) {
        if (DeviceModelChecks.isF(label)) {
            return 5;
        }
        if (DeviceModelChecks.isS2(label) || DeviceModelChecks.isB0(label) || DeviceModelChecks.isSCorSE(label) || DeviceModelChecks.isC0W(label)) {
            return 100;
        }
        if (DeviceModelChecks.isW0WExcludingW0W1(label)) {
            return 5;
        }
        if (DeviceModelChecks.isW0W1(label)) {
            return 2;
        }
        if (DeviceModelChecks.isM0W(label)) {
            return 5;
        }
        return 0;
    }

    /**
     * The mode must be set before loadMappings, because the default mappings are looked up by
     * button.getMode().
     */
    public static Button fromString(String label) {
        Button button = new Button();
        button.setLabel(label);
        button.setMode(resolveMode(label));
        button.setMappings(loadMappings(button.getMode()));
        return button;
    }

    /**
     * Mappings are keyed by gesture: the first entry with the same gesture is updated in place
     * (action and extraInfo only), and an action of 0 removes it. A new gesture is added only for
     * a non-zero action, and the passed object itself goes into the list. For example, with (4,
     * 402) stored, passing (4, 0) removes it, while passing (9, 0) changes nothing.
     */
    public void updateMapping(MappingData data) {
        List<MappingData> mappings;
        // Creates the container and the list on demand, so the edit below always has a list to
        // work on.
        if (this.mappings == null) {
            this.mappings = new MappingContainer();
            mappings = new ArrayList<>();
            this.mappings.setData(mappings);
        } else {
            mappings = this.mappings.getData();
            if (mappings == null) {
                mappings = new ArrayList<>();
                this.mappings.setData(mappings);
            }
        }
        MappingData existing = null;
        for (MappingData m : mappings) {
            if (m.getGesture() == data.getGesture()) {
                existing = m;
                break;
            }
        }
        int action = data.getAction();
        if (existing != null) {
            if (action == 0) {
                mappings.remove(existing);
            } else {
                existing.setAction(action);
                existing.setExtraInfo(data.getExtraInfo());
            }
        } else if (action != 0) {
            mappings.add(data);
        }
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }

    public MappingContainer getMappings() {
        return mappings;
    }

    public void setMappings(MappingContainer mappings) {
        this.mappings = mappings;
    }

    /**
     * Check if these two buttons are different. It checks the mode and mappings to see the differences
     */
    public boolean differsFrom(Button button1) {
        // A different mode makes the buttons differ whatever their mappings are.
        if (this.getMode() != button1.getMode()) {
            return true;
        }

        // When either side has no container, the buttons count as different unless both are null.
        if (this.getMappings() == null || button1.getMappings() == null) {
            return this.getMappings() != button1.getMappings();
        }

        // Equal sizes, plus every entry of this button found in the other by gesture and action,
        // count as the same; order and extraInfo are ignored.
        if (this.getMappings().getData().size() != button1.getMappings().getData().size()) {
            return true;
        }

        for (int i=0; i< this.getMappings().getData().size(); i++) {
            MappingData mappingData1 = this.getMappings().getData().get(i);
            if (!button1.getMappings().contains(mappingData1)) {
                return true;
            }
        }
        return false;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLabel(String label) {
        this.serialNum = label;
    }


    /**
     * Returns the first mapping for the gesture, or null when there is none or no list.
     */
    public MappingData findMappingByGesture(int gestureToRemove) {
        if (getMappings()==null || getMappings().getData()==null) {
            return null;
        }
        for (MappingData mappingData : getMappings().getData()) {
            if (mappingData.getGesture() == gestureToRemove) {
                return mappingData;
            }
        }
        return null;
    }

    /**
     * Returns true unless some mapping pairs this gesture with action 402; a mapping for the
     * gesture with any other action still counts as missing.
     */
    public boolean isMissingGesture(int gesture) {
        if (getMappings()==null || getMappings().getData().size()==0) {
            return true;
        }
        for (MappingData map : getMappings().getData()) {
            if (MappingData.getGesture(map) == gesture && MappingData.getAction(map) == 402) {
                return false;
            }
        }
        return true;
    }
}
