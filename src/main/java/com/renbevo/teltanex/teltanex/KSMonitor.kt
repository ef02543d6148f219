/*
 * Registers with the Flutter engine as a plugin, but attach and detach do nothing, so it opens no
 * channel.
 */
package com.renbevo.teltanex.teltanex

import io.flutter.embedding.engine.plugins.FlutterPlugin

/** 注册到引擎的监控插件 */
class KSMonitor : FlutterPlugin {
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }
}
