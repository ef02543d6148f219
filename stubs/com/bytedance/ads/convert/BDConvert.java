// Stand-in for ByteDance's conversion SDK, an ad-attribution service that no registry serves here:
// init logs what it got and keeps it; nothing is sent anywhere.
package com.bytedance.ads.convert;

import android.app.Application;
import android.util.Log;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {
    public static Application application;
    public static BDConvertConfig config;

    public static void init(Application application, BDConvertConfig config) {
        Log.i("BDConvert", "init log=" + config.enableLog + " playSession=" + config.playSessionEnable
                + " launchEvent=" + config.autoSendLaunchEvent + " oaid=" + config.enableOAID);
        BDConvert.application = application;
        BDConvert.config = config;
    }
}
