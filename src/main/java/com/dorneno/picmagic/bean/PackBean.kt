/*
 * Same shape as BaseBean<PackBeanData>: a status code, a message and a pack-list payload.
 */
package com.dorneno.picmagic.bean

data class PackBean(
    val code: Int,
    val data: PackBeanData,
    val msg: String
)
