// Stand-in for the Pangle/GroMore ad SDK (an ad service, not served here): the location the app allows.
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
    double getLatitude();

    double getLongitude();
}
