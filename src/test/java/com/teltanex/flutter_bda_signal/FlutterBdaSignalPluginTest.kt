/*
 * Drives the flutter_bda_signal channel through the Dart helper and checks what the plugin hands
 * the conversion-SDK stubs: the application and config kept by BDConvert, and the events that
 * ConvertReportHelper records. Each test calls a method by name, then compares its answer's value
 * or error code with the recorded events. Those events sit in a static list shared by all tests,
 * so it is emptied before each one.
 */
package com.teltanex.flutter_bda_signal

import com.bytedance.ads.convert.BDConvert
import com.bytedance.ads.convert.event.ConvertReportHelper
import com.renbevo.teltanex.teltanex.Dart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlutterBdaSignalPluginTest {
    private val dart = Dart()

    /**
     * Arguments default to null, as when Dart calls the method without any.
     */
    private fun signal(method: String, arguments: Any? = null) = dart.call("flutter_bda_signal", method, arguments)

    /**
     * ConvertReportHelper.events is static and outlives each test; without this, events from
     * earlier tests would break the list comparisons below.
     */
    @Before
    fun clearEvents() = ConvertReportHelper.events.clear()

    @Test
    fun initHandsTheApplicationAndSwitchesToTheSdk() {
        assertEquals(true, signal("init").value)
        assertSame(dart.activity.application, BDConvert.application)
        with(BDConvert.config) {
            assertEquals(listOf(true, true, true, true), listOf(enableLog, playSessionEnable, autoSendLaunchEvent, enableOAID))
        }
    }

    @Test
    fun registerSendsAnEventOnlyWithAUserId() {
        assertEquals(true, signal("register", mapOf("userId" to "u42")).value)
        assertEquals(listOf(listOf("register", "u42", true)), ConvertReportHelper.events)
        // A register without a userId still answers true but reports nothing, so the list keeps
        // its single event.
        assertEquals(true, signal("register", emptyMap<String, Any>()).value)
        assertEquals(1, ConvertReportHelper.events.size)
    }

    @Test
    fun purchaseSendsWholeAmounts() {
        assertEquals(true, signal("purchase", mapOf("currencyAmount" to "30", "contentId" to "order-1")).value)
        // The amount is reported as a whole number: "30" gives 30 and "9.9" gives 10, so it is
        // rounded, not truncated to 9. A missing contentId is sent as an empty string.
        assertEquals(true, signal("purchase", mapOf("currencyAmount" to "9.9")).value)
        assertEquals(listOf(
            listOf("purchase", "付费", "VIP", "order-1", 1, "android", "¥", true, 30),
            listOf("purchase", "付费", "VIP", "", 1, "android", "¥", true, 10)), ConvertReportHelper.events)
        // Without currencyAmount the call fails with an error instead of reporting.
        assertEquals("INVALID_ARGUMENTS", signal("purchase", mapOf("contentId" to "order-2")).code)
    }

    @Test
    fun trackEssentialEventSendsNameAndParams() {
        assertEquals(true, signal("trackEssentialEvent", mapOf("eventName" to "play", "params" to mapOf("song" to 7))).value)
        // The params map reaches the stub as a JSONObject, which records it as its JSON text.
        assertEquals(listOf(listOf("play", """{"song":7}""")), ConvertReportHelper.events)
        // A missing eventName or missing params each gives INVALID_ARGUMENTS, and neither adds an
        // event.
        assertEquals("INVALID_ARGUMENTS", signal("trackEssentialEvent", mapOf("params" to emptyMap<String, Any>())).code)
        assertEquals("INVALID_ARGUMENTS", signal("trackEssentialEvent", mapOf("eventName" to "play")).code)
    }

    @Test
    fun otherMethodsAnswerAsWritten() {
        // getClickId answers the string "true", not a boolean.
        assertEquals("true", signal("getClickId").value)
        for (method in listOf("enableIdfa", "enableDelayUpload", "startSendingEvents")) {
            // The method name is the assertion message, so a failure shows which method answered
            // wrongly.
            assertEquals(method, true, signal(method, mapOf("enable" to true)).value)
        }
        // setUserId is not handled and answers notImplemented.
        assertTrue(signal("setUserId").notImplemented)
    }
}
