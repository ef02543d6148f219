/*
 * Draws one lyric line, or at most two, as white-filled text with a coloured outline, centred in
 * the view. setLyrics and setStyle reset the cached line split and request both layout and redraw.
 * computeLines then splits the text for a given width and caches the split by that width;
 * onMeasure and onDraw both call it. onMeasure sizes the view from the resulting lines, and onDraw
 * paints each line twice, outline first and fill on top.
 */
package com.renbevo.teltanex.teltanex

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import kotlin.math.ceil

/**
 * 原生歌词：描边 + 白色文字（描边为轮廓线，非背景描边）。
 * 支持自动换行（最多两行），超宽文字尽量填满当前可用宽度。
 */
internal class StrokedTextView(context: Context) : View(context) {
    private var text: String = ""

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        textAlign = Paint.Align.CENTER
    }

    private var line1 = ""
    private var line2 = ""
    /**
     * Width the current line1/line2 split was computed for; 0 forces the next computeLines to
     * recompute.
     */
    private var lastMeasuredWidth = 0
    private var textSizeSp = 18f
    private var fillColor = 0xFFFFFFFF.toInt()
    private var strokeColor = 0xFF65A0DB.toInt()
    private var strokeWidthPx = 2f

    /**
     * Clears the cached split because it belongs to the old text, and requests layout because the
     * view's size depends on the text.
     */
    fun setLyrics(lyrics: String) {
        text = lyrics
        line1 = ""
        line2 = ""
        lastMeasuredWidth = 0
        requestLayout()
        invalidate()
    }

    /**
     * The outline is 12% of the sp size, clamped to 1.2–3 and then scaled to pixels. For example,
     * 18sp gives 2.16, which is about 4.3px at density 2. A size of 30sp gives 3.6, which is
     * clamped to 3 and becomes 6px.
     */
    fun setStyle(sizeSp: Float, fill: Int, stroke: Int) {
        textSizeSp = sizeSp
        fillColor = fill
        strokeColor = stroke
        val density = context.resources.displayMetrics.density
        strokeWidthPx = (sizeSp * 0.12f).coerceIn(1.2f, 3f) * density
        lastMeasuredWidth = 0
        requestLayout()
        invalidate()
    }

    private fun computeLines(maxWidthPx: Int) {
        if (text.isEmpty()) {
            line1 = ""
            line2 = ""
            return
        }
        // A zero width (such as before layout) keeps whatever split is already cached.
        if (maxWidthPx <= 0) return
        // The cache is only trusted when line1 is non-empty, so a split with an empty first line
        // is recomputed on every call.
        if (lastMeasuredWidth == maxWidthPx && line1.isNotEmpty()) return

        val tpx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, textSizeSp, resources.displayMetrics
        )
        fillPaint.textSize = tpx
        strokePaint.textSize = tpx
        val padding = 16 * context.resources.displayMetrics.density
        // Usable width is the given width minus 16dp of padding, never below 40px.
        val maxW = (maxWidthPx - padding).toInt().coerceAtLeast(40)

        // An explicit newline decides the split by itself: the first newline divides the text, any
        // later newlines stay in line2, and neither line is checked against the width.
        val forced = text.split("\n", limit = 2)
        if (forced.size >= 2) {
            line1 = forced[0].trim()
            line2 = forced[1].trim()
            lastMeasuredWidth = maxWidthPx
            return
        }

        val full = text.trim()
        if (fillPaint.measureText(full) <= maxW.toFloat()) {
            line1 = full
            line2 = ""
            lastMeasuredWidth = maxWidthPx
            return
        }

        // breakText returns how many leading characters fit within maxW. If the text is cut, the
        // cut moves back to just after the last space in the fitting part so that words stay
        // whole. For example, "hello world foo" with 13 chars fitting has its last space at 11, so
        // n becomes 12, giving "hello world" and "foo". Text without spaces is cut at the
        // character count, and line2 takes the whole remainder however long it is.
        var n = fillPaint.breakText(full, true, maxW.toFloat(), null)
        if (n < full.length) {
            val head = full.substring(0, n)
            val sp = head.lastIndexOf(' ')
            if (sp > 0) n = sp + 1
        }
        line1 = full.substring(0, n).trim()
        line2 = full.substring(n).trim()
        lastMeasuredWidth = maxWidthPx
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (text.isEmpty()) return
        computeLines(width)
        if (line1.isEmpty() && line2.isEmpty()) return

        val tpx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, textSizeSp, resources.displayMetrics
        )
        fillPaint.textSize = tpx
        fillPaint.color = fillColor
        strokePaint.textSize = tpx
        strokePaint.color = strokeColor
        strokePaint.strokeWidth = strokeWidthPx

        val density = context.resources.displayMetrics.density
        // Gap between the two lines: 4dp, but at least 2px.
        val gap = (4 * density).coerceAtLeast(2f)
        // Each line's block is the text size plus the outline on both sides.
        val lineBlock = tpx + strokeWidthPx * 2f
        val totalH = if (line2.isEmpty()) lineBlock else lineBlock * 2f + gap

        val fm = fillPaint.fontMetrics
        // Centres the block of lines vertically, then shifts from the block's centre to a
        // baseline. The shift subtracts the average of ascent (negative) and descent. For example,
        // with height 100, one block of 40, ascent -30 and descent 8, the centre is 50 and the
        // baseline is 50 + 11 = 61.
        val firstBaseline = height / 2f - totalH / 2f + lineBlock / 2f -
            (fm.ascent + fm.descent) / 2f

        val cx = width / 2f
        // The outline is drawn before the fill so that the fill covers the stroke's inner half and
        // leaves only an outer contour.
        canvas.drawText(line1, cx, firstBaseline, strokePaint)
        canvas.drawText(line1, cx, firstBaseline, fillPaint)
        if (line2.isNotEmpty()) {
            val y2 = firstBaseline + lineBlock + gap
            canvas.drawText(line2, cx, y2, strokePaint)
            canvas.drawText(line2, cx, y2, fillPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = context.resources.displayMetrics.density
        val tpx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, textSizeSp, resources.displayMetrics
        )
        // The measured line height adds 8dp on top of what onDraw uses, which leaves vertical
        // slack around the drawn text.
        val lineBlock = (tpx + strokeWidthPx * 2f + 8 * density).toInt()
        val gap = (4 * density).toInt().coerceAtLeast(2)

        // Empty text still takes 80px of width and one line of height, so the view never collapses
        // to zero.
        if (text.isEmpty()) {
            setMeasuredDimension(
                resolveSize(80, widthMeasureSpec),
                resolveSize(lineBlock, heightMeasureSpec)
            )
            return
        }

        val cap = MeasureSpec.getSize(widthMeasureSpec)
        // The split is computed against the spec's size; onDraw recomputes it for the final width
        // if that differs.
        computeLines(cap)
        fillPaint.textSize = tpx

        val w1 = if (line1.isNotEmpty()) ceil(fillPaint.measureText(line1)).toInt() else 0
        val w2 = if (line2.isNotEmpty()) ceil(fillPaint.measureText(line2)).toInt() else 0
        val padding = 16 * density
        // The width is the widest line plus 16dp, both rounded up so that onDraw fits the same
        // lines into it, and at least 80px. resolveSize keeps it within an AT_MOST or EXACTLY
        // spec; an UNSPECIFIED spec has size 0 and no limit.
        val widthWant = (maxOf(w1, w2) + ceil(padding)).toInt().coerceAtLeast(80)

        val lines = if (line2.isEmpty()) 1 else 2
        val heightWant = lineBlock * lines + if (lines == 2) gap else 0

        setMeasuredDimension(
            resolveSize(widthWant, widthMeasureSpec),
            resolveSize(heightWant, heightMeasureSpec)
        )
    }
}
