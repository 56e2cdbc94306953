package com.dorneno.picmagic.ui

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible

object ViewHelper {

    /**
     * Shows the view by fading it in, or fades it out and then hides it.
     */
    fun View.fadeVisible(visible: Boolean) {
        if (visible) {
            if (!isVisible) {
                alpha = 0f
                isVisible = true
            }
            animate().alpha(1f).setDuration(200)
        } else if (isVisible) {
            animate().alpha(0f).setDuration(200).withEndAction { isVisible = false }
        }
    }

    /**
     * Shows the view and types its text out over duration ms, or hides it.
     */
    fun TextView.typeText(visible: Boolean, duration: Int) {
        isVisible = visible
        if (!visible) return
        val full = (tag ?: text.also { tag = it }) as CharSequence
        ValueAnimator.ofInt(0, full.length).apply {
            this.duration = duration.toLong()
            addUpdateListener { text = full.subSequence(0, it.animatedValue as Int) }
        }.start()
    }
}
