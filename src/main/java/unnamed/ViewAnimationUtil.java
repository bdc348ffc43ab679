/*
 * Sets a view's alpha or vertical translation, going through a ViewTransformAnimation proxy for
 * the view when NEEDS_PROXY is set and otherwise calling the View's own setters through
 * LegacyViewHelper.
 */
package unnamed;

import android.view.View;

public final class ViewAnimationUtil {

    public static void setAlpha(View view, float alpha) {
        if (ViewTransformAnimation.NEEDS_PROXY) {
            ViewTransformAnimation.getOrCreate(view).setAlpha(alpha);
        } else {
            LegacyViewHelper.setAlphaLegacy(view, alpha);
        }

    }

    public static void setTranslationY(View view, float translationY) {
        if (ViewTransformAnimation.NEEDS_PROXY) {
            ViewTransformAnimation.getOrCreate(view).setTranslationY(translationY);
        } else {
            LegacyViewHelper.setTranslationYLegacy(view, translationY);
        }

    }

    /**
     * Plain pass-throughs to View.setAlpha and View.setTranslationY, reached only on the branches
     * where no proxy is needed.
     */
    public static final class LegacyViewHelper {
        public static void setAlphaLegacy(View view, float alpha) {
            view.setAlpha(alpha);
        }

        public static void setTranslationYLegacy(View view, float translationY) {
            view.setTranslationY(translationY);
        }
    }
}
