/*
 * Wraps a RemotePersonData payload with a numeric code and a msg string.
 */
package com.dorneno.picmagic.bean

data class RemotePersonParent(val code: Int, val data: RemotePersonData, val msg: String)
