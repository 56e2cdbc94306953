/*
 * Carries a description string plus a total image count and a total time in seconds.
 */
package com.dorneno.picmagic.bean

data class StartSdData(val des: String, val total_img_num: Int, val total_time_seconds: Int)
