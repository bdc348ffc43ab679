package com.elvishew.okskin;

import android.support.v4.app.Fragment;

/**
 * Support Fragment subclass that adds no behavior of its own.
 */
public class OkSkinFragment extends Fragment {
}
