/*
 * Local person entry with a PersonType, picked LocalMedia images, a payment flag and an id that
 * defaults to 0.
 */
package com.dorneno.picmagic.bean

import com.luck.picture.lib.entity.LocalMedia

data class Person(
    var personType: PersonType,
    val localImages: MutableList<LocalMedia> = mutableListOf(),
    var isPay: Boolean = false,
    val personName: String,
    var id: Int=0
)
