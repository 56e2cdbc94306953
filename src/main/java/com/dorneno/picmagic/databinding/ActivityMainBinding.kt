/*
 * Looks up the main screen's views from the inflated activity_main layout once, at construction,
 * and keeps them as fields so callers never repeat findViewById. Each field has a non-null type,
 * so a layout lacking any of these ids makes construction throw.
 */
package com.dorneno.picmagic.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorneno.picmagic.R

/**
 * Binds the views of activity_main.
 */
class ActivityMainBinding private constructor(val root: View) {
    val hintBottom: TextView = root.findViewById(R.id.hint_bottom)
    val btnNext: TextView = root.findViewById(R.id.btn_next)
    val btnClose: View = root.findViewById(R.id.btn_close)
    val btnPrev: View = root.findViewById(R.id.btn_prev)
    val btnSettings: View = root.findViewById(R.id.btn_settings)
    val title: TextView = root.findViewById(R.id.title)
    val hintBit: TextView = root.findViewById(R.id.hint_bit)
    val content: ViewGroup = root.findViewById(R.id.content)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityMainBinding(inflater.inflate(R.layout.activity_main, null))
    }
}
