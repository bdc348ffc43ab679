package unnamed;

import android.view.View;

public abstract class DebouncedOnClickListener implements View.OnClickListener {

  public final int intervalMillis;

  public DebouncedOnClickListener() {
    // The default minimum gap between handled clicks is 500 ms.
    this(500);
  }

  public DebouncedOnClickListener(int intervalMillis) {
    this.intervalMillis = intervalMillis;
  }

  /**
   * 判断当前点击是否应该被处理的方法
   *
   * @param v the view that was clicked
   * @param intervalMillis the minimum allowable time period between clicks
   * @return 如果不满足间隔时长则返回false，否则返回true
   */
  public abstract boolean shouldProcessClick(View v, int intervalMillis);

  /**
   * 在当前连击 views 应该被处理的时候 被调用
   *
   * @param v 被点击的View
   */
  public abstract void onValidClick(View v);

  /**
   * Called after the click has been handled.
   * 在当前连击被处理之后被调用
   *
   * @param v the view that was clicked
   */
  public void onAfterClick(View v) {
    // child classes can override if required
  }

  @Override public final void onClick(View v) {
    // Rejected clicks call neither hook. onAfterClick always runs after onValidClick. onClick is
    // final, so subclasses cannot skip this check.
    if (shouldProcessClick(v, intervalMillis)) {
      onValidClick(v);
      onAfterClick(v);
    }
  }
}
