/*
 * Drives the flutter_gromore_ads channel and inspects what the plugin passed to the TTAdSdk stub,
 * whose config is a static field. initAd builds the SDK config from its arguments, reading the
 * mediation JSON from a file URI, and answers whether the SDK became ready. A second initAd leaves
 * the first config in place. The licensed calls are checked while LicenseManager refuses the
 * licence: they answer false, 0 or null and send nothing back to Dart. The last test installs the
 * plugin's activity-start hook and checks that a hap: link is dropped while an https link still
 * starts.
 */
package com.zero.flutteradscore

import android.app.ActivityThread
import android.content.Intent
import android.net.Uri
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.renbevo.teltanex.teltanex.Dart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import support.LicenseManager
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FlutterAdsCorePluginTest {
    private val dart = Dart()

    private fun ads(method: String, arguments: Any? = null) = dart.call("flutter_gromore_ads", method, arguments)

    /**
     * Only appId and the config URI vary between tests. The userInfo gender 1 is what later
     * arrives as "female".
     */
    private fun initArguments(appId: String?, config: String? = null) = mapOf("appId" to appId, "config" to config,
        "useMediation" to true, "isDebug" to true, "isPaid" to false, "themeStatus" to 0, "limitPersonalAds" to 0,
        "isLocation" to false, "isPhoneState" to false, "isAlist" to false, "isAndroidId" to false, "isOaid" to false,
        "userInfo" to mapOf("userId" to "u1", "gender" to 1, "age" to 30))

    /**
     * adInit is static and survives between tests. Resetting it lets each test's first initAd
     * configure the SDK afresh.
     */
    @Before
    fun notStarted() {
        FlutterAdsCore.adInit = false
    }

    @Test
    fun initAdAnswersTheSdkReadinessAndConfiguresOnce() {
        // The mediation config is written to a real file, because initAd receives it only as a
        // file URI.
        val config = File(dart.activity.cacheDir, "gromore.json").apply { writeText("""{"ad":{"rit":"102"}}""") }
        assertEquals(true, ads("initAd", initArguments("5001", Uri.fromFile(config).toString())).value)
        val sdkConfig = TTAdSdk.config
        assertEquals("5001", sdkConfig.appId)
        assertEquals("""{"ad":{"rit":"102"}}""", sdkConfig.mediationConfig.customLocalConfig.toString())
        // The numeric gender 1 from the arguments is turned into the string "female".
        assertEquals("female", sdkConfig.mediationConfig.userInfoForSegment.gender)
        // isLocation false in the arguments becomes a controller that refuses location.
        assertEquals(false, sdkConfig.customController.isCanUseLocation)

        // A second initAd with another appId still answers true but builds no new config: the same
        // object stays, with appId "5001".
        assertEquals(true, ads("initAd", initArguments("5002")).value)
        assertSame(sdkConfig, TTAdSdk.config)
    }

    @Test
    fun initAdWithoutAppIdAnswersFalse() {
        // With a null appId the stub's start fails, the SDK never becomes ready, and initAd
        // answers false.
        assertEquals(false, ads("initAd", initArguments(null)).value)
    }

    @Test
    fun licensedCallsDoNothingWhileTheLicenceIsRefused() {
        ads("initAd", initArguments("5001"))
        assertEquals(false, LicenseManager.getInstance(dart.activity).isValid)
        assertEquals(false, ads("preload", mapOf("rewardPosids" to listOf("r1"), "concurrent" to 2, "interval" to 60)).value)
        assertEquals(false, ads("showSplashAd", mapOf("posId" to "s1", "preload" to false, "timeout" to 3000)).value)
        assertEquals(0, ads("loadFeedAd", mapOf("posId" to "f1", "count" to 2)).answers)
        for (method in listOf("clearFeedAd", "showInterstitialAd", "showRewardVideoAd", "blockQuickApp")) {
            assertNull(method, ads(method, mapOf("posId" to "p1", "list" to listOf(0))).value)
        }
        // No call from the plugin reached Dart, so none of the refused calls reported an event.
        assertEquals(emptyList<Any>(), dart.heard)
        // No splash load was begun.
        assertEquals(null, FlutterAdsCore.getInstance().splashAdLoad)
    }

    @Test
    fun hookStartActivityBlocksQuickApps() {
        val thread = ActivityThread.currentActivityThread()
        // The instrumentation field is read through reflection so that Robolectric's own object
        // can be put back after the hook replaces it.
        val instrumentation = ActivityThread::class.java.getDeclaredField("mInstrumentation").apply { isAccessible = true }
        val original = instrumentation.get(thread)
        // On a device the process's ActivityThread is there; Robolectric leaves the field empty.
        ReflectionHelpers.setStaticField(ActivityThread::class.java, "sCurrentActivityThread", thread)
        FlutterAdsCore.hookStartActivity()
        // The static field is emptied again, as Robolectric had it, once the hook is installed.
        ReflectionHelpers.setStaticField(ActivityThread::class.java, "sCurrentActivityThread", null)
        val app = dart.activity.application
        // A hap: intent opens a quick app; the hook is expected to swallow it.
        app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("hap://app/com.example.game")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // Robolectric reads the started activities from the original.
        instrumentation.set(thread, original)
        // Only the https start was recorded. The next read is null, which shows the hap: intent
        // never reached startActivity.
        assertEquals("https://example.com", shadowOf(app).nextStartedActivity.dataString)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
