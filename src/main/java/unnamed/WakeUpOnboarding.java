/*
 * Supplies the resources for a skippable onboarding flow: title, linking and repeat texts, a hero
 * image, a video and raw description ids. buildPhases builds four DeviceSettings2 entries with
 * DeviceSettings2.Builder and appends them, in order, to the inherited phases collection.
 */
package unnamed;

import com.obladex.prometheus.R;

public class WakeUpOnboarding extends DataHandler {

    @Override
    public int[] getTitleStringIds() {
        // Three title string ids, returned in a new array on each call.
        return new int[]{R.string.phase_finish_primary_title_description,
                R.string.activity, R.string.str_alarm};
    }

    @Override
    public void buildPhases() {
        // Each phase gets a title string through setType, a drawable and its _blur counterpart
        // through setIndices, a description string through setCount and a raw resource through
        // setLevel.
        DeviceSettings2.Builder phase1Builder = new DeviceSettings2.Builder();
        phase1Builder.setType(R.string.wake_up_refreshed);
        phase1Builder.setIndices(new int[]{R.drawable.photo_onboarding_sleep, R.drawable.photo_onboarding_sleep_blur});
        phase1Builder.setCount(R.string.tutorial_description_phase_sleep);
        phase1Builder.setLevel(R.raw.phase_onbording_4b);
        phase1Builder.setEnabled(true);
        // The limits across the four phases are 1, 2, 4 and 8, each a different single bit.
        phase1Builder.setLimit(1);
        // Extras hold two strings, the enable text first and the disable text second.
        phase1Builder.setExtras(new int[]{R.string.tutorial_alarm_enable, R.string.tutorial_alarm_disable});
        phase1Builder.setVerbose(false);
        DeviceSettings2 phase1 = phase1Builder.build();

        DeviceSettings2.Builder phase2Builder = new DeviceSettings2.Builder();
        phase2Builder.setType(R.string.move_more);
        phase2Builder.setIndices(new int[]{R.drawable.photo_onboarding_misfitmove, R.drawable.photo_onboarding_misfitmove_blur});
        phase2Builder.setCount(R.string.tutorial_description_phase_move);
        phase2Builder.setLevel(R.raw.phase_onbording_5b);
        phase2Builder.setEnabled(true);
        phase2Builder.setLimit(2);
        phase2Builder.setExtras(new int[]{R.string.tutorial_move_enable, R.string.tutorial_move_disable});
        // Unlike phase 1, phases 2 and 3 are built verbose.
        phase2Builder.setVerbose(true);
        DeviceSettings2 phase2 = phase2Builder.build();

        DeviceSettings2.Builder phase3Builder = new DeviceSettings2.Builder();
        phase3Builder.setType(R.string.get_your_notifications);
        phase3Builder.setIndices(new int[]{R.drawable.photo_onboarding_phone, R.drawable.photo_onboarding_phone_blur});
        phase3Builder.setCount(R.string.tutorial_description_phase_notification);
        phase3Builder.setLevel(R.raw.phase_onbording_6b);
        phase3Builder.setEnabled(true);
        phase3Builder.setLimit(4);
        phase3Builder.setExtras(new int[]{R.string.tutorial_notification_enable, R.string.tutorial_notification_disable});
        phase3Builder.setVerbose(true);
        DeviceSettings2 phase3 = phase3Builder.build();

        DeviceSettings2.Builder phase4Builder = new DeviceSettings2.Builder();
        phase4Builder.setType(R.string.control_your_world);
        phase4Builder.setIndices(new int[]{R.drawable.photo_onboarding_misfitlink, R.drawable.photo_onboarding_misfitlink_blur});
        phase4Builder.setCount(R.string.tutorial_description_phase_link);
        phase4Builder.setLevel(R.raw.phase_onbording_7b);
        // The last phase is disabled and never calls setExtras or setVerbose, so those keep the
        // builder's defaults.
        phase4Builder.setEnabled(false);
        phase4Builder.setLimit(8);
        DeviceSettings2 phase4 = phase4Builder.build();

        // The add order fixes the order of phases: phase1 through phase4.
        phases.add(phase1);
        phases.add(phase2);
        phases.add(phase3);
        phases.add(phase4);
    }

    @Override
    public int getHeroImageResId() {
        return R.drawable.yosemite_watchface;
    }

    @Override
    public int getVideoResId() {
        // This video id is separate from the per-phase raw ids set through setLevel.
        return R.raw.phase_onbording_9e;
    }

    @Override
    public int[] getLinkingStringIds() {
        return new int[]{R.string.phase_primary_linking_finish_description};
    }

    @Override
    public int getTitleResId() {
        return R.string.wake_up_phase_text;
    }

    @Override
    public int getDescriptionRawResId() {
        return R.raw.phase_onbording_1a;
    }

    @Override
    public int getAgainTextResId() {
        return R.string.wake_up_phase_again_text;
    }

    @Override
    public int getAgainRawResId() {
        return R.raw.phase_onbording_1b;
    }

    @Override
    public int getPhaseCount() {
        // Returns 8, independent of the four phases added in buildPhases.
        return 8;
    }

    @Override
    public boolean isSkippable() {
        return true;
    }
}
