// Stand-in for ByteDance's conversion SDK (not served here): its four switches.
package com.bytedance.ads.convert.config;

public class BDConvertConfig {
    public boolean enableLog;
    public boolean playSessionEnable;
    public boolean autoSendLaunchEvent;
    public boolean enableOAID;
}
