/*
 * Skin styler for TriangleMaskView that, when the background color attribute resolves to a
 * non-zero id, registers a configurator that later resolves that color through a ResourceResolver
 * and passes it to the view's setColor.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.widget.TriangleMaskView;

@SkinTarget(TriangleMaskView.class)
public class TriangleMaskStyler extends SkinView<TriangleMaskView> {

	@Override
	public void applyAttributes(Context context, TriangleMaskView view, AttributeSet attrs) {
		super.applyAttributes(context, view, attrs);
		int backgroundColor = resolveAttribute(context, attrs, R.attr.backgroundColor);
		// A zero result registers nothing, so the view keeps its current color.
		if (backgroundColor != 0) {
			addConfigurator(new BackgroundColorStyle(backgroundColor));
		}
	}

	public static class BackgroundColorStyle extends ViewConfigurator<TriangleMaskView> {
		public BackgroundColorStyle(int resId) {
			super(resId);
		}

		@Override
		public void bindTo(TriangleMaskView view, ResourceResolver resolver, int resId) {
			int backgroundColor = ResourceHelper.resolveColor(view.getContext(), resolver, resId);
			view.setColor(backgroundColor);
		}
	}
}
