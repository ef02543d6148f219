// Stand-in for DCloud's mini-program SDK (not served here): told when a mini program closes.
package io.dcloud.feature.sdk.Interface;

public interface IUniMPOnCloseCallBack {
    void onClose(String appId);
}
