/*
 * Drives the "desktop_lyrics" channel through the Dart helper and inspects the overlay window the
 * plugin adds. The tests cover permission, showing and wrapping text, replacing and hiding the
 * window, the play icon, lock state, buttons, dragging and the platform answers. The helpers find
 * rows and buttons by child index, following the layout in show's comment, so reordering views in
 * the window breaks them. windows reads the window manager's shadow each time, so it always
 * reflects the current overlays.
 */
package com.renbevo.teltanex.teltanex

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/** Native graphics, for the text's real width. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class DesktopLyricsPluginTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts its own activity and
     * engine.
     */
    private val dart = Dart()
    /** The overlay windows, beside the activity's own. */
    private val windows get() = Shadow.extract<ShadowWindowManagerImpl>(
        dart.activity.applicationContext.getSystemService(Context.WINDOW_SERVICE)).views
        .filter { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }

    private fun lyrics(method: String, arguments: Any? = null) = dart.call("desktop_lyrics", method, arguments)

    /** The window shown: its rows are [close, lock], [lyrics], [prev, play/pause, next]. */
    private fun show(text: String = "Hello"): ViewGroup {
        // showLyrics answers NO_PERMISSION without this, as the permission test checks.
        ShadowSettings.setCanDrawOverlays(true)
        // 0xFFFFFFFF and 0xFF65A0DB are too big for Int, so Kotlin makes them Long; 0x4D000000
        // fits and stays Int.
        val reply = lyrics("showLyrics", mapOf("lyrics" to text, "fontSize" to 20, "textColor" to 0xFFFFFFFF,
            "strokeColor" to 0xFF65A0DB, "backgroundColor" to 0x4D000000))
        assertEquals(true, reply.map["success"])
        // single() fails on zero or several overlay windows, so each show must leave exactly one.
        return windows.single() as ViewGroup
    }

    /**
     * The window's first child holds the three rows; row i is its i-th child.
     */
    private fun ViewGroup.row(i: Int) = (getChildAt(0) as ViewGroup).getChildAt(i) as ViewGroup
    private fun ViewGroup.button(row: Int, i: Int) = row(row).getChildAt(i) as ImageButton
    /**
     * createdFromResId is the resource id the drawable was loaded from, which the tests compare
     * with R.drawable ids.
     */
    private fun ImageButton.icon() = shadowOf(drawable).createdFromResId
    private val ViewGroup.params get() = layoutParams as WindowManager.LayoutParams

    @Test
    fun overlayPermissionIsCheckedAndRequested() {
        // Without the overlay permission, the check answers false and the request opens the system
        // settings screen for this app's package.
        assertEquals(false, lyrics("checkOverlayPermission").map["hasPermission"])
        assertEquals("已打开权限设置页面", lyrics("requestOverlayPermission").map["message"])
        val settings = shadowOf(dart.activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        assertEquals("package:com.renbevo.teltanex.teltanex", settings.dataString)

        ShadowSettings.setCanDrawOverlays(true)
        assertEquals(true, lyrics("checkOverlayPermission").map["hasPermission"])
        assertEquals("已有悬浮窗权限", lyrics("requestOverlayPermission").map["message"])
        // With the permission already granted, the request starts no activity, so the next started
        // one is null.
        assertNull(shadowOf(dart.activity).nextStartedActivityForResult)
    }

    @Test
    fun lyricsShowOnlyWithPermissionAndWrapToTwoLines() {
        // Showing without permission is an error and adds no window.
        assertEquals("NO_PERMISSION", lyrics("showLyrics", mapOf("lyrics" to "Hello")).code)
        assertTrue(windows.isEmpty())

        val window = show()
        val text = window.row(1).getChildAt(0) as StrokedTextView
        // The one-line height is measured with a width of at most 400 px.
        val spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST)
        text.measure(spec, View.MeasureSpec.UNSPECIFIED)
        val oneLine = text.measuredHeight
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Unbounded width gives the same height, so "Hello" already fits on one line within 400
        // px.
        assertEquals(oneLine, text.measuredHeight)
        assertEquals(mapOf("success" to true, "isShowing" to true), lyrics("isLyricsShowing").value)

        // "word " repeated 40 times is 200 characters, far more than one line holds at 400 px.
        assertEquals("歌词已更新", lyrics("updateLyrics", mapOf("lyrics" to "word ".repeat(40))).map["message"])
        text.measure(spec, View.MeasureSpec.UNSPECIFIED)
        // The height must be greater than two one-line heights and less than three.
        assertTrue(text.measuredHeight in 2 * oneLine + 1 until 3 * oneLine)
    }

    @Test
    fun showingAgainReplacesTheWindowWithoutClosingIt() {
        val first = show()
        val second = show("Again")
        // A second show builds a new window view instead of reusing the first.
        assertTrue(first !== second)
        // Idling first means any close event posted by the replacement would be in heard before
        // the checks.
        dart.idle()
        assertEquals(true, lyrics("isLyricsShowing").map["isShowing"])
        // Replacing the window does not tell Dart that it closed.
        assertTrue(dart.heard("onLyricsWindowClosed").isEmpty())
    }

    @Test
    fun hiddenLyricsAreNotUpdatedAndTellDartTheWindowClosed() {
        // An update with no window shown is refused with NOT_SHOWING.
        assertEquals("NOT_SHOWING", lyrics("updateLyrics", mapOf("lyrics" to "x")).code)
        show()
        assertEquals("桌面歌词已隐藏", lyrics("hideLyrics").map["message"])
        assertTrue(windows.isEmpty())
        assertEquals(false, lyrics("isLyricsShowing").map["isShowing"])
        // Hiding again with no window sends no second close event; the count stays at one.
        lyrics("hideLyrics")
        assertEquals(1, dart.heard("onLyricsWindowClosed").size)
        // After a hide, updates are refused again.
        assertEquals("NOT_SHOWING", lyrics("updateLyrics", mapOf("lyrics" to "x")).code)
    }

    @Test
    fun playPauseIconFollowsThePlayState() {
        val window = show()
        // A fresh window shows the pause icon, so it starts in the playing state.
        assertEquals(R.drawable.ic_lyrics_pause, window.button(2, 1).icon())
        lyrics("updatePlayState", mapOf("isPlaying" to false))
        assertEquals(R.drawable.ic_lyrics_play, window.button(2, 1).icon())
        lyrics("updatePlayState", mapOf("isPlaying" to true))
        assertEquals(R.drawable.ic_lyrics_pause, window.button(2, 1).icon())
    }

    @Test
    fun lockingLetsTouchesThroughAndHidesTheControls() {
        val window = show()
        lyrics("setLockState", mapOf("locked" to true))
        // Locked, the window keeps exactly these two flags, so touches pass to whatever lies below
        // it.
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            window.params.flags)
        assertEquals(listOf(View.GONE, View.GONE), listOf(window.row(0).visibility, window.row(2).visibility))
        // Locked, the background becomes a fully transparent ColorDrawable, and the lock button
        // shows the lock icon.
        assertEquals(0, (window.background as ColorDrawable).color)
        assertEquals(R.drawable.ic_lyrics_lock, window.button(0, 1).icon())

        lyrics("setLockState", mapOf("locked" to false))
        // Unlocking drops NOT_TOUCHABLE and leaves NOT_FOCUSABLE.
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, window.params.flags)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(window.row(0).visibility, window.row(2).visibility))
        // The rounded background comes back with the backgroundColor that show sent.
        assertEquals(0x4D000000, (window.background as GradientDrawable).color!!.defaultColor)
        assertEquals(R.drawable.ic_lyrics_unlock, window.button(0, 1).icon())
    }

    @Test
    fun buttonsCallDart() {
        val window = show()
        window.button(2, 0).performClick()
        window.button(2, 1).performClick()
        window.button(2, 2).performClick()
        // The full list is compared, so showing the window itself sends nothing to Dart; the three
        // clicks give three calls in order.
        assertEquals(listOf("onPrevious", "onPlayPause", "onNext"), dart.heard.map { it.second.method })

        window.button(0, 1).performClick()
        // The lock button both tells Dart the new state and applies the lock to the window at
        // once.
        assertEquals(listOf(mapOf("locked" to true)), dart.heard("onLockChanged"))
        assertTrue(window.params.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0)
        assertEquals(View.GONE, window.row(2).visibility)

        window.button(0, 0).performClick()
        // Idling lets posted main-thread work run before the window list and close count are
        // checked.
        dart.idle()
        assertTrue(windows.isEmpty())
        assertEquals(1, dart.heard("onLyricsWindowClosed").size)
    }

    @Test
    fun iconsFitTheirButtons() {
        val window = show()
        // The lock and unlock icons are both checked against the same lock button, since that
        // button shows one or the other.
        for ((icon, button) in listOf(R.drawable.ic_lyrics_close to window.button(0, 0), R.drawable.ic_lyrics_lock to window.button(0, 1),
            R.drawable.ic_lyrics_unlock to window.button(0, 1), R.drawable.ic_lyrics_prev to window.button(2, 0),
            R.drawable.ic_lyrics_next to window.button(2, 2))) {
            val drawable = window.resources.getDrawable(icon, null)
            // The button sizes are compared as raw layout values, so a button with a wrap-content
            // or match-parent size fails this check.
            assertTrue(drawable.intrinsicWidth <= button.layoutParams.width && drawable.intrinsicHeight <= button.layoutParams.height)
        }
    }

    @Test
    fun draggingMovesTheWindowUnlessLocked() {
        val window = show()
        val x = window.params.x
        val y = window.params.y
        fun touch(action: Int, rawX: Float, rawY: Float) = window.dispatchTouchEvent(
            MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0))
        touch(MotionEvent.ACTION_DOWN, 500f, 500f)
        touch(MotionEvent.ACTION_MOVE, 620f, 530f)
        // A drag from (500, 500) to (620, 530) moves the window by the same (+120, +30).
        assertEquals(listOf(x + 120, y + 30), listOf(window.params.x, window.params.y))

        lyrics("setLockState", mapOf("locked" to true))
        touch(MotionEvent.ACTION_DOWN, 0f, 0f)
        touch(MotionEvent.ACTION_MOVE, 300f, 300f)
        // Locked, a 300 px drag leaves the window where the unlocked drag put it.
        assertEquals(listOf(x + 120, y + 30), listOf(window.params.x, window.params.y))
    }

    @Test
    fun platformAnswers() {
        assertEquals("Android ${android.os.Build.VERSION.RELEASE}", lyrics("getPlatformVersion").value)
        assertEquals(true, lyrics("checkPiPSupport").map["isSupported"])
        // startPiP has no handler, while checkPiPSupport still reports support.
        assertTrue(lyrics("startPiP").notImplemented)
    }
}
