/*
 * Describes one selectable image entry; isSelect and isAddItem can change after creation, and id
 * defaults to 0.
 */
package com.dorneno.picmagic.bean

data class SelectPerson(var isSelect: Boolean, val imageUrl: String, val id: Int = 0, var isAddItem: Boolean = false)
