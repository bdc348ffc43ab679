/*
 * Lets the skin framework recolor the progress color of a LeaderBoardProgressBar. The
 * progressColor attribute is read once at inflation, and its color is resolved again from the
 * active skin whenever a skin is applied.
 */
package com.obladex.prometheus.skin.viewaware;

import android.content.Context;
import android.util.AttributeSet;

import com.elvishew.okskin.ResourcesUtils;
import com.elvishew.okskin.Skin;
import com.elvishew.okskin.annotations.BindView;
import com.elvishew.okskin.skinaware.viewaware.Attr;
import com.elvishew.okskin.skinaware.viewaware.ViewAware;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.LeaderBoardProgressBar;

@BindView(LeaderBoardProgressBar.class)
public class LeaderBoardProgressBarAware extends ViewAware<LeaderBoardProgressBar> {

    @Override
    public void obtainAttributes(Context context, LeaderBoardProgressBar view, AttributeSet attrs) {
        // Registers ProgressColorAttr only for a nonzero resource id. With 0, the bar keeps its
        // own progress color through every skin change.
        super.obtainAttributes(context, view, attrs);
        int progressColorResId = getAttrResId(context, attrs, R.attr.progressColor);
        if (progressColorResId != 0) {
            addAttr(new ProgressColorAttr(progressColorResId));
        }
    }

    /**
     * Keeps only the progressColor resource id. The color value is looked up in applySkin each
     * time, so each skin can supply a different one.
     */
    static class ProgressColorAttr extends Attr<LeaderBoardProgressBar> {
        public ProgressColorAttr(int attrResId) {
            super(attrResId);
        }

        @Override
        protected void applySkin(LeaderBoardProgressBar view, Skin skin, int attrResId) {
            int progressColor = ResourcesUtils.getColor(view.getContext(), skin, attrResId);
            view.setProgressColor(progressColor);
        }
    }
}
