/*
 * Lazily created singleton that styles a story card for the no-story state. It refreshes the card
 * in red and hides the title, number, toggle, corner texts and triangle. It also shows the
 * no-story text and full line, and gives the event icon a running image with grey colours.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.AbstractStoryCardView;

public class StoryCardStyler {

    public static StoryCardStyler instance;

    public static synchronized StoryCardStyler getInstance() {
        if (instance == null) {
            instance = new StoryCardStyler();
        }

        return instance;
    }

    public void applyNoStoryStyle(Context context, AbstractStoryCardView card, ActivitySessionWrapper session) {
        card.refresh(R.color.misfitx_red, true, true, false, true, false, true);

        card.getToggleLinearLayout().setVisibility(View.GONE);
        card.getTitleTv().setVisibility(View.GONE);
        card.getSubTitleTv().setVisibility(View.GONE);
        card.getNumberView().setVisibility(View.GONE);
        card.getNumberView().setVisibility(View.GONE);
        card.getTopRightMainTv().setVisibility(View.GONE);
        card.getTopRightSubTv().setVisibility(View.GONE);
        card.getTriangleIv().setVisibility(View.GONE);

        // The half line is swapped for the full-width total line.
        card.getNoStoryTv().setVisibility(View.VISIBLE);
        card.getHalfLine().setVisibility(View.GONE);
        card.getTotalLine().setVisibility(View.VISIBLE);

        card.getEventIv().setImageResource(R.drawable.ic_activity_running_white);
        // Colours are resolved from the passed context's resources on each call.
        card.getEventIv().setShadowColor(context.getResources().getColor(R.color.evlaria_background_grey));
        card.getEventIv().setButtonColor(context.getResources().getColor(R.color.light_grey));
        card.getEventIv().setButtonColorPressed(context.getResources().getColor(R.color.light_grey));
    }
}
