/*
 * Accumulates per-id flag bits and timestamps for one package and serializes them into a
 * DeviceConfig. update folds each DataEvent into two bit sets, a map of newest timestamps and a
 * map of timestamp lists. List handling is gated by a feature flag and a per-package setting read
 * through the owner. toProto copies this state into a SensorSettingsProto, sorting each list in
 * place. The two-argument constructor starts enabled with empty containers, and the restoring
 * constructor starts disabled with the given state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MetricState {
    
    public BitSet enabledBits;
    
    /**
     * Maps each id to its largest timestamp seen, stored as the event value divided by 1000.
     */
    public Map<Integer, Long> latestTimestamps;
    /**
     * Maps each id to a list of timestamps, also divided by 1000; the list may hold duplicates
     * unless the dedup gate in update is on.
     */
    public Map<Integer, List<Long>> timestampLists;
    public final AppConfig3 owner;
    
    public String packageName;
    public boolean enabled;
    
    public BitSet reportedBits;
    
    public SensorSettingsProto settings;

    public MetricState(AppConfig3 owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
        this.enabled = true;
        this.enabledBits = new BitSet();
        this.reportedBits = new BitSet();
        this.latestTimestamps = new ArrayMap<>();
        this.timestampLists = new ArrayMap<>();
    }

    public final DeviceConfig toProto(int sampleRate) {
        DeviceConfig.Builder builder = DeviceConfig.newBuilder();
        builder.setSampleRate(sampleRate);
        builder.setEnabled(this.enabled);
        // Stored settings go in as the secondary message, while the primary is rebuilt below from
        // the live fields.
        if (this.settings != null) {
            builder.setSecondary(this.settings);
        }
        SensorSettingsProto.Builder settingsBuilder = SensorSettingsProto.newBuilder();
        settingsBuilder.setEnabledBits(BitSetUtil.toLongs(this.enabledBits));
        settingsBuilder.setReportedBits(BitSetUtil.toLongs(this.reportedBits));
        // Stays null if latestTimestamps is null, which the restoring constructor allows.
        List<TimestampProto> timestamps = null;
        if (this.latestTimestamps != null) {
            timestamps = new ArrayList<>(this.latestTimestamps.size());
            for (int key : this.latestTimestamps.keySet()) {
                TimestampProto.Builder timestampBuilder = TimestampProto.newBuilder();
                timestampBuilder.setKey(key);
                timestampBuilder.setTimestamp(this.latestTimestamps.get(key).longValue());
                timestamps.add((TimestampProto) timestampBuilder.build());
            }
        }
        settingsBuilder.setTimestamps(timestamps);
        List<LongValuesMessage> valueLists;
        if (this.timestampLists == null) {
            valueLists = Collections.emptyList();
        } else {
            valueLists = new ArrayList<>(this.timestampLists.size());
            for (Integer number : this.timestampLists.keySet()) {
                int key = number;
                LongValuesMessage.Builder valuesBuilder = LongValuesMessage.newBuilder();
                valuesBuilder.setValue(key);
                List<Long> list = this.timestampLists.get(key);
                if (list != null) {
                    // Sorts the stored list itself, so the order kept in timestampLists changes
                    // too.
                    Collections.sort(list);
                    valuesBuilder.addAllValues(list);
                }
                valueLists.add((LongValuesMessage) valuesBuilder.build());
            }
        }
        settingsBuilder.setValueLists(valueLists);
        builder.setPrimaryBuilder(settingsBuilder);
        return (DeviceConfig) builder.build();
    }

    /**
     * Each non-null event field updates its state for the event's id; a null field leaves that
     * state untouched.
     */
    public final void update(DataEvent event) {
        int id = event.getId();
        Boolean bool = event.enabled;
        if (bool != null) {
            this.enabledBits.set(id, bool.booleanValue());
        }
        bool = event.reported;
        if (bool != null) {
            this.reportedBits.set(id, bool.booleanValue());
        }
        // Only a larger value replaces the stored one. Example: with 4 stored, 5500 becomes 5 and
        // replaces it, while 3999 becomes 3 and is ignored.
        if (event.timestamp != null) {
            Long l = this.latestTimestamps.get(id);
            long longValue = event.timestamp.longValue() / 1000;
            if (l == null || longValue > l.longValue()) {
                this.latestTimestamps.put(id, longValue);
            }
        }
        if (event.listTimestamp != null) {
            List<Long> list = this.timestampLists.get(id);
            if (list == null) {
                list = new ArrayList<>();
                this.timestampLists.put(id, list);
            }
            // The list is created on first use and may be emptied before the new value is added.
            // This happens whenever the event asks to clear, and also on shouldClearForSubsequent
            // when the flag and the package setting are both on.
            if (event.shouldClear()) {
                list.clear();
            }
            if (FlagsProvider.isFeatureA() && this.owner.getSettings().isEnabled(this.packageName, FlagKeys.METRIC_TIMESTAMPS) && event.shouldClearForSubsequent()) {
                list.clear();
            }
            // With both gates on, a value already present is not added again; otherwise every
            // value is appended, duplicates included.
            if (FlagsProvider.isFeatureA() && this.owner.getSettings().isEnabled(this.packageName, FlagKeys.METRIC_TIMESTAMPS)) {
                long longValue = event.listTimestamp.longValue() / 1000;
                if (!list.contains(longValue)) {
                    list.add(longValue);
                }
            } else {
                list.add(event.listTimestamp.longValue() / 1000);
            }
        }
    }

    /**
     * switchMaps is ignored, and the call goes to the seven-argument form.
     */
    public MetricState(AppConfig3 owner, String packageName, SensorSettingsProto settings, BitSet enabledBits, BitSet reportedBits, Map<Integer, Long> latestTimestamps, Map<Integer, Long> listTimestamps, SwitchMaps switchMaps) {
        this(owner, packageName, settings, enabledBits, reportedBits, latestTimestamps, listTimestamps);
    }

    /**
     * Stores references to the given bit sets and timestamp map. Each list timestamp becomes a
     * one-element list without division by 1000, and the state starts disabled.
     */
    public MetricState(AppConfig3 owner, String packageName, SensorSettingsProto settings, BitSet enabledBits, BitSet reportedBits, Map<Integer, Long> latestTimestamps, Map<Integer, Long> listTimestamps) {
        this.owner = owner;
        this.packageName = packageName;
        this.enabledBits = enabledBits;
        this.reportedBits = reportedBits;
        this.latestTimestamps = latestTimestamps;
        this.timestampLists = new ArrayMap<>();
        if (listTimestamps != null) {
            for (Integer key : listTimestamps.keySet()) {
                List<Long> list = new ArrayList<>();
                list.add(listTimestamps.get(key));
                this.timestampLists.put(key, list);
            }
        }
        this.enabled = false;
        this.settings = settings;
    }

    public MetricState(AppConfig3 owner, String packageName, SwitchMaps switchMaps) {
        this(owner, packageName);
    }

    public static BitSet getEnabledBits(MetricState state) {
        return state.enabledBits;
    }

}
