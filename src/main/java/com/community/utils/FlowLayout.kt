/*
 * Measures and positions children in wrapping rows. onMeasure walks the visible children once,
 * summing each row's margin-inclusive width and its tallest child's height, then reports the
 * widest row and the summed row heights plus padding. onLayout walks them again and wraps against
 * its actual width. It buffers each row in a list so placeRow can position the row once the row's
 * height is known. GONE children take no space in either pass, params must be MarginLayoutParams,
 * and only this class's LayoutParams carry a gravity.
 */
package com.community.utils

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

/**
 * Lays its children out left to right and wraps to a new row when the next child does not fit
 * (reaction chips under a message). Children's margins are honoured; gravity centres a child
 * vertically in its row.
 */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    class LayoutParams : MarginLayoutParams {
        /**
         * NO_GRAVITY, like any value other than CENTER_VERTICAL, leaves the child at the top of
         * its row.
         */
        var gravity: Int = Gravity.NO_GRAVITY

        constructor(width: Int, height: Int) : super(width, height)
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
        constructor(source: ViewGroup.LayoutParams) : super(source)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var rowWidth = 0
        var rowHeight = 0
        var totalHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Each child is measured against the whole spec with no used width, so its size does
            // not depend on where it lands in a row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // A row wraps only when it already holds width, so a child wider than maxWidth sits
            // alone on its own row, and an UNSPECIFIED width never wraps. Example: with maxWidth
            // 100, children 40, 40 and 40 give rows of 80 and 40, and widest is 80.
            if (!unbounded && rowWidth > 0 && rowWidth + w > maxWidth) {
                widest = maxOf(widest, rowWidth)
                totalHeight += rowHeight
                rowWidth = 0
                rowHeight = 0
            }
            rowWidth += w
            rowHeight = maxOf(rowHeight, h)
        }
        // The loop only closes a row when the next child wraps, so the last row is added here;
        // with no visible children both values stay 0.
        widest = maxOf(widest, rowWidth)
        totalHeight += rowHeight
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        val row = ArrayList<View>()
        fun placeRow() {
            var left = paddingLeft
            for (child in row) {
                val lp = child.layoutParams as MarginLayoutParams
                val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
                val gravity = (lp as? LayoutParams)?.gravity ?: Gravity.NO_GRAVITY
                // Centring offsets the child by half the spare row height: rowHeight 48 and h 32
                // move the child down 8.
                val top = y + lp.topMargin + if (gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.CENTER_VERTICAL) (rowHeight - h) / 2 else 0
                left += lp.leftMargin
                child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
                left += child.measuredWidth + lp.rightMargin
            }
            row.clear()
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (row.isNotEmpty() && x + w > maxRight) {
                placeRow()
                y += rowHeight
                x = paddingLeft
                rowHeight = 0
            }
            row.add(child)
            x += w
            rowHeight = maxOf(rowHeight, h)
        }
        // Places the final row; with no visible children the list is empty and nothing is laid
        // out.
        placeRow()
    }

    /**
     * Any MarginLayoutParams is accepted because both passes cast to it. Other params are
     * converted through generateLayoutParams(p), which keeps only width and height.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is MarginLayoutParams

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams = LayoutParams(WRAP, WRAP)

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams = LayoutParams(context, attrs)

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams = LayoutParams(p)

    private companion object {
        const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
