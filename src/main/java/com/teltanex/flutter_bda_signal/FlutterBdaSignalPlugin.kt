/*
 * Routes Dart calls on the "flutter_bda_signal" channel to the BDConvert SDK. "init" builds a
 * config and initialises the SDK with the application context saved at engine attach. "register",
 * "purchase" and "trackEssentialEvent" report events, while several other methods do nothing and
 * report success. Each handler catches exceptions and turns them into a channel error with its own
 * code.
 */
package com.teltanex.flutter_bda_signal

import android.app.Activity
import android.app.Application
import android.content.Context

import com.bytedance.ads.convert.BDConvert
import com.bytedance.ads.convert.config.BDConvertConfig
import com.bytedance.ads.convert.event.ConvertReportHelper

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject
import kotlin.math.roundToInt

class FlutterBdaSignalPlugin: FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  private lateinit var channel : MethodChannel
  private lateinit var context: Context
  private var activity: Activity? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_bda_signal")
    channel.setMethodCallHandler(this)
    // Saved for "init", which casts its application context to Application.
    context = flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "register" -> {
        try {
          // 从arguments中获取参数
          val userId = call.argument<String>("userId")
          // With no userId, no event is reported but the call still returns success.
          if (userId != null) {
            try {
              ConvertReportHelper.onEventRegister(userId, true)
              result.success(true)
            } catch (e: Exception) {
              result.error("TRACK_EVENT_ERROR", e.message, null)
            }
          } else {
            result.success(true)
          }
        } catch (e: Exception) {
          result.error("REGISTER_ERROR", e.message, null)
        }
      }

      "init" -> {
        try{
          val config = BDConvertConfig().apply {
            enableLog = true
            playSessionEnable = true
            autoSendLaunchEvent = true
            enableOAID = true
          }
          // If the context is not an Application, the cast throws ClassCastException, which is
          // caught and returned as INIT_ERROR.
          context.applicationContext.let {
            BDConvert.init(it as Application, config)}
          result.success(true)
        } catch (e: Exception) {
          println(e.message)
          result.error("INIT_ERROR", e.message, null)
        }
      }
      "getClickId" -> {
        try {
          // Returns the string "true" rather than an id or a boolean.
          result.success("true")
        } catch (e: Exception) {
          result.error("GET_CLICK_ID_ERROR", e.message, null)
        }
      }
      "enableIdfa" -> {
        try {
          // 不做处理，直接返回成功
          result.success(true)
        } catch (e: Exception) {
          result.error("IDFA_ERROR", e.message, null)
        }
      }
      "enableDelayUpload" -> {
        try {
          // 不做处理，直接返回成功
          result.success(true)
        } catch (e: Exception) {
          result.error("DELAY_UPLOAD_ERROR", e.message, null)
        }
      }
      "startSendingEvents" -> {
        try {
          // 不做处理，直接返回成功
          result.success(true)
        } catch (e: Exception) {
          result.error("START_SENDING_ERROR", e.message, null)
        }
      }
      "purchase" -> {
        val amount = call.argument<String>("currencyAmount")
        // A missing contentId is reported as an empty order id instead of failing the call.
        val orderId = call.argument<String>("contentId") ?: ""
        if (amount != null) {
          try {
            // 购买事件跟踪
            val amountInt = amount.toDoubleOrNull()?.roundToInt()
            // currencyAmount is rounded to a whole number, so "9.9" is sent as 10. "abc" gives
            // null, which is sent as 0, and the call still succeeds.
            ConvertReportHelper.onEventPurchase(
                "付费",
                "VIP",
                orderId,
              1,
              "android",
              "¥",
              true,
              amountInt ?: 0)
            result.success(true)
          } catch (e: Exception) {
            result.error("PURCHASE_ERROR", e.message, null)
          }
        } else {
          result.error("INVALID_ARGUMENTS", "Amount is required", null)
        }
      }

      "trackEssentialEvent" -> {
        handleTrackEssentialEvent(call, result)
      }

      else -> {
        // Unknown method names get notImplemented rather than an error code.
        result.notImplemented()
      }
    }
  }

  /**
   * Both eventName and params are required; otherwise the call fails with INVALID_ARGUMENTS. The
   * params map is converted to a JSONObject, so eventName "play" with {"id": 3} is sent as
   * onEventV3("play", {"id":3}). An empty map is accepted.
   */
  private fun handleTrackEssentialEvent(call: MethodCall, result: MethodChannel.Result) {
    // 从arguments中获取参数
    val eventName = call.argument<String>("eventName")
    val params = call.argument<Map<String, Any>>("params")

    if (eventName != null && params != null) {
      try {
        ConvertReportHelper.onEventV3(eventName, JSONObject(params))
        result.success(true)
      } catch (e: Exception) {
        result.error("TRACK_EVENT_ERROR", e.message, null)
      }
    } else {
      result.error("INVALID_ARGUMENTS", "Event name or params is null", null)
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Removing the handler stops the engine from routing further calls to this instance after it
    // detaches.
    channel.setMethodCallHandler(null)
  }

  /**
   * The activity reference follows the activity lifecycle. It is null between a
   * configuration-change detach and the reattach, and after a final detach.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    activity = null
  }
}
