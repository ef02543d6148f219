package com.renbevo.teltanex.teltanex

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSettings
import java.io.File

/**
 * Starts the app and plays the Dart side from the file named by -Dcalls: one call a line,
 * `<channel> <method> <JSON arguments>`; `host grant-overlay` grants the overlay permission.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class AppExample {
    /** JSON as Flutter's codec hands Dart values to Java. */
    private fun dartValue(json: Any?): Any? = when (json) {
        is JSONObject -> json.keys().asSequence().associateWith { dartValue(json.get(it)) }
        is JSONArray -> (0 until json.length()).map { dartValue(json.get(it)) }
        JSONObject.NULL -> null
        else -> json
    }

    @Test
    fun run() {
        val dart = Dart()
        for (line in File(System.getProperty("calls")).readLines().map { it.trim() }) {
            if (line.isEmpty() || line.startsWith("#")) continue
            val (channel, method, json) = (line.split(" ", limit = 3) + "").take(3)
            if (channel == "host" && method == "grant-overlay") {
                ShadowSettings.setCanDrawOverlays(true)
                println("host: overlay permission granted")
                continue
            }
            val reply = dart.call(channel, method, if (json.isBlank()) null else dartValue(JSONTokener(json).nextValue()))
            println("$channel $method -> $reply")
            dart.heard.forEach { (to, call) -> println("  to Dart: $to ${call.method} ${call.arguments}") }
            dart.heard.clear()
        }
    }
}
