/*
 * Holds the image-count limits min_img_num and max_img_num together with a mutable list of
 * persons.
 */
package com.dorneno.picmagic.bean

data class RemotePersonData(val max_img_num: Int, val min_img_num: Int, val persons: MutableList<RemotePerson>)
