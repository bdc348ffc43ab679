/*
 * Fragment that only inflates a static layout and has no state or behaviour of its own; it is
 * created through a no-argument factory.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obladex.prometheus.R;

public class VaporConnectFragment extends BaseFragment2 {

    public static VaporConnectFragment newInstance() {
        return new VaporConnectFragment();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating without a parent means the root element's XML layout parameters are not
        // applied; the matching lint warning is suppressed above.
        return inflater.inflate(R.layout.fragment_vapor_connect, null, false);
    }
}
