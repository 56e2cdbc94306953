/*
 * Carries person_id, person_name and source_num, all three required at construction.
 */
package com.dorneno.picmagic.bean

data class UploadBeanData(val person_id: Int, val person_name: String, val source_num: Int){

}
