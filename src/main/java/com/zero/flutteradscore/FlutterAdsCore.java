/*
 * Bridges ad requests from a Flutter-style caller, passed as maps, to the TTAdSdk mediation SDK:
 * initAd builds the SDK configuration, including privacy answers and user segment data, and the
 * other methods load, preload, show or clear ads. Most public entry points except initAd and
 * setOnEventListener first ask LicenseManager.isValid() and quietly do nothing when it is false,
 * so callbacks are then never called. The privacy fields are written by initAd before
 * TTAdSdk.init, and the anonymous controller reads them at call time. preload needs adInit, which
 * only the SDK start success callback sets, and showSplashAd keeps one SplashAdLoader between
 * calls so a preloaded splash can be shown later.
 */
package com.zero.flutteradscore;

import android.app.Activity;
import android.app.Instrumentation;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.IMediationManager;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.zero.flutteradscore.event.AdEventHandler;
import com.zero.flutteradscore.page.InterstitialPage;
import com.zero.flutteradscore.page.RewardVideoPage;
import com.zero.flutteradscore.utils.InstrumentationProxy;

import ads.FeedAdLoader;
import ads.FeedAdCache;
import ads.SplashAdLoader;

import support.ConfigTextHelper;

import support.LicenseManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterAdsCore {

    private final String TAG = "FlutterAdsCore";
    public Activity activity;
    private LicenseManager licenseManager;
    /**
     * Map key whose boolean value decides whether showSplashAd may reuse an already preloaded
     * splash loader.
     */
    public static final String PRELOAD = "preload";
    //  监听 方法名
    public static final String KEY_BANNER_VIEW = "flutter_gromore_ads_banner";
    public static final String KEY_FEED_VIEW = "flutter_gromore_ads_feed";
    public static final String KEY_DRAW_FEED_VIEW = "flutter_gromore_ads_draw_feed";
    public static final String KEY_POSID = "posId";
    public static final String KEY_TIMEOUT = "timeout";
    public static final String KEY_LOGO = "logo";
    /**
     * Static, so it is shared by every instance; it is set to true only in the TTAdSdk.start
     * success callback and back to false on failure.
     */
    public static boolean adInit = false;



    //    用于互调
    private static FlutterAdsCore _instance = null;

    //    开屏广告
    public SplashAdLoader splashAdLoad;

    /**
     * Each construction overwrites the static _instance, so getInstance returns the most recently
     * created core, or null before any is created.
     */
    public FlutterAdsCore(Activity activity) {
        this.activity = activity;
        _instance = this;
        licenseManager = LicenseManager.getInstance(activity);
    }

    public static FlutterAdsCore getInstance() {
        return _instance;
    }

    //隐私信息相关接口
    private TTCustomController getTTCustomController() {
        // Each privacy method returns the current value of the matching field when the SDK calls
        // it, not a copy taken here, so initAd must assign those fields before handing this
        // controller to TTAdSdk.init.
        return new TTCustomController() {

            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            //            自定义控制
            @Override
            public boolean isCanUseAndroidId() {
                return isAndroidId;
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                // The two personalisation answers are opposites of one field, for example
                // limitPersonalAds 0 gives isLimitPersonalAds true, so programmatic recommend
                // returns true and isLimitPersonalAds returns false.
                return new MediationPrivacyConfig() {
//                    是否允许程序化广告
                    @Override
                    public boolean isProgrammaticRecommend() {
//                        开启推荐
                        return isLimitPersonalAds;
                    }

                    //            自定义控制
                    @Override
                    public boolean isCanUseOaid() {
                        return isOaid;
                    }

                    //            自定义控制
                    @Override
                    public boolean isLimitPersonalAds() {
                        return !isLimitPersonalAds;
                    }
                };
            }

            //            自定义控制
            @Override
            public boolean isCanUseLocation() {
                return isLocation;
            }

            //            自定义控制
            @Override
            public LocationProvider getTTLocation() {
                // Latitude and longitude stay 0 unless initAd received values for them.
                return new LocationProvider() {

                    @Override
                    public double getLatitude() {
                        return latitude;
                    }

                    @Override
                    public double getLongitude() {
                        return longitude;
                    }
                };
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }

            //            自定义控制
            @Override
            public boolean isCanUsePhoneState() {
                return isPhoneState;
            }

            //            自定义控制
            @Override
            public boolean alist() {
                return isAlist;
            }
        };
    }

    //        获取用户信息
    private MediationConfigUserInfoForSegment getUserInfoForSegment(Map<String, Object> info) {
        // Without a "userInfo" map the segment object is returned empty; string fields are copied
        // only when non-empty, and customInfos only when present.
        Map<String, Object> userMap = (Map<String, Object>) info.get("userInfo");
//        用户个性化标签
        MediationConfigUserInfoForSegment userInfoForSegment = new MediationConfigUserInfoForSegment();
        if (userMap != null) {
//        用户ID
            String userId = (String) userMap.get("userId");
            if (!TextUtils.isEmpty(userId)) {
                userInfoForSegment.setUserId(userId);
            }

//        用户性别
            int gender = (int) userMap.get("gender");
            // Gender code 0 maps to "male", 1 to "female", any other number to "unknown"; gender
            // and age are cast straight to int, so both keys must be present whenever userInfo is
            // given.
            String result = gender == 0 ? "male" : gender == 1 ? "female" : "unknown";
            userInfoForSegment.setGender(result);
//        用于年龄
            userInfoForSegment.setAge((int) userMap.get("age"));

//        用户分群

            String userValueGroup = (String) userMap.get("userValueGroup");
            if (!TextUtils.isEmpty(userValueGroup)) {
                userInfoForSegment.setUserValueGroup(userValueGroup);
            }

//        渠道
            String channel = (String) userMap.get("channel");
            if (!TextUtils.isEmpty(channel)) {
                userInfoForSegment.setChannel(channel);
            }

//        二级渠道
            String subChannel = (String) userMap.get("subChannel");
            if (!TextUtils.isEmpty(subChannel)) {
                userInfoForSegment.setSubChannel(subChannel);
            }

//        自定义信息
            Map<String, String> customInfos = (Map<String, String>) userMap.get("customInfos");
            if (customInfos != null) {
                userInfoForSegment.setCustomInfos(customInfos);
            }
        }

        return userInfoForSegment;
    }


    /**
     * Holds the inverse of the caller's flag: initAd sets it true when limitPersonalAds is 0.
     */
    private boolean isLimitPersonalAds = false;
    //    隐私配置
    private boolean isLocation = true;
    private double latitude = 0;
    private double longitude = 0;
    private boolean isPhoneState = true;
    private boolean isAlist = true;
    private boolean isAndroidId = true;
    private boolean isOaid = true;


    //    拦截 方法
    public static void hookStartActivity() {
        // Uses reflection to take the static ActivityThread object and replaces its
        // mInstrumentation with an InstrumentationProxy wrapping the current one; calling it again
        // wraps the existing proxy in another. Reflection failures are only printed.
        try {
//            获取 ActivityThread.class
            Class<?> clazz = Class.forName("android.app.ActivityThread");
//            获取 sCurrentActivityThread 属性
            Field field = clazz.getDeclaredField("sCurrentActivityThread");
//            暴力  打开
            field.setAccessible(true);

//            获取 curr 的属性值, 获取ActivityThread 对象
            Object currObj = field.get(null);

//            获取 mInstrumentation 属性
            Field iField = clazz.getDeclaredField("mInstrumentation");
//            暴力 打开权限
            iField.setAccessible(true);

//            获取  curObj 中 属性值
            Instrumentation instrumentation = (Instrumentation) iField.get(currObj);

//           将 curObj 中属性值替换
            iField.set(currObj, new InstrumentationProxy(instrumentation));

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    //*************************************************具体方法**************************************/

    /**
     * 强制拦截快应用的打开
     */
    public void blockQuickApp() {
        // The Instrumentation hook is installed only when the license is valid.
        LicenseManager itm = LicenseManager.getInstance(activity);
        if (!itm.isValid()) {
            return;
        }
        hookStartActivity();
    }


    public void clearFeedAd(Map<String, Object> params) {
        LicenseManager itm = LicenseManager.getInstance(activity);
        if (!itm.isValid()) {
            return;
        }

        // Each id in "list" is first removed and then cleared in the shared FeedAdCache; a missing
        // list does nothing.
        List<Integer> ids = (List<Integer>) params.get("list");
        if (ids != null) {
            for (int id : ids) {
                FeedAdCache.getInstance().removeAd(id);
                FeedAdCache.getInstance().clearAd(id);
            }
        }
    }


    //*************************************************自定义方法**************************************/
//  初始化SDK
    public void initAd(Map<String, Object> info, Consumer<Boolean> callback) {
        // Once start has succeeded, later calls skip configuration, report current SDK readiness
        // and recheck the license instead of initialising again.
        if (adInit) {
            callback.accept(TTAdSdk.isSdkReady());
            licenseManager.checkLicense();
            Log.w(TAG, "SDK 已初始化过");
            return;
        }
//        appId
        String appId = (String) info.get("appId");
//        内容广告配置 src 或者 Uri
        String config = (String) info.get("config");
//        聚合开关
        Boolean aggregate = (Boolean) info.get("useMediation");
//        debug 开关
        Boolean debug = (Boolean) info.get("isDebug");
//        付费 开关
        Boolean paid = (Boolean) info.get("isPaid");
//        主题配置
        int themeStatus = (int) info.get("themeStatus");
//        个性化推荐
        isLimitPersonalAds = (int) info.get("limitPersonalAds") == 0;
//    隐私配置
        isLocation = (Boolean) info.get("isLocation");
        // Coordinates are optional, unlike the Boolean privacy flags, which are unboxed directly
        // and so must be present.
        if (info.get("latitude") != null) {
            latitude = (double) info.get("latitude");
        }

        if (info.get("longitude") != null) {
            longitude = (double) info.get("longitude");
        }

        isPhoneState = (Boolean) info.get("isPhoneState");
        isAlist = (Boolean) info.get("isAlist");
        isAndroidId = (Boolean) info.get("isAndroidId");
        isOaid = (Boolean) info.get("isOaid");

        // The privacy fields above are already updated even when this check rejects an empty appId
        // and reports false.
        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "appId is null");
            callback.accept(false);
            return;
        }

        //建造者模式，构建TTAdConfig
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appId)
                .useMediation(aggregate)
                .paid(paid)
                .debug(debug)
                .supportMultiProcess(false)
//                主题 0 跟随系统；1 强制浅色；2 强制深色
                .themeStatus(themeStatus);

        // If the config text cannot be parsed as JSON, json stays null and initialisation
        // continues without a custom local mediation config.
        JSONObject json = null;
        if (!TextUtils.isEmpty(config)) {
//        获取配置
            String result = ConfigTextHelper.readConfig(config, activity);
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        MediationConfigUserInfoForSegment userInfoForSegment = getUserInfoForSegment(info);

        TTAdConfig mTTAdConfig = null;

        // Both branches attach the same privacy controller and user segment; only the first adds
        // the local JSON config.
        if (json != null) {
//        自定义内容提供CustomController
            mTTAdConfig = builder
                    .customController(getTTCustomController())
                    .setMediationConfig(
                            new MediationConfig
                                    .Builder()
                                    .setCustomLocalConfig(json)
                                    .setMediationConfigUserInfoForSegment(userInfoForSegment)
                                    .build()
                    )
                    .build();
        } else {
            mTTAdConfig = builder
                    .customController(getTTCustomController())
                    .setMediationConfig(
                            new MediationConfig.Builder()
                                    .setMediationConfigUserInfoForSegment(userInfoForSegment)
                                    .build()
                    )
                    .build();
        }

//        初始化
        TTAdSdk.init(activity.getApplicationContext(), mTTAdConfig);
//        开始
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                // The callback gets the SDK's own readiness flag rather than a fixed true.
                callback.accept(TTAdSdk.isSdkReady());
                adInit = true;
            }

            @Override
            public void fail(int code, String msg) {
                Log.e(TAG, "TTAdSdk init start Error code:" + code + " msg:" + msg);
                callback.accept(false);
                adInit = false;
            }
        });

        // Runs right after start is requested, without waiting for the success or fail callback.
        licenseManager.setDebug(debug);
        licenseManager.checkLicense();


    }

    /**
     * 加载 Feed广告
     *
     * @param map      posId、count
     * @param callback 监听
     */
    public void loadFeedAd(Map<String, Object> map, Consumer<Object> callback) {
        // FeedAdLoader reports results through callback, which is not called at all when the
        // license check fails.
        LicenseManager itm = LicenseManager.getInstance(activity);
        if (!itm.isValid()) {
            return;
        }

        FeedAdLoader loader = new FeedAdLoader();
        loader.load(activity, map, callback);


    }

    /**
     * 预加载广告
     */
    public boolean preload(Map<String, Object> info) {
        // Checks run in order: license, activity, then SDK initialisation; any failure returns
        // false before anything is queued.
        LicenseManager itm = LicenseManager.getInstance(activity);
        if (!itm.isValid()) {
            return false;
        }


        if (activity == null) {
            Log.e(TAG, "Activity is null");
            return false;
        }

        if (!adInit) {
            Log.e(TAG, "SDK is not initialized successfully");
            return false;
        }
//        激励广告id
        List<String> rewardVideoCodeIds = (List<String>) info.get("rewardPosids");
//        插屏 广告id
        List<String> interactionCodeIds = (List<String>) info.get("insertPosids");

//        并发量
        int maxNum = (int) info.get("concurrent");
//        过期时间 单位 s
        int expirationTime = (int) info.get("interval");

        // Up to two request groups: one for reward video ids and one for full-screen video ids,
        // each sharing one slot across all of its ids.
        List<IMediationPreloadRequestInfo> adList = new ArrayList<>();

//        激励
        if (rewardVideoCodeIds != null && !rewardVideoCodeIds.isEmpty()) {
//        回调参数值
            String reward = (String) info.get("customData");
//        用户id
            String userId = (String) info.get("userId");
//        方向
            int orientation = (int) info.get("orientation");

            // The reward slot carries userId, orientation and customData, the last one under
            // "gromoreExtra"; orientation is unboxed, so it is required whenever reward ids are
            // given.
            AdSlot adSlot = new AdSlot.Builder()
                    .setUserID(userId)
                    .setOrientation(orientation)
                    .setMediationAdSlot(new MediationAdSlot.Builder()
//        激励视频该字段用于服务端验证透传字段；
                            .setExtraObject("gromoreExtra", reward)
                            .build())
                    .build();
//        添加对象
            adList.add(new MediationPreloadRequestInfo(AdSlot.TYPE_REWARD_VIDEO, adSlot, rewardVideoCodeIds));
        }

//        插屏
        if (interactionCodeIds != null && !interactionCodeIds.isEmpty()) {
            // Interstitial ids are preloaded as TYPE_FULL_SCREEN_VIDEO with a default slot.
            AdSlot adSlot = new AdSlot.Builder()
                    .build();
//        添加对象
            adList.add(new MediationPreloadRequestInfo(AdSlot.TYPE_FULL_SCREEN_VIDEO, adSlot, interactionCodeIds));
        }

        // For example, empty rewardPosids and insertPosids leave the list empty and nothing is
        // sent to the mediation manager.
        if (adList.isEmpty()) {
            return false;
        }
        // concurrent and interval are passed through as the concurrency limit and expiry in
        // seconds; true means only that the request was handed over.
        IMediationManager mediationManager = TTAdSdk.getMediationManager();
        if (mediationManager != null) {
            mediationManager.preload(activity, adList, maxNum, expirationTime);
            return true;
        }
        Log.e(TAG, "MediationManager is null");
        return false;
    }


    /**
     * 设置监听
     */
    public void setOnEventListener(Consumer<Object> listener) {
        // The listener is stored in the shared AdEventHandler, so it is not gated by the license
        // check.
        AdEventHandler.getInstance().setOnEventListener(listener);
    }


    /**
     * 插屏广告
     */
    public void showInterstitialAd(Map<String, Object> info) {

        LicenseManager itm = LicenseManager.getInstance(activity);
        if (!itm.isValid()) {
            return;
        }


        // A new page object is created for every show request; nothing is kept on this core.
        InterstitialPage ad = new InterstitialPage();
        ad.showAd(activity, info);
    }

    /**
     * 激励视频广告
     */
    public void showRewardVideoAd(Map<String, Object> info) {

        LicenseManager itm = LicenseManager.getInstance(activity);
        if (!itm.isValid()) {
            return;
        }

        // Like interstitials, each reward video request gets its own RewardVideoPage.
        RewardVideoPage ad = new RewardVideoPage();
        ad.showAd(activity, info);
    }

    public boolean showSplashAd(Map<String, Object> info) {

        LicenseManager itm = LicenseManager.getInstance(activity);
        if (!itm.isValid()) {
            return false;
        }


        // A splash already on screen blocks new requests, and false is returned.
        if (splashAdLoad != null && splashAdLoad.isShowing) {
            Log.e(TAG, "showSplashAd 广告展示中，无法再次展示");
            return false;
        }

        // The "preload" key must hold a boolean; casting a missing value throws.
        boolean isPreload = (boolean) info.get(PRELOAD);

        // For example, a loader that has finished preloading plus preload true shows the stored
        // ad; otherwise a new loader replaces the field and loads and shows from scratch.
        if (splashAdLoad != null && splashAdLoad.isPreloaded && isPreload) {
            splashAdLoad.showPreloaded();
        } else {
            splashAdLoad = new SplashAdLoader();
            splashAdLoad.showAd(activity, info);
        }

        return true;
    }

}
