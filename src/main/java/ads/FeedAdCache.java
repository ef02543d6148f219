package ads;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Feed ads that have loaded, under int ids.
 */
public class FeedAdCache {

    private static final FeedAdCache instance = new FeedAdCache();

    private final Map<Integer, TTFeedAd> ads = new HashMap<>();
    private int nextId = 0;

    public static FeedAdCache getInstance() {
        return instance;
    }

    public int addAd(TTFeedAd ad) {
        int id = nextId++;
        ads.put(id, ad);
        return id;
    }

    /** Destroys the ad held under id; clearAd then drops the entry. */
    public void removeAd(int id) {
        TTFeedAd ad = ads.get(id);
        if (ad != null) {
            ad.destroy();
        }
    }

    public void clearAd(int id) {
        ads.remove(id);
    }
}
