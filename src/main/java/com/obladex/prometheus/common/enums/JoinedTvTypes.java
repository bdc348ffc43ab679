/*
 * Integer codes for three kinds of joined entries: the user joined, a friend joined, or a friend
 * request.
 */
package com.obladex.prometheus.common.enums;

public class JoinedTvTypes {

    public static final int USER_JOINED_TYPE = 0;

    public static final int FRIEND_JOINED_TYPE = 1;

    public static final int FRIEND_REQUEST_TYPE = 2;
}
