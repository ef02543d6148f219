/*
 * Loads a batch of feed ads for one posId and turns them into int ids that Dart can hold. Each
 * loaded ad is registered in the shared FeedAdCache and its id is collected; the callback then
 * receives the id list. On a load error, an error event goes through AdEventHandler and the
 * callback still receives a list, an empty one. So Dart reads a failed load as zero ads.
 */
package ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.zero.flutteradscore.FlutterAdsCore;
import com.zero.flutteradscore.event.AdEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Loads feed ads: the ones that load go into FeedAdCache and the callback gets their ids.
 */
public class FeedAdLoader {

    /**
     * The map must hold a String posId and an Integer under "count"; a missing count unboxes null
     * and throws before any request is made.
     */
    public void load(Activity activity, Map<String, Object> map, Consumer<Object> callback) {
        String posId = (String) map.get(FlutterAdsCore.KEY_POSID);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setAdCount((int) map.get("count"))
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                AdEventHandler.getInstance().sendErrorEvent(posId, code, message);
                callback.accept(new ArrayList<Integer>());
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                List<Integer> ids = new ArrayList<>();
                for (TTFeedAd ad : ads) {
                    // Ids come from the cache's running counter in load order, so two ads loaded
                    // into an empty cache give [0, 1].
                    ids.add(FeedAdCache.getInstance().addAd(ad));
                }
                // The loaded event goes out before the callback answers, and only once per batch,
                // not once per ad.
                AdEventHandler.getInstance().sendEvent(posId, "onAdLoaded");
                callback.accept(ids);
            }
        });
    }
}
