/*
 * Holds code and msg, an optional data payload and a reassignable LocalMedia slot; both data and
 * localMedia default to null.
 */
package com.dorneno.picmagic.bean

import com.luck.picture.lib.entity.LocalMedia

data class UploadBean(
    val code: Int,
    val data: UploadBeanData? = null,
    val msg: String,
    var localMedia: LocalMedia? = null
) {

}
