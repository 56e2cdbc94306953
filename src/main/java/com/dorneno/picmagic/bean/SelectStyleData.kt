/*
 * Describes one style with its name, image URL and size; of these, only img_height can be
 * reassigned.
 */
package com.dorneno.picmagic.bean

data class SelectStyleData(val id: Int, var img_height: Int, val img_url: String, val img_width: Int, val style_name: String)
