/*
 * Supplies DataHandler with the assets for one device's tutorial: frame sequences for sync,
 * activity and wakeup animations, four onboarding steps, and the finish screen's title,
 * description and background resources. buildSteps creates each step through a
 * DeviceSettings2.Builder and appends the results to the inherited steps list in display order.
 */
package unnamed;

import com.obladex.prometheus.R;

public class RayTutorialConfig extends DataHandler {
    @Override
    public String[] getSyncFrames() {
        return DataHandler.loadFrames("sequence/ray_sync/", 32);
    }

    @Override
    public String[] getActivityFrames() {
        return DataHandler.loadFrames("sequence/ray_activity/", 111);
    }

    @Override
    public String[] getWakeupFrames() {
        return DataHandler.loadFrames("sequence/ray_wakeup/", 235);
    }

    @Override
    public void buildSteps() {
        // The first three steps share one background and each carries a toggle with a distinct
        // single-bit flag value, 1, 2 and 4, so the values can be combined without overlap.
        DeviceSettings2.Builder b = new DeviceSettings2.Builder();
        b.setTitle(R.string.wake_up_refreshed);
        b.setImages(new int[]{R.drawable.photo_onboarding_sleep, R.drawable.photo_onboarding_sleep_blur});
        b.setDescription(R.string.tutorial_description_ray_sleep);
        b.setBackground(R.drawable.ic_tutorial_anim_bg_ray);
        b.setFrames(DataHandler.loadFrames("sequence/ray_sleep/", 32));
        b.setHasToggle(true);
        b.setFeatureFlag(1);
        b.setToggleTexts(new int[]{R.string.tutorial_alarm_enable, R.string.tutorial_alarm_disable});
        // This step's toggle starts off, while the next two start on.
        b.setDefaultEnabled(false);
        DeviceSettings2 a1 = b.build();
        DeviceSettings2.Builder b2 = new DeviceSettings2.Builder();
        b2.setTitle(R.string.move_more);
        b2.setImages(new int[]{R.drawable.photo_onboarding_misfitmove, R.drawable.photo_onboarding_misfitmove_blur});
        b2.setDescription(R.string.tutorial_description_ray_move);
        b2.setBackground(R.drawable.ic_tutorial_anim_bg_ray);
        b2.setFrames(DataHandler.loadFrames("sequence/ray_move/", 31));
        b2.setHasToggle(true);
        b2.setFeatureFlag(2);
        b2.setToggleTexts(new int[]{R.string.tutorial_move_enable, R.string.tutorial_move_disable});
        b2.setDefaultEnabled(true);
        DeviceSettings2 a2 = b2.build();
        DeviceSettings2.Builder b3 = new DeviceSettings2.Builder();
        b3.setTitle(R.string.get_your_notifications);
        b3.setImages(new int[]{R.drawable.photo_onboarding_phone, R.drawable.photo_onboarding_phone_blur});
        b3.setDescription(R.string.tutorial_description_ray_notification);
        b3.setBackground(R.drawable.ic_tutorial_anim_bg_ray);
        b3.setFrames(DataHandler.loadFrames("sequence/ray_notifications/", 32));
        b3.setHasToggle(true);
        b3.setFeatureFlag(4);
        b3.setToggleTexts(new int[]{R.string.tutorial_notification_enable, R.string.tutorial_notification_disable});
        b3.setDefaultEnabled(true);
        DeviceSettings2 a3 = b3.build();
        DeviceSettings2.Builder b4 = new DeviceSettings2.Builder();
        b4.setTitle(R.string.control_your_world);
        b4.setImages(new int[]{R.drawable.photo_onboarding_misfitlink, R.drawable.photo_onboarding_misfitlink_blur});
        b4.setDescription(R.string.tutorial_description_ray_link);
        b4.setBackground(R.drawable.ic_tutorial_control_your_world_ray);
        // The last step has no toggle, so no feature flag, toggle texts, default state or frames
        // are set, and it uses its own background.
        b4.setHasToggle(false);
        DeviceSettings2 a4 = b4.build();
        // Appends rather than replaces, so each call to buildSteps adds four more entries to the
        // inherited list.
        steps.add(a1);
        steps.add(a2);
        steps.add(a3);
        steps.add(a4);
    }

    @Override
    public int getPageCount() {
        // Fixed at 8, independent of the four steps built above.
        return 8;
    }

    @Override
    public boolean isFinishable() {
        return true;
    }

    @Override
    public int getTitleRes() {
        return R.string.wake_up_ray_text;
    }

    @Override
    public int getDescriptionRes() {
        return R.string.linking_finish_description_ray;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.animation_bg_ray;
    }
}
