/*
 * Base for pager adapters whose recycled item views carry titles. Binding a holder runs the parent
 * binding, then sets the view's title from getTitle and calls bind. Unbinding runs the parent
 * unbinding and then calls reset on the view. The refresh methods call bind again on views in
 * activeItems: all of them, those whose title equals a given string, or those whose title falls in
 * a range.
 */
package unnamed;

import android.content.Context;

public abstract class BasePagerAdapter<C extends PagerItemView> extends RecyclingPagerAdapter
{
	public abstract String getTitle( int position );
	
	public BasePagerAdapter( Context context )
	{
		super( context );
	}

	@Override
	public void bindHolder(PagerItem item, int position) {
		bindItemHolder((C)(PagerItemView) item, position);
	}

	@Override
	public void unbindHolder(PagerItem item, int position) {
		onDestroyItemView((C)(PagerItemView) item, position);
	}

	public void onDestroyItemView(C view, int position) {
		super.unbindHolder(view, position);
		view.reset();
	}

	public void refreshAll() {
		for (C view : this.activeItems) {
			view.bind();
		}
	}

	public void addItemView(C view, int position) {
		view.setTitle(getTitle(position));
		view.bind();
	}
	
	public void bindItemHolder( C view, int position )
	{
		super.bindHolder(view, position);
		addItemView( view, position );
	}

	@Override
	public void reset() {
		super.reset();
	}

	public void refreshMatching(String title) {
		for (C view : this.activeItems) {
			if (view.getTitle().equals(title)) {
				view.bind();
			}
		}
	}

	/**
	 * Both bounds are inclusive and are compared as the integers DateUtil.parseDigits gives for
	 * each title; e.g. bounds parsing to 3 and 5 rebind views whose titles parse to 3, 4 or 5.
	 */
	public void refreshRange(String beginTitle, String endTitle) {
		int begin = DateUtil.parseDigits(beginTitle);
		int end = DateUtil.parseDigits(endTitle);
		for (C view : this.activeItems) {
			int title = DateUtil.parseDigits(view.getTitle());
			if (title >= begin && title <= end) {
				view.bind();
			}
		}
	}
}
