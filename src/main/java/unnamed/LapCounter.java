/*
 * Stores lap-counting progress for each sport session phase as Gson JSON in preferences, plus one
 * global flag for the lap-counting modal window. Each change loads the stored LapInfo for the
 * phase, mutates it and writes the whole object back. A missing or unreadable entry behaves as a
 * fresh default, so queries on an unknown phase report neither active nor completed.
 */
package unnamed;

import com.google.gson.Gson;

public class LapCounter {

    public Gson gson;

    public LapCounter() {
        this.gson = new Gson();
    }

    public static LapCounter getInstance() {
        return LapCounterHolder.getInstance();
    }

    public boolean isModalWindowShown() {
        return Preferences.store().getBoolean("shared_ref", "lap_counting_modal_window", false);
    }

    public boolean isActive(final String sportSessionPhaseId) {
        return load(sportSessionPhaseId).isActive();
    }

    public void markCompleted(String sportSessionPhaseId) {
        final LapInfo info = load(sportSessionPhaseId);
        info.markCompleted();
        save(sportSessionPhaseId, info);
    }

    public void markActive(String sportSessionPhaseId) {
        final LapInfo info = load(sportSessionPhaseId);
        info.markActive();
        save(sportSessionPhaseId, info);
    }

    public void setModalWindowShown(boolean shown) {
        Preferences.store().putBoolean("shared_ref", "lap_counting_modal_window", shown);
    }

    public boolean isCompleted(String sportSessionPhaseId) {
        return load(sportSessionPhaseId).isCompleted();
    }

    public void setLapCount(String sportSessionPhaseId, int count) {

        final LapInfo info = load(sportSessionPhaseId);
        // setCount is static but reached through the instance; it only writes count into info, and
        // the return value is ignored here.
        info.setCount(info, count);
        save(sportSessionPhaseId, info);
    }

    public final LapInfo load(String sportSessionPhaseId) {
        // The key is "info_" plus the phase id, so every phase has its own entry; a missing key
        // yields null.
        final String json = Preferences.store().getString("lap_counting", "info_" + sportSessionPhaseId, null);
        LapInfo lapInfo;
        // A null string makes Gson return null, and malformed JSON throws; both cases fall through
        // to the default state 0.
        try {
            lapInfo = this.gson.fromJson(json, LapInfo.class);
        } catch (Exception e) {
            lapInfo = LapInfo.createDefault();
        }
        return lapInfo == null ? LapInfo.createDefault() : lapInfo;
    }

    public final void save(final String sportSessionPhaseId, final LapInfo count) {
        // Overwrites the phase's entry in full, so any field not held in LapInfo is lost.
        Preferences.store().putString("lap_counting", "info_" + sportSessionPhaseId, this.gson.toJson(count));
    }

    public static class LapCounterHolder {
        public static final LapCounter INSTANCE = new LapCounter();

        public static LapCounter getInstance() {
            return INSTANCE;
        }
    }

    public static class LapInfo {
        /**
         * createDefault sets 0, markActive sets 1 and markCompleted sets 2; only 1 and 2 are
         * recognised by the checks.
         */
        public int state;
        /**
         * Stays at 0 until setCount is called.
         */
        public int lapCount;

        public static LapInfo createDefault() {
            final LapInfo info = new LapInfo();
            info.state = 0;
            return info;
        }

        public boolean isActive() {
            return state == 1;
        }

        public void markCompleted() {
            state = 2;
        }

        public void markActive() {
            state = 1;
        }

        public boolean isCompleted() {
            return state == 2;
        }

        public static int setCount(LapInfo info, int count) {
            info.lapCount = count;
            return count;
        }
    }
}
