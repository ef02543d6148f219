/*
 * Starts MainActivity and checks that the engine registers the expected plugins. It also checks
 * that three of those plugins, and the FlutterAdsCore singleton, hold the started activity. The
 * native channel must answer getVersion and nothing else.
 */
package com.renbevo.teltanex.teltanex

import com.teltanex.flutter_bda_signal.FlutterBdaSignalPlugin
import com.zero.flutteradscore.FlutterAdsCore
import com.zero.flutteradscore.FlutterAdsCorePlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startHoldsEveryPluginWithTheActivity() {
        val dart = Dart()
        val plugins = dart.engine.plugins
        for (type in listOf(KSMonitor::class.java, FlutterBdaSignalPlugin::class.java, FlutterAdsCorePlugin::class.java)) {
            assertTrue(type.simpleName, plugins.has(type))
        }
        for (type in listOf(UniMPPlugin::class.java, DesktopLyricsPlugin::class.java, FlutterBdaSignalPlugin::class.java)) {
            // The private "activity" field is read by reflection, so renaming that field in any of
            // these plugins breaks the test.
            val activity = type.getDeclaredField("activity").apply { isAccessible = true }
            assertSame(type.simpleName, dart.activity, activity.get(plugins.get(type)))
        }
        // This reads the core through getInstance and compares it with the started activity.
        assertSame(dart.activity, FlutterAdsCore.getInstance().activity)
    }

    @Test
    fun nativeChannelAnswersTheVersionOnly() {
        val dart = Dart()
        assertEquals("Android version", dart.call("com.renbevo.teltanex/native", "getVersion").value)
        // Any other method on the native channel gets notImplemented.
        assertTrue(dart.call("com.renbevo.teltanex/native", "getBuild").notImplemented)
    }
}
