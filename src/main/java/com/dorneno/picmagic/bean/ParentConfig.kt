/*
 * Optional button, hint and title text plus display flags; every field has a default, so
 * ParentConfig() is valid.
 */
package com.dorneno.picmagic.bean

data class ParentConfig(
    val btn: String? = null,
    val hint: String? = null,
    val showPrevBtn: Boolean = false,
    val showCloseBtn: Boolean = false,
    val settingsBtn: Boolean = false,
    val title: String? = null,
    val bigHint: Boolean = false
)
