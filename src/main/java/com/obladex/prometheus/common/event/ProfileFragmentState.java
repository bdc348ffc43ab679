/*
 * Three int constants, 0 to 2, that name profile states by what is missing: the handle, the
 * avatar, or nothing.
 */
package com.obladex.prometheus.common.event;

public class ProfileFragmentState {
    
    public static final int PROFILE_WITH_NO_HANDLE = 0;
    
    public static final int PROFILE_WITH_NO_AVATAR = 1;
    
    public static final int PROFILE_WITH_FULL = 2;
    
}
