/*
 * Wraps a StartSdData payload with a numeric code and a msg string.
 */
package com.dorneno.picmagic.bean

data class StartSdBean(val code: Int, val data: StartSdData, val msg: String)
