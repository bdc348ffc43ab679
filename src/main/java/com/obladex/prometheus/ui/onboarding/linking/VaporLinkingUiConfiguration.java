/*
 * Vapor linking UI with no tutorial pages, its own large icon centred inside its area, and a
 * connect-specific scanning description.
 */
package com.obladex.prometheus.ui.onboarding.linking;

import com.obladex.prometheus.R;

public class VaporLinkingUiConfiguration extends LinkingUiConfiguration {
    @Override
    public int getTutorialPagesCount() {
        // Zero, and no init override, so no pages are added here.
        return 0;
    }

    @Override
    public int getDeviceBigIcon() {
        return R.drawable.ic_device_vapor_big;
    }

    @Override
    public boolean shouldBigIconAndAnimationCenterInside() {
        return true;
    }

    @Override
    public int getPrimaryScanningDescription() {
        return R.string.connect_vapor_desc;
    }
}
