package com.dorneno.picmagic.bean

/**
 * The id the server gave the new user; it is stored under "user_id".
 */
data class UserBeanData(val user_id: String)
