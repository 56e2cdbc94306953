package com.dorneno.picmagic.bean

/**
 * Answer of /api/create_user; code 0 means the user was created.
 */
data class UserBean(
    val code: Int,
    val data: UserBeanData,
    val msg: String
)
