/*
 * Declares how requests are built: get makes a plain request with optional parameter pairs, and
 * upload makes an upload request whose method defaults to POST.
 */
package app.net.http

import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.requests.UploadRequest

interface HttpApi {

    fun get(
        url: String,
        parameters: List<Pair<String, Any?>>? = null
    ): Request

    fun upload(
        url: String,
        method: Method = Method.POST,
        parameters: List<Pair<String, Any?>>? = null
    ): UploadRequest
}
