/*
 * Wraps a list of SelectStyleData entries with a numeric code and a msg string.
 */
package com.dorneno.picmagic.bean

data class SelectStyle(val code: Int, val data: List<SelectStyleData>, val msg: String)
