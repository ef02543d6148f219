/*
 * Shows a movable lyrics window over other apps and drives it from Dart over a method channel.
 * onMethodCall routes each call to a handler that reads the arguments and then posts the view work
 * and the reply to the main thread through mainHandler. showLyrics builds a view tree with a
 * close/lock toolbar, a lyrics view and previous/play/next buttons, adds it as an application
 * overlay window, and keeps references to the parts so that updateLyrics, updatePlayState and
 * setLockState can change them later. Button taps and window closing are reported back to Dart
 * with channel.invokeMethod. removeLyricsView clears those references and the state flags when the
 * window is closed, hidden or replaced, or when the engine or activity detaches.
 */
package com.renbevo.teltanex.teltanex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * 桌面悬浮歌词插件
 * 使用SYSTEM_ALERT_WINDOW权限在桌面显示可拖动的歌词窗口
 */
class DesktopLyricsPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    
    /**
     * Bound in onAttachedToEngine, and because it is lateinit, any use before that throws. Button
     * listeners also use it to call back into Dart.
     */
    private lateinit var channel: MethodChannel
    /**
     * The application context, not an activity, is used to build every view and to read display
     * metrics, so the overlay does not depend on an activity being alive.
     */
    private lateinit var context: Context
    /**
     * Non-null only while an activity is attached; requestOverlayPermission falls back to the
     * application context when it is null.
     */
    private var activity: Activity? = null
    
    /**
     * Taken from the application context on attach; every window call goes through a safe call, so
     * a null manager just skips the work.
     */
    private var windowManager: WindowManager? = null
    /**
     * The root FrameLayout handed to the window manager. It is set in showLyrics just before the
     * window is added and cleared by removeLyricsView.
     */
    private var overlayContainer: View? = null
    private var lyricsTextView: StrokedTextView? = null
    /**
     * Shared by the drag listener and updateWindowTouchable, which change it in place and push it
     * with updateViewLayout. removeLyricsView does not clear it.
     */
    private var layoutParams: WindowManager.LayoutParams? = null
    /**
     * Kept so updatePlayState can swap the icon; null whenever no window exists.
     */
    private var playPauseButton: ImageButton? = null

    // 按钮及行视图引用
    private var lockButtonRef: ImageButton? = null
    /**
     * Kept so applyLockStateUI can hide the close/lock row while locked.
     */
    private var topRightRowRef: View? = null
    private var playRowRef: View? = null
    /**
     * Used only on unlock, because locking swaps the rounded background for a transparent color.
     */
    private var savedBackgroundColor: Int = 0x99000000.toInt()  // 保存背景色供解锁恢复
    
    /**
     * Becomes true only after addView succeeds. updateLyrics refuses work and removeLyricsView
     * does nothing while it is false.
     */
    private var isShowing = false
    /**
     * Read by the drag listener, which ignores touches while it is true.
     */
    private var isLocked = false
    /**
     * Outlives each window, so a rebuilt window shows the right play/pause icon. It starts true,
     * so the first window shows the pause icon.
     */
    private var isPlaying = true
    /**
     * The window position and raw touch position captured at ACTION_DOWN, from which each move is
     * measured.
     */
    private var initialX = 0
    private var initialY = 0
    private var initialTouchX = 0f
    private var initialTouchY = 0f
    
    /**
     * Views belong to the main thread, so all view changes and channel replies are posted here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    
    companion object {
        private const val CHANNEL_NAME = "desktop_lyrics"
        // Passed with the settings intent only when an activity is attached.
        private const val OVERLAY_PERMISSION_REQUEST_CODE = 1001
    }
    
    /**
     * Creates the channel and registers this object as its handler before Dart can send any call.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, CHANNEL_NAME)
        channel.setMethodCallHandler(this)
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }
    
    /**
     * Unknown method names get notImplemented; getPlatformVersion is answered inline with the OS
     * release string.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "requestOverlayPermission" -> requestOverlayPermission(result)
            "updateLyrics" -> updateLyrics(call, result)
            "updatePlayState" -> updatePlayState(call, result)
            "hideLyrics" -> hideLyrics(result)
            "isLyricsShowing" -> isLyricsShowing(result)
            "showLyrics" -> showLyrics(call, result)
            "setLockState" -> setLockState(call, result)
            "getPlatformVersion" -> result.success("Android ${android.os.Build.VERSION.RELEASE}")
            "checkOverlayPermission" -> checkOverlayPermission(result)
            "checkPiPSupport" -> checkPiPSupport(result)
            else -> result.notImplemented()
        }
    }
    
    /**
     * 检查悬浮窗权限
     */
    private fun checkOverlayPermission(result: Result) {
        try {
            val hasPermission = Settings.canDrawOverlays(context)
            // The reply is posted so that it reaches Dart from the main thread.
            mainHandler.post {
                result.success(mapOf(
                    "success" to true,
                    "hasPermission" to hasPermission
                ))
            }
        } catch (e: Exception) {
            mainHandler.post {
                result.error("CHECK_PERMISSION_ERROR", e.message, null)
            }
        }
    }
    
    /**
     * 请求悬浮窗权限
     */
    private fun requestOverlayPermission(result: Result) {
        try {
            // The settings page opens only when permission is missing. The reply does not wait for
            // the user's choice, so Dart must check again later.
            if (!Settings.canDrawOverlays(context)) {
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${context.packageName}")
                )
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                
                // startActivityForResult returns Unit, which is never null, so the elvis branch
                // runs only when no activity is attached.
                activity?.startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST_CODE)
                    ?: context.startActivity(intent)
                
                mainHandler.post {
                    result.success(mapOf(
                        "success" to true,
                        "message" to "已打开权限设置页面"
                    ))
                }
            } else {
                mainHandler.post {
                    result.success(mapOf(
                        "success" to true,
                        "message" to "已有悬浮窗权限"
                    ))
                }
            }
        } catch (e: Exception) {
            mainHandler.post {
                result.error("REQUEST_PERMISSION_ERROR", e.message, null)
            }
        }
    }
    
    private fun requestOverlayPermissionNotNeeded(result: Result) {
        result.success(mapOf(
            "success" to true,
            "message" to "系统版本无需请求权限"
        ))
    }
    
    /**
     * 显示悬浮窗歌词（带描边效果和完整控制按钮）
     */
    private fun showLyrics(call: MethodCall, result: Result) {
        try {
            // 检查权限
            if (!Settings.canDrawOverlays(context)) {
                mainHandler.post {
                    result.error("NO_PERMISSION", "没有悬浮窗权限", null)
                }
                return
            }
            
            // fontSize and colors may arrive as Integer, Long or Double. toInt keeps the low 32
            // ARGB bits, e.g. 0xFF65A0DB.
            val lyrics = call.argument<String>("lyrics") ?: ""
            // Defaults: 18 for font size, white text, a blue stroke and a 60% translucent black
            // background.
            val fontSize = (call.argument<Number>("fontSize")?.toFloat() ?: 18f)
            val textColor = (call.argument<Number>("textColor")?.toInt() ?: 0xFFFFFFFF.toInt())
            val strokeColor = (call.argument<Number>("strokeColor")?.toInt() ?: 0xFF65A0DB.toInt())
            val backgroundColor = (call.argument<Number>("backgroundColor")?.toInt() ?: 0x99000000.toInt())
            
            // 保存背景色
            savedBackgroundColor = backgroundColor

            mainHandler.post {
                try {
                    // 如果已经显示，先移除
                    // The window is replaced, not closed, so Dart hears no onLyricsWindowClosed;
                    // the new window is built unlocked.
                    if (isShowing) {
                        removeLyricsView(notifyClosed = false)
                    }
                    isLocked = false
                    
                    // Converts dp to pixels. At density 2.75, padding is (16*2.75).toInt()=44 px
                    // and vPadding is 33 px.
                    val density = context.resources.displayMetrics.density
                    val padding = (16 * density).toInt()
                    val vPadding = (12 * density).toInt()
                    
                    // 创建容器
                    val container = FrameLayout(context).apply {
                        // A rounded 12dp background in the caller's color; applyLockStateUI
                        // rebuilds the same drawable on unlock.
                        background = GradientDrawable().apply {
                            setColor(backgroundColor)
                            cornerRadius = 12 * density
                        }
                        setPadding(padding, vPadding, padding, vPadding)
                    }
                    
                    // 内部布局
                    val innerLayout = LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                    }
                    
                    // 1. 顶部工具栏（锁定/关闭）
                    val topRightRow = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.END
                    }.also { topRightRowRef = it }
                    
                    // 锁定按钮 
                    val lockButton = ImageButton(context).apply {
                        setImageResource(R.drawable.ic_lyrics_unlock)
                        setBackgroundColor(Color.TRANSPARENT)
                        val iconPadding = (4 * density).toInt()
                        setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                        setOnClickListener {
                            if (!isLocked) {
                                isLocked = true
                                setImageResource(R.drawable.ic_lyrics_lock)
                                // 切换窗口为不可触摸（穿透）
                                updateWindowTouchable(false)
                                // 应用锁定状态UI
                                applyLockStateUI(true)
                                channel.invokeMethod("onLockChanged", mapOf("locked" to true))
                            }
                        }
                    }.also { lockButtonRef = it }
                    
                    // 关闭按钮
                    val closeButton = ImageButton(context).apply {
                        setImageResource(R.drawable.ic_lyrics_close)
                        setBackgroundColor(Color.TRANSPARENT)
                        val closePadding = (4 * density).toInt()
                        setPadding(closePadding, closePadding, closePadding, closePadding)
                        // Uses the default notifyClosed, so Dart receives onLyricsWindowClosed.
                        setOnClickListener {
                            removeLyricsView()
                        }
                    }
                    
                    // In a left-to-right layout, the close button is added first and sits left of
                    // the lock button at the row's end.
                    topRightRow.addView(closeButton, LinearLayout.LayoutParams(
                        (36 * density).toInt(), (36 * density).toInt()
                    ))
                    topRightRow.addView(lockButton, LinearLayout.LayoutParams(
                        (36 * density).toInt(), (36 * density).toInt()
                    ))
                    
                    innerLayout.addView(topRightRow, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ))
                    
                    // 2. 歌词文本 - 垂直居中
                    lyricsTextView = StrokedTextView(context).apply {
                        setLyrics(lyrics)
                        setStyle(fontSize, textColor, strokeColor)
                    }
                    
                    // 创建一个FrameLayout来包装歌词，让其垂直居中
                    val lyricsContainer = FrameLayout(context).apply {
                        addView(lyricsTextView, FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER
                        })
                    }
                    
                    val lyricsParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = (4 * density).toInt()
                        bottomMargin = (4 * density).toInt()
                    }
                    innerLayout.addView(lyricsContainer, lyricsParams)
                    
                    // 3. 播放控制按钮
                    val playControlLayout = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER
                    }.also { playRowRef = it }
                    
                    // At density 2 these give 80 px side buttons and a 128 px play/pause button.
                    val smallButtonSize = (40 * density).toInt()
                    val largeButtonSize = (64 * density).toInt()
                    
                    // 上一首按钮
                    val prevButton = ImageButton(context).apply {
                        setImageResource(R.drawable.ic_lyrics_prev)
                        setBackgroundColor(Color.TRANSPARENT)
                        setPadding(vPadding, 0, vPadding, 0)
                        setOnClickListener {
                            channel.invokeMethod("onPrevious", null)
                        }
                    }
                    playControlLayout.addView(prevButton, LinearLayout.LayoutParams(
                        smallButtonSize, smallButtonSize
                    ))
                    
                    // 播放/暂停按钮
                    playPauseButton = ImageButton(context).apply {
                        // Reads the isPlaying value kept from the last updatePlayState, not a
                        // fresh value from this call.
                        setImageResource(if (isPlaying) R.drawable.ic_lyrics_pause else R.drawable.ic_lyrics_play)
                        setBackgroundColor(Color.TRANSPARENT)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        setPadding(vPadding, 0, vPadding, 0)
                        // A tap only tells Dart; the icon changes when Dart answers with
                        // updatePlayState.
                        setOnClickListener {
                            channel.invokeMethod("onPlayPause", null)
                        }
                    }
                    playControlLayout.addView(playPauseButton, LinearLayout.LayoutParams(
                        largeButtonSize, largeButtonSize
                    ).apply {
                        marginStart = (8 * density).toInt()
                        marginEnd = (8 * density).toInt()
                    })
                    
                    // 下一首按钮
                    val nextButton = ImageButton(context).apply {
                        setImageResource(R.drawable.ic_lyrics_next)
                        setBackgroundColor(Color.TRANSPARENT)
                        setPadding(vPadding, 0, vPadding, 0)
                        setOnClickListener {
                            channel.invokeMethod("onNext", null)
                        }
                    }
                    playControlLayout.addView(nextButton, LinearLayout.LayoutParams(
                        smallButtonSize, smallButtonSize
                    ))
                    
                    val controlParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Half the horizontal padding, e.g. 44/2=22 px at density 2.75.
                        topMargin = padding / 2
                    }
                    innerLayout.addView(playControlLayout, controlParams)
                    
                    container.addView(innerLayout)
                    
                    // Only touches that no button consumes reach the container, so drags start
                    // from the background or the lyrics area.
                    container.setOnTouchListener(LyricsTouchListener())
                    overlayContainer = container
                    
                    val screenWidth = context.resources.displayMetrics.widthPixels
                    // Screen width minus 32dp. On a 1080 px screen at density 2.75 this is
                    // 1080-88=992 px, and x=padding=44 leaves 44 px on each side.
                    val maxWidth = screenWidth - (32 * density).toInt()
                    
                    layoutParams = WindowManager.LayoutParams(
                        maxWidth,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                    ).apply {
                        // With TOP|START gravity, x and y are offsets from the top-left corner,
                        // which is what the drag listener moves.
                        gravity = Gravity.TOP or Gravity.START
                        x = padding
                        y = (100 * density).toInt()
                    }
                    
                    // If addView throws, the catch below replies with an error and isShowing stays
                    // false.
                    windowManager?.addView(container, layoutParams)
                    isShowing = true
                    result.success(mapOf("success" to true, "message" to "桌面歌词已显示"))
                    
                } catch (e: Exception) {
                    result.error("SHOW_LYRICS_ERROR", e.message, null)
                }

            }
            
        } catch (e: Exception) {
            // Covers failures before the post, such as reading an argument of the wrong type.
            mainHandler.post {
                result.error("SHOW_LYRICS_ERROR", e.message, null)
            }
        }
    }

    /**
     * 更新窗口可触摸状态
     * @param touchable true=可触摸，false=穿透
     */
    private fun updateWindowTouchable(touchable: Boolean) {
        // Sets the whole flag word instead of toggling one bit. When there is no layoutParams
        // nothing happens; when there is no container only the params change.
        layoutParams?.let { params ->
            if (touchable) {
                // 移除FLAG_NOT_TOUCHABLE，恢复可触摸
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            } else {
                // 添加FLAG_NOT_TOUCHABLE，使窗口穿透
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                               WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            }
            overlayContainer?.let {
                windowManager?.updateViewLayout(it, params)
            }
        }
    }

    /**
      * 应用锁定/解锁时的UI变化
      * @param locked true=锁定（隐藏按钮，完全透明），false=解锁（显示按钮，恢复背景）
      */
    private fun applyLockStateUI(locked: Boolean) {
        // Locked mode draws only the lyrics over a transparent background. Unlock restores the
        // rounded background from savedBackgroundColor with the same 12dp radius.
        if (locked) {
            // 锁定状态：完全透明背景，隐藏顶部工具栏和底部播放控制
            overlayContainer?.setBackgroundColor(Color.TRANSPARENT)
            // GONE drops the rows from layout, so the WRAP_CONTENT window shrinks to the lyrics
            // height.
            topRightRowRef?.visibility = View.GONE
            playRowRef?.visibility = View.GONE
        } else {
            // 解锁状态：恢复背景色，显示按钮
            val density = context.resources.displayMetrics.density
            overlayContainer?.let { view ->
                view.background = GradientDrawable().apply {
                    setColor(savedBackgroundColor)
                    cornerRadius = 12 * density
                }
            }
            topRightRowRef?.visibility = View.VISIBLE
            playRowRef?.visibility = View.VISIBLE
        }
    }

    /**
     * 更新歌词
     */
    private fun updateLyrics(call: MethodCall, result: Result) {
        try {
            // A missing lyrics argument clears the text rather than failing.
            val lyrics = call.argument<String>("lyrics") ?: ""
            
            mainHandler.post {
                // isShowing is checked on the main thread, after any earlier posted show or hide
                // has run.
                if (isShowing) {
                    lyricsTextView?.setLyrics(lyrics)
                    result.success(mapOf("success" to true, "message" to "歌词已更新"))
                } else {
                    result.error("NOT_SHOWING", "桌面歌词未显示", null)
                }
            }
        } catch (e: Exception) {
            mainHandler.post {
                result.error("UPDATE_LYRICS_ERROR", e.message, null)
            }
        }
    }
    
    /**
     * 隐藏悬浮窗歌词
     */
    private fun hideLyrics(result: Result) {
        // Replies success even when no window exists, because removeLyricsView then does nothing;
        // when a window exists, Dart also gets onLyricsWindowClosed.
        mainHandler.post {
            try {
                removeLyricsView()
                result.success(mapOf("success" to true, "message" to "桌面歌词已隐藏"))
            } catch (e: Exception) {
                result.error("HIDE_LYRICS_ERROR", e.message, null)
            }
        }
    }
    
    /**
     * 检查歌词是否显示
     */
    private fun isLyricsShowing(result: Result) {
        mainHandler.post {
            result.success(mapOf("success" to true, "isShowing" to isShowing))
        }
    }
    
    /**
     * 更新播放/暂停状态
     */
    private fun updatePlayState(call: MethodCall, result: Result) {
        // A missing argument counts as playing. The value is stored even with no window so the
        // next showLyrics picks the right icon.
        isPlaying = call.argument<Boolean>("isPlaying") ?: true
        
        mainHandler.post {
            playPauseButton?.setImageResource(
                if (isPlaying) R.drawable.ic_lyrics_pause else R.drawable.ic_lyrics_play
            )
            result.success(null)
        }
    }
    
    /**
      * 设置锁定状态
      */
    private fun setLockState(call: MethodCall, result: Result) {
        // A missing argument means unlocked. With no window, only isLocked changes because every
        // view update is null-guarded, and the next showLyrics clears it.
        val locked = call.argument<Boolean>("locked") ?: false
        
        mainHandler.post {
            isLocked = locked
            lockButtonRef?.setImageResource(
                if (locked) R.drawable.ic_lyrics_lock else R.drawable.ic_lyrics_unlock
            )
            // 根据锁定状态设置穿透
            updateWindowTouchable(!locked)
            // 应用锁定状态UI（隐藏/显示按钮）
            applyLockStateUI(locked)
            result.success(null)
        }
    }
    
    /**
     * 检查画中画支持（Android使用悬浮窗）
     */
    private fun checkPiPSupport(result: Result) {
        // Always reports support, because the overlay window is used instead of
        // picture-in-picture.
        mainHandler.post {
            result.success(mapOf(
                "success" to true,
                "isSupported" to true,
                "message" to "Android使用悬浮窗而非画中画"
            ))
        }
    }
    
    /**
     * 移除歌词视图
     */
    private fun removeLyricsView(notifyClosed: Boolean = true) {
        // Calling it twice does nothing the second time, because isShowing is already false. A
        // failed removeView is swallowed so the reset below always runs. layoutParams is kept.
        if (isShowing && overlayContainer != null) {
            try {
                windowManager?.removeView(overlayContainer)
            } catch (e: Exception) {
                // View可能已被移除
            }
            overlayContainer = null
            lyricsTextView = null
            playPauseButton = null
            lockButtonRef = null
            topRightRowRef = null
            playRowRef = null
            isShowing = false
            // Resets the lock so a later window does not start ignoring drags.
            isLocked = false
            
            // 通知Flutter窗口已关闭
            if (notifyClosed) mainHandler.post {
                try {
                    channel.invokeMethod("onLyricsWindowClosed", null)
                } catch (e: Exception) {
                    // 忽略通知失败
                }
            }
        }
    }
    
    /**
     * 触摸监听器（支持拖动）
     */
    private inner class LyricsTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // 锁定状态下不允许拖动
            if (isLocked) return false
            
            when (event.action) {
                // Returning true on DOWN is what makes the view receive the following MOVE events.
                MotionEvent.ACTION_DOWN -> {
                    initialX = layoutParams?.x ?: 0
                    initialY = layoutParams?.y ?: 0
                    initialTouchX = event.rawX
                    initialTouchY = event.rawY
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    layoutParams?.let { params ->
                        params.x = initialX + (event.rawX - initialTouchX).toInt()
                        params.y = initialY + (event.rawY - initialTouchY).toInt()
                        windowManager?.updateViewLayout(overlayContainer, params)
                    }
                    return true
                }
            }
            // UP, CANCEL and other actions are not consumed; the window simply stays where the
            // last MOVE put it.
            return false
        }
    }
    
    // 以下是必须实现的接口方法
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Stops routing Dart calls and removes any open window, which still posts
        // onLyricsWindowClosed through the channel.
        channel.setMethodCallHandler(null)
        removeLyricsView()
    }
    
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }
    
    /**
     * During a configuration change only the activity reference is dropped; the overlay stays
     * open.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }
    
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }
    
    /**
     * A real activity detach also closes the window, unlike the configuration-change path.
     */
    override fun onDetachedFromActivity() {
        activity = null
        removeLyricsView()
    }
}
