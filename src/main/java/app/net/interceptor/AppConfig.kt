/*
 * Holds app-wide constants and the URIs of the legal documents. isFirstOpen is read from
 * SPStaticUtils once, when the object is first used, and is true if nothing is stored.
 */
package app.net.interceptor

import android.net.Uri
import com.blankj.utilcode.util.SPStaticUtils

object AppConfig {

    const val DEBUG_MODE = false

    const val MAX_PHOTOS = 20

    const val MIN_PHOTOS = 10

    /**
     * 是否第一次启动
     */
    var isFirstOpen: Boolean = SPStaticUtils.getBoolean("IS_FIRST_OPEN", true)

    val privacyAgreementUri: Uri = Uri.parse("https://www.app-legal.example/privacy-agreement.html")

    val userAgreementUri: Uri = Uri.parse("https://www.app-legal.example/user-agreement.html")

    val privacyPolicyUri: Uri = Uri.parse("https://www.app-legal.example/privacy-policy.html")

}
