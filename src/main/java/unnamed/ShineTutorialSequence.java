/*
 * Supplies the content of one tutorial sequence: two pages, a background drawable and two
 * frame-path arrays. buildItems builds each page through a TutorialPage.Builder from string and
 * drawable resources and then appends them to the inherited items list, first the sleep page and
 * then the tagging page. Only the tagging page gets animation frames. The sync and time frame
 * lists come from loadFrames with a fixed asset prefix and frame count, so the counts must match
 * the files present under each prefix.
 */
package unnamed;

import com.obladex.prometheus.R;

public class ShineTutorialSequence extends DataHandler {
    @Override
    public void buildItems() {
        TutorialPage.Builder sleepBuilder = new TutorialPage.Builder();
        sleepBuilder.setType(R.string.wake_up_refreshed);
        // Two drawables per page: the photo and its blurred variant.
        sleepBuilder.setIndices(new int[]{R.drawable.photo_onboarding_sleep, R.drawable.photo_onboarding_sleep_blur});
        sleepBuilder.setCount(R.string.tutorial_description_shine_sleep);
        sleepBuilder.setSize(R.drawable.ic_tutorial_animation_background);
        // Both pages are built with enabled false; their limits, 1 and 2, differ.
        sleepBuilder.setEnabled(false);
        sleepBuilder.setLimit(1);
        TutorialPage sleepPage = sleepBuilder.build();
        TutorialPage.Builder taggingBuilder = new TutorialPage.Builder();
        taggingBuilder.setType(R.string.tag_your_activities);
        taggingBuilder.setIndices(new int[]{R.drawable.photo_onboarding_activitytagging, R.drawable.photo_onboarding_activitytagging_blur});
        taggingBuilder.setCount(R.string.tutorial_description_shine_tagging);
        taggingBuilder.setSize(R.drawable.ic_tutorial_animation_background);
        // Loads 20 frame paths under this asset prefix for the page's animation.
        taggingBuilder.setLabels(loadFrames("sequence/shine_tagging/", 20));
        taggingBuilder.setEnabled(false);
        taggingBuilder.setLimit(2);
        TutorialPage taggingPage = taggingBuilder.build();
        // Pages are shown in the order they are added to items.
        this.items.add(sleepPage);
        this.items.add(taggingPage);
    }

    @Override
    public int getBackgroundResId() {
        return R.drawable.animation_bg_shine;
    }

    @Override
    public int getPages() {
        return 4;
    }

    @Override
    public String[] getSyncFrames() {
        // Loads 156 frame paths under the sync prefix.
        return loadFrames("sequence/shine_sync/", 156);
    }

    @Override
    public String[] getTimeFrames() {
        // Loads 54 frame paths under the time prefix.
        return loadFrames("sequence/shine_time/", 54);
    }
}
