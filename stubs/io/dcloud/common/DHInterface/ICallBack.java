// Stand-in for DCloud's mini-program SDK (not served here): the callback of a release.
package io.dcloud.common.DHInterface;

public interface ICallBack {
    Object onCallBack(int code, Object pArgs);
}
