package com.zero.flutteradscore.event;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Holds the one ad event listener. Each event is a map of the ad's posId as "adId", its "action"
 * and, for errors, "errCode" and "errMsg".
 */
public class AdEventHandler {

    private static final AdEventHandler instance = new AdEventHandler();

    private Consumer<Object> listener;

    public static AdEventHandler getInstance() {
        return instance;
    }

    public void setOnEventListener(Consumer<Object> listener) {
        this.listener = listener;
    }

    public void sendEvent(String posId, String action) {
        send(posId, action, new HashMap<>());
    }

    public void sendErrorEvent(String posId, int code, String message) {
        Map<String, Object> event = new HashMap<>();
        event.put("errCode", code);
        event.put("errMsg", message);
        send(posId, "onAdError", event);
    }

    private void send(String posId, String action, Map<String, Object> event) {
        event.put("adId", posId);
        event.put("action", action);
        if (listener != null) {
            listener.accept(event);
        }
    }
}
