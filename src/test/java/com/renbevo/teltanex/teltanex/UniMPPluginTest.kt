/*
 * Drives the "unimp" channel and checks results both in Dart's replies and in the DCUniMPSDK. wgt
 * builds a small package, and open releases and opens it as __UNI__A. The tests cover argument
 * errors, release, lookups, callbacks toward Dart, event replies, and close and resume. @Before
 * resets the plugin's static initialized flag, so every test starts from a fresh initialize.
 */
package com.renbevo.teltanex.teltanex

import io.dcloud.feature.sdk.DCUniMPSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class UniMPPluginTest {
    private val dart = Dart()
    /**
     * The tests read the opened mini program straight from this SDK object to check what the
     * plugin did.
     */
    private val sdk = DCUniMPSDK.getInstance()

    private fun unimp(method: String, arguments: Any? = null) = dart.call("unimp", method, arguments)

    /** A .wgt package: a zip with the manifest.json of version 1.2.0 (120). */
    private fun wgt(): String {
        // Each call rewrites the same app.wgt in the activity's cache directory.
        val file = File(dart.activity.cacheDir, "app.wgt")
        ZipOutputStream(file.outputStream()).use {
            it.putNextEntry(ZipEntry("manifest.json"))
            // The manifest carries the app id and the version that getAppVersionInfo later
            // returns.
            it.write("""{"id":"__UNI__A","version":{"name":"1.2.0","code":"120"}}""".toByteArray())
            it.putNextEntry(ZipEntry("www/index.html"))
            it.write("<p>hi</p>".toByteArray())
        }
        return file.path
    }

    /** The mini program __UNI__A, released and opened. */
    private fun open(arguments: Map<String, Any>? = null): DCUniMPSDK.MiniProgram {
        // The release result goes unchecked here; the open that follows must succeed, which needs
        // the release to have worked.
        unimp("releaseWgtToRunPath", mapOf("appId" to "__UNI__A", "wgtPath" to wgt()))
        assertEquals(true, unimp("openUniMP", mapOf("appId" to "__UNI__A", "arguments" to arguments,
            "redirectPath" to "pages/song/song?id=7")).map["success"])
        // The returned object is the one the SDK opened, so tests can fire its callbacks and read
        // its state.
        return sdk.getOpenedUniMP("__UNI__A")
    }

    @Before
    fun initialize() {
        // The plugin keeps "initialized" for the process; each test starts a new app.
        UniMPPlugin::class.java.getDeclaredField("isInitialized").apply { isAccessible = true }.setBoolean(null, false)
        // Because of the reset above, this reports a fresh init rather than "already initialized".
        assertEquals("UniMP SDK 初始化成功", unimp("initialize").map["message"])
    }

    @Test
    fun initializeOnce() {
        // A second initialize in the same process only reports that the SDK is already set up.
        assertEquals("UniMP SDK 已经初始化", unimp("initialize").map["message"])
    }

    @Test
    fun miniProgramCallbacksReachDart() {
        assertEquals(true, unimp("setDefMenuButtonClickCallBack").map["success"])
        val miniProgram = open()
        miniProgram.clickMenuButton()
        miniProgram.clickCapsuleCloseButton()
        val reply = miniProgram.sendEventToHost("login", mapOf("user" to "u1"))
        miniProgram.closeUniMP()
        // Idling lets the callbacks' sends reach heard before the checks.
        dart.idle()
        assertEquals(listOf(mapOf("appId" to "__UNI__A")), dart.heard("onMenuButtonClick"))
        assertEquals(listOf(mapOf("appId" to "__UNI__A")), dart.heard("onCapsuleCloseButtonClick"))
        val event = dart.heard("onUniMPEventReceive").single() as Map<*, *>
        // callbackId is generated at run time, so it is removed before the rest of the event is
        // compared.
        assertEquals(mapOf("appId" to "__UNI__A", "event" to "login", "data" to mapOf("user" to "u1")), event - "callbackId")
        assertEquals(listOf(mapOf("appId" to "__UNI__A")), dart.heard("onUniMPClose"))
        // Once closed, the mini program can no longer receive events.
        assertEquals("APP_NOT_FOUND", unimp("sendUniMPEvent", mapOf("appId" to "__UNI__A", "event" to "x")).code)

        // The reply reaches the mini program through the callback id that came with the event.
        assertEquals(true, unimp("replyToUniMP", mapOf("callbackId" to event["callbackId"], "data" to "ok")).map["success"])
        assertEquals(listOf("ok"), reply.replies)
        assertEquals("CALLBACK_NOT_FOUND", unimp("replyToUniMP", mapOf("callbackId" to event["callbackId"])).code)
        // The second reply fails, and the mini program's replies do not change, so each callback
        // id can be used only once.
        assertEquals(listOf("ok"), reply.replies)
    }

    @Test
    fun releaseWgtToRunPath() {
        // Checks come in order: a missing wgtPath gives INVALID_ARGS, a missing file
        // FILE_NOT_FOUND, and a file that is not a package RELEASE_ERROR.
        assertEquals("INVALID_ARGS", unimp("releaseWgtToRunPath", mapOf("appId" to "__UNI__A")).code)
        assertEquals("FILE_NOT_FOUND", unimp("releaseWgtToRunPath", mapOf("appId" to "__UNI__A", "wgtPath" to "/no/app.wgt")).code)
        val text = File(dart.activity.cacheDir, "text.wgt").apply { writeText("not a package") }
        assertEquals("RELEASE_ERROR", unimp("releaseWgtToRunPath", mapOf("appId" to "__UNI__A", "wgtPath" to text.path)).code)
        // A failed release leaves no app behind.
        assertEquals(false, unimp("isExistsApp", mapOf("appId" to "__UNI__A")).map["exists"])

        assertEquals("wgt 释放成功", unimp("releaseWgtToRunPath", mapOf("appId" to "__UNI__A", "wgtPath" to wgt())).map["message"])
        val basePath = unimp("getAppBasePath").map["path"] as String
        // Apps are released under filesDir/unimp, one folder per appId.
        assertEquals(File(dart.activity.filesDir, "unimp").path, basePath)
        assertEquals("<p>hi</p>", File(basePath, "__UNI__A/www/index.html").readText())
    }

    @Test
    fun appsAreKnownOnceReleased() {
        // Before any release, the version lookup answers NOT_FOUND.
        assertEquals("NOT_FOUND", unimp("getAppVersionInfo", mapOf("appId" to "__UNI__A")).code)
        unimp("releaseWgtToRunPath", mapOf("appId" to "__UNI__A", "wgtPath" to wgt()))
        assertEquals(true, unimp("isExistsApp", mapOf("appId" to "__UNI__A")).map["exists"])
        assertEquals(false, unimp("isExistsApp", mapOf("appId" to "__UNI__B")).map["exists"])
        val version = unimp("getAppVersionInfo", mapOf("appId" to "__UNI__A")).map["versionInfo"] as String
        // versionInfo comes back as a JSON string, parsed here to read name and code.
        assertEquals("1.2.0 120", org.json.JSONObject(version).let { it.getString("name") + " " + it.getString("code") })
        // A call with no arguments at all gives INVALID_ARGS.
        assertEquals("INVALID_ARGS", unimp("isExistsApp").code)
    }

    @Test
    fun openUniMP() {
        assertEquals("INVALID_ARGS", unimp("openUniMP").code)
        assertEquals("APP_NOT_FOUND", unimp("openUniMP", mapOf("appId" to "__UNI__A")).code)
        val miniProgram = open(mapOf("song" to 7, "from" to "player"))
        // Opening with arguments starts the app, passes the redirect path and sends the arguments
        // as extraData JSON.
        assertTrue(miniProgram.isRuning)
        assertEquals("pages/song/song?id=7", miniProgram.redirectPath)
        assertEquals("""{"song":7,"from":"player"}""", miniProgram.extraData.toString())

        dart.controller.destroy()
        // After the activity is destroyed, opening fails with NO_ACTIVITY, so the plugin no longer
        // holds it.
        assertEquals("NO_ACTIVITY", unimp("openUniMP", mapOf("appId" to "__UNI__A")).code)
    }

    @Test
    fun sendUniMPEventReachesTheOpenMiniProgram() {
        assertEquals("APP_NOT_FOUND", unimp("sendUniMPEvent", mapOf("appId" to "__UNI__A", "event" to "play")).code)
        val miniProgram = open()
        assertEquals(true, unimp("sendUniMPEvent", mapOf("appId" to "__UNI__A", "event" to "play", "data" to 3)).map["success"])
        // The mini program receives the event name and its data as one pair.
        assertEquals(listOf("play", 3), miniProgram.events.single().toList())
        // Without an event name, the call gives INVALID_ARGS.
        assertEquals("INVALID_ARGS", unimp("sendUniMPEvent", mapOf("appId" to "__UNI__A")).code)
    }

    @Test
    fun closeResumeAndTheRest() {
        // Resume reports false when no mini program is open.
        assertEquals(false, unimp("resumeUniMPIfExists").map["resumed"])
        val miniProgram = open()
        assertEquals(true, unimp("resumeUniMPIfExists").map["resumed"])
        assertEquals(true, unimp("preloadUniMP", mapOf("appId" to "__UNI__A")).map["success"])
        assertEquals("APP_NOT_FOUND", unimp("preloadUniMP", mapOf("appId" to "__UNI__B")).code)
        // The list is empty here even though __UNI__A is open.
        assertEquals(emptyList<String>(), unimp("getRunningAppIds").map["appIds"])
        assertEquals("Android ${android.os.Build.VERSION.RELEASE}", unimp("getPlatformVersion").value)

        assertEquals("小程序关闭成功", unimp("closeUniMP", mapOf("appId" to "__UNI__A")).map["message"])
        assertTrue(!miniProgram.isRuning)
        assertEquals("APP_NOT_FOUND", unimp("closeUniMP", mapOf("appId" to "__UNI__A")).code)
        // An empty appId gives INVALID_ARGS, not APP_NOT_FOUND, so an empty string counts as a
        // missing argument.
        assertEquals("INVALID_ARGS", unimp("closeUniMP", mapOf("appId" to "")).code)
        assertEquals(false, unimp("resumeUniMPIfExists").map["resumed"])
        // Methods without a handler, such as launch, get notImplemented.
        assertTrue(unimp("launch").notImplemented)
    }
}
