/*
 * Wraps another Instrumentation. execStartActivity drops any start whose intent data uses the hap
 * scheme and returns null. Every other start goes to the wrapped instance with the same arguments.
 * The filter works only where this object replaces the instrumentation that starts activities.
 */
package com.zero.flutteradscore.utils;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * 代理原始 Instrumentation：拦截快应用（hap://）的启动，其余启动交给原始对象。
 */
public class InstrumentationProxy extends Instrumentation {

    private static final String TAG = "InstrumentationProxy";

    private final Instrumentation original;

    public InstrumentationProxy(Instrumentation original) {
        this.original = original;
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options) {
        Uri data = intent.getData();
        // The comparison is exact, so only a lowercase "hap" scheme is caught; an intent with no
        // data always passes through.
        if (data != null && "hap".equals(data.getScheme())) {
            Log.w(TAG, "已拦截快应用: " + data);
            // The blocked intent is logged and never handed on, and the caller gets no result.
            return null;
        }
        return original.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }
}
