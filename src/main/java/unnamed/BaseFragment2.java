/*
 * Abstract base for platform Fragment subclasses that adds no members.
 */
package unnamed;

import android.app.Fragment;

public abstract class BaseFragment2 extends Fragment {
}
