/*
 * Holds the list of Pack entries carried in a PackBean's data field.
 */
package com.dorneno.picmagic.bean

data class PackBeanData(
    val packs: List<Pack>
)
