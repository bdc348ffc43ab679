/*
 * Empty Fragment subclass that adds no members or behaviour to the androidx Fragment.
 */
package com.elvishew.okskin;

import androidx.fragment.app.Fragment;

public class OkSkinFragment extends Fragment {
}
