/*
 * Hosts the Flutter engine in an activity built on the audio_service base class. It adds the
 * KSMonitor, UniMP and desktop-lyrics plugins to the engine, then opens a native method channel
 * whose only supported call returns a fixed version string.
 */
package com.renbevo.teltanex.teltanex

import android.os.Bundle

import com.ryanheise.audioservice.AudioServiceActivity

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity : AudioServiceActivity() {
    private lateinit var channel: MethodChannel
    private val CHANNEL = "com.renbevo.teltanex/native"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(KSMonitor())
        println("MainActivity插件注册")
        //配置小程序容器
        flutterEngine.plugins.add(UniMPPlugin())
        println("MainActivity UniMP 插件注册")
        // 添加桌面歌词插件
        flutterEngine.plugins.add(DesktopLyricsPlugin())
        println("MainActivity 桌面歌词插件注册")
        // The channel name must match the one used on the Dart side. Any method name other than
        // "getVersion" is answered with notImplemented, so Dart callers see a missing-plugin style
        // error.
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger,CHANNEL)
        channel.setMethodCallHandler { call, result ->
            if (call.method == "getVersion") {
                result.success("Android version")
            } else {
                result.notImplemented()
            }
        }

    }
}
