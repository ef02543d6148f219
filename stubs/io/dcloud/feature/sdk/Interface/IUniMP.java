// Stand-in for DCloud's mini-program SDK (not served here): a mini program that has been opened.
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    boolean isRuning();

    boolean closeUniMP();

    boolean sendUniMPEvent(String event, Object data);
}
