/*
 * Person record holding an id, a name, a head image URL and a lora_train_status string.
 */
package com.dorneno.picmagic.bean

data class RemotePerson(
    val head_img_url: String,
    val lora_train_status: String,
    val person_id: Int,
    val person_name: String
)
