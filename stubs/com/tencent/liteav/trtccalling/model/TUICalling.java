// Stand-in for the TRTC calling component's TUICalling: the roles and types of a call.
package com.tencent.liteav.trtccalling.model;

public interface TUICalling {
    enum Role {
        CALL,
        CALLED
    }

    enum Type {
        AUDIO,
        VIDEO
    }
}
