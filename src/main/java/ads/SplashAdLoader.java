/*
 * Loads one splash ad for a posId and either shows it at once or keeps it for a later
 * showPreloaded. To show it, a new FrameLayout is added over the activity's content view and the
 * ad draws into it. The fields carry state from showAd through the SDK listener to show: activity,
 * posId and splashAd must all be set before show runs. Closing removes the container and sends
 * "onAdClosed".
 */
package ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zero.flutteradscore.FlutterAdsCore;
import com.zero.flutteradscore.event.AdEventHandler;

import java.util.Map;

/**
 * Loads a splash ad for the posId and shows it over the activity, or, when the map asks for
 * preload, keeps it until showPreloaded.
 */
public class SplashAdLoader {

    public boolean isShowing = false;
    public boolean isPreloaded = false;

    private Activity activity;
    private String posId;
    private CSJSplashAd splashAd;
    private FrameLayout container;

    public void showAd(Activity activity, Map<String, Object> info) {
        this.activity = activity;
        posId = (String) info.get(FlutterAdsCore.KEY_POSID);
        boolean preload = (boolean) info.get(FlutterAdsCore.PRELOAD);
        // A direct show marks itself showing from the moment it is requested, before any load; a
        // preload stays false until showPreloaded.
        isShowing = !preload;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(posId).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // An error clears isShowing but leaves isPreloaded as it was.
                isShowing = false;
                AdEventHandler.getInstance().sendErrorEvent(posId, code, message);
            }

            @Override
            public void onSplashAdLoad(CSJSplashAd ad) {
                splashAd = ad;
                if (preload) {
                    isPreloaded = true;
                    AdEventHandler.getInstance().sendEvent(posId, "onAdLoaded");
                } else {
                    // Without preload, the ad appears as soon as it loads, with no onAdLoaded
                    // event; Dart hears "onAdPresent" instead.
                    show();
                }
            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad) {
                ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(container);
                isShowing = false;
                AdEventHandler.getInstance().sendEvent(posId, "onAdClosed");
            }
        }, (int) info.get(FlutterAdsCore.KEY_TIMEOUT));
    }

    /**
     * Needs an earlier preload that reached onSplashAdLoad, because show draws the stored
     * splashAd.
     */
    public void showPreloaded() {
        isPreloaded = false;
        show();
    }

    private void show() {
        isShowing = true;
        // Each show makes a new container, and the close handler removes only the one held in the
        // field.
        container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        splashAd.showSplashView(container);
        AdEventHandler.getInstance().sendEvent(posId, "onAdPresent");
    }
}
