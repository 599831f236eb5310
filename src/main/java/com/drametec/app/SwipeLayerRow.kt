package com.drametec.app

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Swipe-left-to-reveal-DELETE layer row: drag the row's foreground
 * horizontally; past a threshold it settles open to reveal a trailing delete
 * strip. A two-finger swipe right is reported through [onTwoFingerRight]
 * (intercepted in onInterceptTouchEvent before children consume it).
 *
 * XML children, in order: the red delete strip (index 0, anchored right) then
 * the foreground layer content (index 1).
 */
class SwipeLayerRow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val slop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private var claimTranslation = 0f
    private var twoFinger = false
    private var twoFingerStartX = 0f
    private var claimedTwoFinger = false

    var onOpenChanged: ((Boolean) -> Unit)? = null
    /** Two-finger swipe right detected on this row. */
    var onTwoFingerRight: (() -> Unit)? = null

    /**
     * Depends on XML child order: index 0 is the strip, index 1 the foreground.
     */
    private val strip: View? get() = if (childCount > 0) getChildAt(0) else null
    val foregroundLayer: View? get() = if (childCount > 1) getChildAt(1) else null
    /**
     * Reads 0 before measuring, so opening before layout leaves the row at 0.
     */
    private val stripWidth: Float get() = strip?.measuredWidth?.toFloat() ?: 0f

    /**
     * Within 1 px of zero still counts as closed.
     */
    fun isOpen(): Boolean = (foregroundLayer?.translationX ?: 0f) < -1f

    fun setOpen(open: Boolean, animate: Boolean = true) {
        val fg = foregroundLayer ?: return
        val target = if (open) -stripWidth else 0f
        if (animate) {
            fg.animate().translationX(target).setDuration(150).start()
        } else {
            // Cancels a running animation so it can't overwrite the direct set.
            fg.animate().cancel()
            fg.translationX = target
        }
    }

    /** Close any open swipe-delete reveal. */
    fun close(animate: Boolean = true) = setOpen(false, animate)

    /** Reveal the delete strip. */
    fun open(animate: Boolean = true) = setOpen(true, animate)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX; downY = ev.rawY; dragging = false
                // A DOWN normally has one pointer. A second finger arrives via
                // ACTION_POINTER_DOWN.
                twoFinger = ev.pointerCount >= 2
                twoFingerStartX = ev.rawX
                claimedTwoFinger = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false; twoFinger = false; claimedTwoFinger = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.rawX - downX
                val dy = ev.rawY - downY
                // Intercept a two-finger swipe right here (before any child
                // consumes it) and report it once.
                if (twoFinger && !claimedTwoFinger) {
                    val tdx = ev.rawX - twoFingerStartX
                    // Only rightward movement counts. It needs three times the slop and must beat
                    // the vertical drift since the first touch.
                    if (tdx > slop * 3 && abs(tdx) > abs(dy)) {
                        claimedTwoFinger = true
                        onTwoFingerRight?.invoke()
                        // Returning true takes the gesture from the children. The rest of it then
                        // reaches onTouchEvent, where claimedTwoFinger swallows it.
                        return true
                    }
                }
                if (!twoFinger && !dragging && abs(dx) > slop && abs(dx) > abs(dy)) {
                    dragging = true
                    // Starts from the current offset, so dragging an already open row continues
                    // from there.
                    claimTranslation = foregroundLayer?.translationX ?: 0f
                    // Stops the enclosing list from scrolling while the row is dragged
                    // horizontally.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
            // rawX is the primary pointer, so the swipe is measured from where it was when the
            // second finger landed.
            MotionEvent.ACTION_POINTER_DOWN -> { twoFinger = true; twoFingerStartX = ev.rawX }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val fg = foregroundLayer ?: return super.onTouchEvent(ev)
        // Once a two-finger swipe was claimed, swallow the rest of the gesture.
        if (claimedTwoFinger) {
            if (ev.actionMasked == MotionEvent.ACTION_UP ||
                ev.actionMasked == MotionEvent.ACTION_CANCEL) {
                claimedTwoFinger = false; dragging = false
            }
            return true
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    val dx = ev.rawX - downX
                    // Held between fully open (-stripWidth) and closed (0).
                    fg.translationX = (claimTranslation + dx).coerceIn(-stripWidth, 0f)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    val wasOpen = claimTranslation < -1f
                    // Settles open past 40% of the strip. Example: a 200 px strip opens below -80.
                    val open = fg.translationX < -stripWidth * 0.4f
                    setOpen(open)
                    if (open != wasOpen) onOpenChanged?.invoke(open)
                    dragging = false
                    return true
                }
            }
        }
        return super.onTouchEvent(ev)
    }
}
