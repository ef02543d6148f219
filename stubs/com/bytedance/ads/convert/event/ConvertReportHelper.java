// Stand-in for ByteDance's conversion SDK (not served here): each event is logged and kept in
// events, as its name followed by its arguments; nothing is sent anywhere.
package com.bytedance.ads.convert.event;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ConvertReportHelper {
    public static final List<List<Object>> events = new ArrayList<>();

    private static void report(Object... event) {
        Log.i("ConvertReportHelper", Arrays.toString(event));
        events.add(Arrays.asList(event));
    }

    public static void onEventRegister(String userId, boolean isSuccess) {
        report("register", userId, isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
            String currency, boolean isSuccess, int amount) {
        report("purchase", type, name, id, num, channel, currency, isSuccess, amount);
    }

    public static void onEventV3(String event, JSONObject params) {
        report(event, params.toString());
    }
}
