// Stand-in for the channel SDK's settings (see CGamexSDK).
package com.cgamex.usdk.api;

public class SDKConfig {
    private int appId;
    private String appKey;
    private int orientation;

    public int getAppId() { return appId; }
    public void setAppId(int appId) { this.appId = appId; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
}
