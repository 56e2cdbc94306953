/*
 * Generic response envelope pairing a status code and message with a typed payload.
 */
package com.dorneno.picmagic.bean

data class BaseBean<T>(
    val code: Int,
    val data: T,
    val msg: String
)
