// Stand-in for the WeChat SDK's request to open an official account's profile.
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class JumpToBizProfile {
    public static final int TYPE = 7;

    private JumpToBizProfile() {
    }

    public static class Req extends BaseReq {
        public String toUserName;
        public String extMsg;
        public int profileType;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
