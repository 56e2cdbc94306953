/*
 * Describes one image pack: its image list with separate width and height string lists, timing
 * counts, unlock flag and optional price.
 */
package com.dorneno.picmagic.bean

import java.io.Serializable

/**
 * Implements Serializable; only banner_img_url and price are nullable, both defaulting to null.
 */
data class Pack(
    val banner_img_url: String? = null,
    val description: String,
    val finish_seconds_left: Int,
    val heights: List<String>,
    val imgs: List<String>,
    val is_unlock: Int,
    val pack_id: Int,
    val price: Int? = null,
    val total_img_num: Int,
    val total_seconds: Int,
    val widths: List<String>
): Serializable
