/*
 * Configures a partner-branded tutorial sequence. addTutorialPages builds three DeviceSettings2
 * pages, each with its own builder, and appends them to the inherited pages list in display order:
 * sleep, notifications, then linking. The other overrides return fixed resource ids for the
 * animation background, title, description and scanning text, plus a fixed page count.
 */
package unnamed;

import com.obladex.prometheus.R;

public class PartnerTutorialProvider extends ShineTutorialSequence {
    @Override
    public void addTutorialPages() {
        // Reused for each built page; the page is added to pages right after being built, so order
        // in the list follows the order of these blocks.
        DeviceSettings2 displayItem;

        //1. sleep tutorial page
        final DeviceSettings2.Builder builderSleep = new DeviceSettings2.Builder();
        builderSleep.setTitle(R.string.wake_up_refreshed);
        builderSleep.setImages(new int[]{R.drawable.photo_onboarding_sleep, R.drawable.photo_onboarding_sleep_blur});
        builderSleep.setDescription(R.string.tutorial_description_swarovski_sleep);
        builderSleep.setBackground(R.drawable.ic_tutorial_animation_background);
        builderSleep.setHasAnimation(false);
        // Page types here are 1, 4 and 8 and are passed to the builder as they stand.
        builderSleep.setPageType(1);
        displayItem = builderSleep.build();
        pages.add(displayItem);

        //2. notification tutorial
        final DeviceSettings2.Builder notificationBuilder = new DeviceSettings2.Builder();
        notificationBuilder.setTitle(R.string.get_your_notifications);
        notificationBuilder.setImages(new int[] {R.drawable.photo_onboarding_phone, R.drawable.photo_onboarding_phone_blur });
        notificationBuilder.setDescription(R.string.tutorial_description_swarovski_notification);
        notificationBuilder.setBackground(R.drawable.ic_tutorial_animation_background);
        // The notification page is the only one with animation frames, taken from
        // DataHandler.loadFrames for this path with a count of 67, and the only one with
        // hasAnimation true.
        notificationBuilder.setAnimationFrames(DataHandler.loadFrames("sequence/swarovski_notifications/", 67));
        notificationBuilder.setHasAnimation(true);
        notificationBuilder.setPageType(4);
        // Labels in order enable then disable; this page is also the only one with buttons turned
        // on.
        notificationBuilder.setButtonTexts(new int[] {
                R.string.tutorial_notification_enable, R.string.tutorial_notification_disable
        });
        notificationBuilder.setHasButtons(true);
        displayItem = notificationBuilder.build();
        pages.add(displayItem);

        //3. linking tap tutorial page
        final DeviceSettings2.Builder builderLink = new DeviceSettings2.Builder();
        builderLink.setTitle(R.string.control_your_world);
        builderLink.setImages(new int[]{R.drawable.photo_onboarding_misfitlink, R.drawable.photo_onboarding_misfitlink_blur});
        builderLink.setDescription(R.string.tutorial_description_swarovski_link);
        // The linking page uses its own background drawable, while the other two share the
        // animation background.
        builderLink.setBackground(R.drawable.ic_tutorial_control_your_world);
        builderLink.setHasAnimation(false);
        builderLink.setPageType(8);
        displayItem = builderLink.build();
        pages.add(displayItem);
    }

    @Override
    public int getPageCount() {
        // A fixed value, not taken from the size of pages, which addTutorialPages fills with three
        // entries.
        return 6;
    }

    @Override
    public int getAnimationBackground() {
        return R.drawable.animation_bg_swarovski;
    }

    @Override
    public int getTitleResId() {
        return R.string.linking_device_name_swarovski;
    }

    @Override
    public int getDescriptionResId() {
        return R.string.linking_finish_description_swarovski;
    }

    @Override
    public int getScanningDescription() {
        return R.string.scanning_description_swarovski;
    }
}
