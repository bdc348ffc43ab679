/*
 * Groups four lookup tables for views: TransitionValues2 per view, views by int id, an h4 of
 * views, and views by String name.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public class ViewRegistry {
  public final ArrayMap<View, TransitionValues2> viewValues = new ArrayMap<>();
  public final SparseArray<View> idValues = new SparseArray<>();
  public final h4<View> viewEntries = new h4<>();
  public final ArrayMap<String, View> nameValues = new ArrayMap<>();
}
