package com.renbevo.teltanex.teltanex

import io.flutter.embedding.engine.plugins.FlutterPlugin

/** 注册到引擎的监控插件；首个提交中没有对它的其他调用，因此没有通道。 */
class KSMonitor : FlutterPlugin {
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }
}
