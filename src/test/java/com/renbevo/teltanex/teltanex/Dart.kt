/*
 * Test helper that starts MainActivity through Robolectric and plays the Dart side of its Flutter
 * engine. call sends a method call as if from Dart, runs the main looper until idle and returns
 * the Reply. Calls that plugins send toward Dart pile up in heard until a test reads or clears
 * them. Reply records whichever answer a handler gave.
 */
package com.renbevo.teltanex.teltanex

import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Plays the Dart side of the engine that MainActivity, started as Android starts it, has made. */
class Dart(val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()) {
    val activity: MainActivity = controller.get()
    val engine = activity.flutterEngine
    /** The calls that the plugins sent toward Dart, with their channels. */
    val heard = mutableListOf<Pair<String, MethodCall>>()

    init {
        // The listener is set in init, after setup() has already run, so nothing sent during
        // activity start-up is recorded.
        engine.dartExecutor.setDartListener { channel, call -> heard += channel to call }
    }

    fun call(channel: String, method: String, arguments: Any? = null): Reply {
        val reply = Reply()
        engine.dartExecutor.callFromDart(channel, MethodCall(method, arguments), reply)
        // Idling runs the posted main-thread work, so answers given on a later loop turn are
        // already in reply.
        idle()
        return reply
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Gives only the arguments of calls with that method name, in the order they were heard.
     */
    fun heard(method: String) = heard.filter { it.second.method == method }.map { it.second.arguments }
}

class Reply : MethodChannel.Result {
    /**
     * Every answer increments this, so a handler that answers twice shows 2 while toString reports
     * only the last kind.
     */
    var answers = 0
    var value: Any? = null
    var code: String? = null
    var message: String? = null
    var notImplemented = false

    /**
     * Casting fails if the value is null or not a map, which ends the test at that point.
     */
    val map get() = value as Map<*, *>

    override fun success(result: Any?) {
        answers++
        value = result
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        answers++
        code = errorCode
        message = errorMessage
    }

    override fun notImplemented() {
        answers++
        notImplemented = true
    }

    /**
     * The checks run in a fixed order: no answer first, then notImplemented, then an error code,
     * else success.
     */
    override fun toString() = when {
        answers == 0 -> "no answer"
        notImplemented -> "not implemented"
        code != null -> "error $code: $message"
        else -> "success $value"
    }
}
