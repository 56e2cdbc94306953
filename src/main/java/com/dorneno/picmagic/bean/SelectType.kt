/*
 * Groups three icon Int values, a title and a description with a PersonType.
 */
package com.dorneno.picmagic.bean

data class SelectType(val iconCenter: Int, val iconLeft: Int, val iconRight: Int, val title: String, val desc: String, val type: PersonType)
