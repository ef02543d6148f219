/*
 * Bridges a Flutter method channel named "unimp" to the UniMP SDK singleton, so Dart code can
 * initialize the SDK, install wgt packages, and open, close and message mini-programs.
 * onMethodCall dispatches each call by name to a private handler, which validates its arguments,
 * calls the SDK and answers with either a map carrying "success" or an error code. The handler for
 * "setDefMenuButtonClickCallBack" registers the SDK callbacks, which post onto the main thread and
 * send events back to Dart over the same channel. Open instances are kept by appId and pending JS
 * callbacks by a generated callbackId. Dart is expected to initialize first, then register
 * callbacks, release a wgt and open it, and opening needs an attached Activity.
 */
package com.renbevo.teltanex.teltanex

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import io.dcloud.common.DHInterface.ICallBack
import io.dcloud.feature.sdk.DCSDKInitConfig
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack
import io.dcloud.feature.unimp.DCUniMPJSCallback
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.io.File

/** UniMP Plugin - uni-app 小程序容器插件 */
class UniMPPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
  /**
   * Created in onAttachedToEngine; being lateinit, any use before that attach throws.
   */
  private lateinit var channel: MethodChannel
  /**
   * Application context from the engine binding, used for SDK initialization and for resolving the
   * base path; it does not depend on the Activity lifecycle.
   */
  private lateinit var context: Context
  /**
   * Non-null only between an attach and the matching detach callback below; openUniMP and
   * preloadUniMP answer NO_ACTIVITY while it is null, and resumeUniMPIfExists reports resumed
   * false.
   */
  private var activity: Activity? = null
  /**
   * SDK callbacks may arrive on other threads; channel.invokeMethod and Result replies are posted
   * here so they run on the platform thread. Method channel handlers also run there by default, so
   * the two maps are touched from a single thread.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  
  // 事件回调管理
  private var callbackIdCounter = 0
  /**
   * Maps ids such as "callback_0" that are handed to Dart onto the SDK's JS callbacks;
   * replyToUniMP consumes an entry once, and detaching from the engine clears them all.
   */
  private val eventCallbacks = mutableMapOf<String, DCUniMPJSCallback>()

  // UniMP 实例缓存：Key = appId, Value = IUniMP 实例
  // 用于管理和控制已打开的小程序
  // 通过 IUniMP.closeUniMP() 关闭
  // 通过 IUniMP.isRuning() 检查状态
  private val uniMPCaches = mutableMapOf<String, IUniMP>()
  
  /**
   * isInitialized lives in the companion because the SDK is a process-wide singleton; a second
   * engine's plugin instance sees the flag as true and skips reinitialization.
   */
  companion object {
    private const val CHANNEL_NAME = "unimp"
    private const val TAG = "UniMPPlugin"

    // SDK 初始化状态（所有插件实例共享）
    private var isInitialized = false
  }

  /**
   * Must run before any channel traffic, because it creates the channel and registers this object
   * as its handler.
   */
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, CHANNEL_NAME)
    channel.setMethodCallHandler(this)
  }

  /**
   * Each handler must answer its Result exactly once, either synchronously or later from a posted
   * SDK callback. Unknown method names get notImplemented, which the Dart side sees as a
   * missing-plugin error.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getPlatformVersion" -> {
        result.success("Android ${Build.VERSION.RELEASE}")
      }
      "initialize" -> {
        initialize(result)
      }
      "setDefMenuButtonClickCallBack" -> {
        setDefMenuButtonClickCallBack(result)
      }
      "releaseWgtToRunPath" -> {
        releaseWgtToRunPath(call, result)
      }
      "openUniMP" -> {
        openUniMP(call, result)
      }
      "getAppBasePath" -> {
        getAppBasePath(result)
      }
      "closeUniMP" -> {
        closeUniMP(call, result)
      }
      "preloadUniMP" -> {
        preloadUniMP(call, result)
      }
      "getRunningAppIds" -> {
        getRunningAppIds(result)
      }
      "isExistsApp" -> {
        isExistsApp(call, result)
      }
      "getAppVersionInfo" -> {
        getAppVersionInfo(call, result)
      }
      "sendUniMPEvent" -> {
        sendUniMPEvent(call, result)
      }
      "replyToUniMP" -> {
        replyToUniMP(call, result)
      }
      "resumeUniMPIfExists" -> {
        resumeUniMPIfExists(result)
      }
      else -> {
        result.notImplemented()
      }
    }
  }

  /**
   * 初始化 SDK
   */
  private fun initialize(result: Result) {
    try {
      // A repeated call answers success with an "already initialized" message and does not apply
      // the capsule configuration again.
      if (isInitialized) {
        result.success(mapOf("success" to true, "message" to "UniMP SDK 已经初始化"))
        return
      }

      // 配置 SDK
      // setCapsule(true) - 启用胶囊展示
      // setMenuDefFontSize("16px") - 设置胶囊菜单字体大小
      // setMenuDefFontColor("#000000") - 设置胶囊菜单字体颜色为黑色
      // setMenuDefFontWeight("normal") - 设置胶囊菜单字体粗细为正常
      val config = DCSDKInitConfig.Builder()
        .setCapsule(true)  // 启用胶囊展示
        .setMenuDefFontSize("16px")
        .setMenuDefFontColor("#000000")
        .setMenuDefFontWeight("normal")
        .build()
        
      // Initialization finishes asynchronously, so the Result is answered inside the callback on
      // the main thread. The flag is set only when the code is true, so a failed attempt can be
      // retried by calling initialize again.
      DCUniMPSDK.getInstance().initialize(context, config) { code ->
        mainHandler.post {
          if (code) {
            isInitialized = true
            Log.d(TAG, "UniMP SDK 初始化成功")
            result.success(mapOf("success" to true, "message" to "UniMP SDK 初始化成功"))
          } else {
            Log.e(TAG, "UniMP SDK 初始化失败")
            result.error("INIT_ERROR", "初始化失败", null)
          }
        }
      }
    } catch (e: Exception) {
      // Only synchronous exceptions from building the config or calling initialize land here;
      // failures reported through the callback are answered above.
      Log.e(TAG, "初始化异常: ${e.message}", e)
      result.error("INIT_ERROR", "初始化失败: ${e.message}", null)
    }
  }

  /**
   * 设置所有回调
   * 设置各种 SDK 回调,包括:
   * - 菜单按钮回调,用于胶囊菜单点击事件
   * - 小程序关闭回调,当小程序关闭时触发
   * - 胶囊关闭按钮回调,点击胶囊关闭按钮时触发
   * - 事件回调接收器,接收小程序内部触发的事件
   */
  private fun setDefMenuButtonClickCallBack(result: Result) {
    // All four registrations target the SDK singleton, and onDetachedFromEngine clears each of
    // them with null. Success is answered right after registering, before any of the callbacks has
    // fired.
    try {
      // 设置菜单按钮点击回调
      // 当用户点击小程序的胶囊菜单按钮时触发
      DCUniMPSDK.getInstance().setDefMenuButtonClickCallBack { appid, appVersion ->
        mainHandler.post {
          // appVersion is received but not forwarded; Dart gets only the appId in
          // onMenuButtonClick.
          val data = mapOf("appId" to appid)
          channel.invokeMethod("onMenuButtonClick", data)
          Log.d(TAG, "菜单按钮被点击, appId: $appid")
        }
      }
  
      // 设置小程序关闭回调
      // 当小程序被关闭时触发此回调
      DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(object :
        IUniMPOnCloseCallBack {
        // Dropping the instance from the cache makes a later closeUniMP or sendUniMPEvent for this
        // appId answer APP_NOT_FOUND. A null appId skips the removal and is sent to Dart as an
        // empty string.
        override fun onClose(appId: String?) {
          mainHandler.post {
            // 从缓存中移除已关闭的小程序
            appId?.let {
              uniMPCaches.remove(it)
              Log.d(TAG, "小程序已从缓存移除: $it")
            }
            val data = mapOf("appId" to (appId ?: ""))
            channel.invokeMethod("onUniMPClose", data)
            Log.d(TAG, "小程序已关闭, appId: $appId")
          }
        }
      })
      
      // 设置胶囊关闭按钮点击回调
      // 当用户点击胶囊上的关闭按钮时触发
      DCUniMPSDK.getInstance().setCapsuleCloseButtonClickCallBack { appid ->
        mainHandler.post {
          // Only notifies Dart; this handler itself does not close the mini-program or change the
          // cache.
          val data = mapOf("appId" to appid)
          channel.invokeMethod("onCapsuleCloseButtonClick", data)
          Log.d(TAG, "胶囊关闭按钮被点击, appId: $appid")
        }
      }
      
      // 设置小程序事件回调接收器
      // 当小程序通过事件 API 向原生应用发送事件时触发
      DCUniMPSDK.getInstance().setOnUniMPEventCallBack(object :
        IOnUniMPEventCallBack {
        // Every event takes a fresh id, even when callback is null: the first event gets
        // "callback_0", the next "callback_1". The id is always sent to Dart, but it is stored
        // only when a callback exists, so replying to an id sent without one answers
        // CALLBACK_NOT_FOUND.
        override fun onUniMPEventReceive(appid: String?, event: String?, data: Any?, callback: DCUniMPJSCallback?) {
          mainHandler.post {
            // 生成唯一的 callbackId
            val callbackId = "callback_${callbackIdCounter++}"
            
            // 保存 callback 供后续使用
            if (callback != null) {
              eventCallbacks[callbackId] = callback
            }
            
            // 通知 Flutter 层处理事件
            val eventData = mapOf(
              "appId" to (appid ?: ""),
              "event" to (event ?: ""),
              "data" to data,
              "callbackId" to callbackId
            )
            
            // data is passed through unchanged, so it must be a type the channel's standard
            // message codec can encode, or invokeMethod throws on the main thread.
            channel.invokeMethod("onUniMPEventReceive", eventData)
            Log.d(TAG, "收到小程序事件: appId=$appid, event=$event, data=$data")
          }
        }
      })
  
      Log.d(TAG, "所有回调设置成功")
      result.success(mapOf("success" to true, "message" to "回调设置成功"))
    } catch (e: Exception) {
      Log.e(TAG, "设置回调失败: ${e.message}", e)
      result.error("CALLBACK_ERROR", "设置回调失败: ${e.message}", null)
    }
  }

  /**
   * 释放/安装小程序包到运行路径
   */
  private fun releaseWgtToRunPath(call: MethodCall, result: Result) {
    try {
      val appId = call.argument<String>("appId")
      val wgtPath = call.argument<String>("wgtPath")
      
      // Both arguments are required; either one missing answers INVALID_ARGS before the file
      // system is touched.
      if (appId == null || wgtPath == null) {
        result.error("INVALID_ARGS", "appId 和 wgtPath 不能为空", null)
        return
      }
      
      // 检查文件是否存在
      val wgtFile = File(wgtPath)
      // Checks the path locally so a missing file fails fast with FILE_NOT_FOUND instead of going
      // through the SDK callback.
      if (!wgtFile.exists()) {
        result.error("FILE_NOT_FOUND", "wgt 文件不存在: $wgtPath", null)
        return
      }
      
      Log.d(TAG, "开始释放 wgt 包: appId=$appId, path=$wgtPath")
      
      // The Result is answered asynchronously from the ICallBack below, not when this call
      // returns.
      DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(
        appId,
        wgtPath,
        object : ICallBack {
          override fun onCallBack(code: Int, pArgs: Any?): Any? {
            mainHandler.post {
              // Code 1 is treated as success. Any other code becomes RELEASE_ERROR, whose message
              // is pArgs' text, or a fixed fallback when pArgs is null.
              if (code == 1) { // 1 表示成功
                Log.d(TAG, "wgt 释放成功: $appId")
                result.success(mapOf(
                  "success" to true,
                  "message" to "wgt 释放成功",
                  "appId" to appId
                ))
              } else {
                val errorMsg = pArgs?.toString() ?: "未知错误"
                Log.e(TAG, "wgt 释放失败: $errorMsg")
                result.error("RELEASE_ERROR", "wgt 释放失败: $errorMsg", null)
              }
            }
            // ICallBack requires a return value; Unit is returned and the reply has already been
            // posted.
            return Unit
          }
        }
      )
    } catch (e: Exception) {
      Log.e(TAG, "释放 wgt 异常: ${e.message}", e)
      result.error("RELEASE_ERROR", "释放失败: ${e.message}", null)
    }
  }

  /**
   * 打开 UniMP 小程序
   */
  private fun openUniMP(call: MethodCall, result: Result) {
    try {
      val appId = call.argument<String>("appId")
      val arguments = call.argument<Map<String, Any>>("arguments")
      val enableBackground = call.argument<Boolean>("enableBackground") ?: false
      val redirectPath = call.argument<String>("redirectPath")

      if (appId == null) {
        result.error("INVALID_ARGS", "appId 不能为空", null)
        return
      }

      // Checked before the existence test, so with no Activity the answer is NO_ACTIVITY even for
      // an appId that was never released.
      if (activity == null) {
        result.error("NO_ACTIVITY", "Activity 未准备好", null)
        return
      }

      // 检查小程序是否存在
      if (!DCUniMPSDK.getInstance().isExistsApp(appId)) {
        result.error("APP_NOT_FOUND", "小程序不存在，请先释放 wgt 包", null)
        return
      }

      // redirectPath is set only when Dart supplies one. Each entry of "arguments" is copied into
      // the configuration's extraData by key. The returned instance is cached under appId,
      // replacing any earlier one for that id, and closeUniMP, sendUniMPEvent and
      // resumeUniMPIfExists work only from this cache.
      Log.d(TAG, "开始打开小程序: appId=$appId, redirectPath=$redirectPath")
      
      // 创建打开配置
      val openConfig = UniMPOpenConfiguration()
      
      // 设置 redirectPath
      redirectPath?.let {
        openConfig.redirectPath = it
      }
      
      // 设置启动参数
      // 通过 openUniMP 打开 app 时传入的 extraData 参数
      arguments?.forEach { (key, value) ->
        openConfig.extraData.put(key, value)
      }
      
      // 打开小程序
      val uniMPInstance = DCUniMPSDK.getInstance().openUniMP(
        activity!!,
        appId,
        openConfig
      )
      
      // 缓存小程序实例
      uniMPCaches[appId] = uniMPInstance
      
      Log.d(TAG, "小程序打开成功: appId=$appId")
      result.success(mapOf(
        "success" to true,
        "message" to "小程序打开成功",
        "appId" to appId
      ))
    } catch (e: Exception) {
      // If openUniMP throws, the cache assignment after it never runs, so the previous cache entry
      // for this appId, if any, stays unchanged.
      Log.e(TAG, "打开小程序失败: ${e.message}", e)
      result.error("OPEN_ERROR", "打开小程序失败: ${e.message}", null)
    }
  }

  /**
   * 获取小程序存放的 base 路径
   */
  private fun getAppBasePath(result: Result) {
    try {
      // The path is resolved from the application context, so this works without an attached
      // Activity.
      val basePath = DCUniMPSDK.getInstance().getAppBasePath(context)
      Log.d(TAG, "UniMP 基础路径: $basePath")
      result.success(mapOf(
        "success" to true,
        "path" to basePath
      ))
    } catch (e: Exception) {
      Log.e(TAG, "获取路径失败: ${e.message}", e)
      result.error("PATH_ERROR", "获取路径失败: ${e.message}", null)
    }
  }

  /**
   * 关闭 UniMP 小程序
   */
  private fun closeUniMP(call: MethodCall, result: Result) {
    try {
      val appId = call.argument<String>("appId")

      // Unlike the other handlers, an empty string is rejected here as well as null.
      if (appId.isNullOrEmpty()) {
        result.error("INVALID_ARGS", "appId 不能为空", null)
        return
      }

      val uniMPInstance = uniMPCaches[appId]
      // Needs both a cached instance and a running one; a cached instance that is no longer
      // running answers APP_NOT_FOUND and stays in the cache.
      if (uniMPInstance != null && uniMPInstance.isRuning()) {
        uniMPInstance.closeUniMP()
        uniMPCaches.remove(appId)
        
        Log.d(TAG, "小程序关闭成功: $appId")
        result.success(mapOf(
          "success" to true,
          "message" to "小程序关闭成功",
          "appId" to appId
        ))
      } else {
        result.error("APP_NOT_FOUND", "小程序不存在或未运行", null)
      }
    } catch (e: Exception) {
      Log.e(TAG, "关闭小程序失败: ${e.message}", e)
      result.error("CLOSE_ERROR", "关闭失败: ${e.message}", null)
    }
  }

  /**
   * 预加载小程序
   */
  private fun preloadUniMP(call: MethodCall, result: Result) {
    try {
      val appId = call.argument<String>("appId")
      
      if (appId == null) {
        result.error("INVALID_ARGS", "appId 不能为空", null)
        return
      }
      
      // Applies the same argument, Activity and existence checks as openUniMP, in the same order.
      if (activity == null) {
        result.error("NO_ACTIVITY", "Activity 未准备好", null)
        return
      }
      
      // 检查小程序是否存在
      if (!DCUniMPSDK.getInstance().isExistsApp(appId)) {
        result.error("APP_NOT_FOUND", "小程序不存在，请先释放 wgt 包", null)
        return
      }
      
      Log.d(TAG, "开始预加载小程序: $appId")
      
      
      Log.d(TAG, "小程序预加载功能暂不支持")
      result.success(mapOf(
        "success" to true,
        "message" to "小程序预加载功能暂不支持",
        "appId" to appId
      ))
    } catch (e: Exception) {
      Log.e(TAG, "预加载失败: ${e.message}", e)
      result.error("PRELOAD_ERROR", "预加载失败: ${e.message}", null)
    }
  }

  /**
   * 获取所有正在运行的小程序 AppID 列表
   */
  private fun getRunningAppIds(result: Result) {
    try {
      // 返回空列表
      // 该功能暂不支持
      val runningList = emptyList<String>()
      Log.d(TAG, "当前运行的小程序: $runningList")
      result.success(mapOf(
        "success" to true,
        "appIds" to runningList
      ))
    } catch (e: Exception) {
      Log.e(TAG, "获取运行中小程序列表失败: ${e.message}", e)
      result.error("LIST_ERROR", "获取失败: ${e.message}", null)
    }
  }

  /**
   * 检查小程序是否存在
   */
  private fun isExistsApp(call: MethodCall, result: Result) {
    try {
      val appId = call.argument<String>("appId")
      
      if (appId == null) {
        result.error("INVALID_ARGS", "appId 不能为空", null)
        return
      }
      
      // An app that is not installed is a normal answer with exists false, not an error.
      val exists = DCUniMPSDK.getInstance().isExistsApp(appId)
      Log.d(TAG, "检查小程序是否存在: appId=$appId, exists=$exists")
      result.success(mapOf(
        "success" to true,
        "exists" to exists,
        "appId" to appId
      ))
    } catch (e: Exception) {
      Log.e(TAG, "检查小程序失败: ${e.message}", e)
      result.error("CHECK_ERROR", "检查失败: ${e.message}", null)
    }
  }

  /**
   * 获取小程序版本信息
   */
  private fun getAppVersionInfo(call: MethodCall, result: Result) {
    try {
      val appId = call.argument<String>("appId")
      
      if (appId == null) {
        result.error("INVALID_ARGS", "appId 不能为空", null)
        return
      }
      
      val versionInfo = DCUniMPSDK.getInstance().getAppVersionInfo(appId)
      
      // The SDK's version object is sent to Dart only as its toString text; a null result answers
      // NOT_FOUND.
      if (versionInfo != null) {
        val info = mapOf(
          "success" to true,
          "appId" to appId,
          "versionInfo" to versionInfo.toString()
        )
        Log.d(TAG, "获取版本信息: $info")
        result.success(info)
      } else {
        result.error("NOT_FOUND", "未找到小程序版本信息", null)
      }
    } catch (e: Exception) {
      Log.e(TAG, "获取版本信息失败: ${e.message}", e)
      result.error("VERSION_ERROR", "获取版本失败: ${e.message}", null)
    }
  }

  /**
   * 发送事件到指定小程序
   */
  private fun sendUniMPEvent(call: MethodCall, result: Result) {
    try {
      val appId = call.argument<String>("appId")
      val event = call.argument<String>("event")
      val data = call.argument<Any>("data")
      
      // data is optional and may be null; only appId and event are required.
      if (appId == null || event == null) {
        result.error("INVALID_ARGS", "appId 和 event 不能为空", null)
        return
      }
      
      val uniMPInstance = uniMPCaches[appId]
      // Uses the same cache-and-running condition as closeUniMP. Events to an app opened before
      // this plugin instance, and therefore absent from the cache, are refused.
      if (uniMPInstance != null && uniMPInstance.isRuning()) {
        uniMPInstance.sendUniMPEvent(event, data)
        
        Log.d(TAG, "发送事件到小程序: appId=$appId, event=$event")
        result.success(mapOf(
          "success" to true,
          "message" to "发送事件成功",
          "appId" to appId,
          "event" to event
        ))
      } else {
        result.error("APP_NOT_FOUND", "小程序不存在或未运行", null)
      }
    } catch (e: Exception) {
      Log.e(TAG, "发送事件失败: ${e.message}", e)
      result.error("EVENT_ERROR", "发送事件失败: ${e.message}", null)
    }
  }

  /**
   * 回传数据给小程序
   */
  private fun replyToUniMP(call: MethodCall, result: Result) {
    try {
      val callbackId = call.argument<String>("callbackId")
      val data = call.argument<Any>("data")
      
      if (callbackId == null) {
        result.error("INVALID_ARGS", "callbackId 不能为空", null)
        return
      }
      
      // Callbacks are single-use: the entry is invoked and then removed, so a second reply with
      // the same callbackId answers CALLBACK_NOT_FOUND.
      val callback = eventCallbacks[callbackId]
      if (callback != null) {
        // 使用 DCUniMPJSCallback.invoke() 回传数据
        callback.invoke(data)
        
        // 移除已使用的回调
        eventCallbacks.remove(callbackId)
        
        Log.d(TAG, "回传数据给小程序成功: callbackId=$callbackId, data=$data")
        result.success(mapOf("success" to true, "message" to "回传数据成功"))
      } else {
        result.error("CALLBACK_NOT_FOUND", "callback 不存在或已过期", null)
      }
    } catch (e: Exception) {
      Log.e(TAG, "回传数据失败: ${e.message}", e)
      result.error("REPLY_ERROR", "回传数据失败: ${e.message}", null)
    }
  }

  /**
   * 恢复缓存中的小程序（如果仍在运行），恢复出错时将App退到后台
   */
  private fun resumeUniMPIfExists(result: Result) {
    try {
      // 检查是否有缓存的小程序
      if (uniMPCaches.isEmpty()) {
        Log.d(TAG, "没有运行中的小程序")
        result.success(mapOf(
          "success" to true,
          "resumed" to false,
          "message" to "没有运行中的小程序"
        ))
        return
      }

      // 获取第一个缓存的小程序
      val entry = uniMPCaches.entries.firstOrNull()
      if (entry == null) {
        result.success(mapOf(
          "success" to true,
          "resumed" to false,
          "message" to "没有运行中的小程序"
        ))
        return
      }
      val appId = entry.key
      val uniMPInstance = entry.value

      // 如果小程序仍在运行，尝试重新打开到前台
      if (uniMPInstance.isRuning() && activity != null) {
        try {
          Log.d(TAG, "尝试恢复小程序到前台: $appId")
          
          // 重新打开小程序
          val openConfig = UniMPOpenConfiguration()
          DCUniMPSDK.getInstance().openUniMP(
            activity!!,
            appId,
            openConfig
          )
          
          Log.d(TAG, "小程序已恢复到前台: $appId")
          result.success(mapOf(
            "success" to true,
            "resumed" to true,
            "appId" to appId,
            "message" to "小程序已恢复到前台"
          ))
          return
        } catch (e: Exception) {
          // When reopening throws, the app's task is moved to the background instead of the error
          // being sent to Dart.
          Log.e(TAG, "恢复小程序时出错: ${e.message}", e)
          // 如果恢复失败，将应用退到后台
          activity!!.moveTaskToBack(true)
          result.success(mapOf(
            "success" to true,
            "resumed" to true,
            "appId" to appId,
            "message" to "已尝试恢复小程序"
          ))
          return
        }
      }

      // 如果存在小程序但未运行，移除缓存
      if (!uniMPInstance.isRuning()) {
        // A stale, non-running instance is dropped, so the next call looks at the following cached
        // entry or finds the cache empty.
        uniMPCaches.remove(appId)
      }
        
      // 小程序未运行或 Activity 未准备好
      result.success(mapOf(
        "success" to true,
        "resumed" to false,
        "message" to "小程序未运行或 Activity 未准备好"
      ))
    } catch (e: Exception) {
      // Unexpected failures still answer success, with resumed false and the exception message
      // under "error", never a channel error.
      Log.e(TAG, "恢复小程序失败: ${e.message}", e)
      result.success(mapOf(
        "success" to true,
        "resumed" to false,
        "error" to e.message
      ))
    }
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    // Provides the Activity that openUniMP and resumeUniMPIfExists pass to the SDK.
    activity = binding.activity
    Log.d(TAG, "Activity 已绑定")
  }

  override fun onDetachedFromActivityForConfigChanges() {
    // Between this call and the reattach below, calls that need an Activity answer NO_ACTIVITY or
    // resumed false.
    activity = null
    Log.d(TAG, "Activity 已分离 (配置变更)")
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    // After a configuration change, a new Activity instance replaces the reference that was
    // cleared above.
    activity = binding.activity
    Log.d(TAG, "Activity 已重新绑定 (配置变更)")
  }

  override fun onDetachedFromActivity() {
    // Final detach; nothing restores the Activity until onAttachedToActivity runs again.
    activity = null
    Log.d(TAG, "Activity 已分离")
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // From here on, calls on "unimp" have no handler. The cached instances are forgotten without
    // being closed, and pending JS callbacks are dropped without being invoked.
    channel.setMethodCallHandler(null)
    uniMPCaches.clear()
    eventCallbacks.clear()
    // The SDK is a singleton: its callbacks would otherwise still reach this plugin's channel.
    DCUniMPSDK.getInstance().setDefMenuButtonClickCallBack(null)
    DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(null)
    DCUniMPSDK.getInstance().setCapsuleCloseButtonClickCallBack(null)
    DCUniMPSDK.getInstance().setOnUniMPEventCallBack(null)
    Log.d(TAG, "插件已分离")
  }
}
