// Stand-in for the channel SDK's event callback (see CGamexSDK).
package com.cgamex.usdk.api;

import android.os.Bundle;

public interface IEventHandler {
    void handleEvent(int code, Bundle bundle);
}
