package app.net.http

interface HttpApi {

    fun get(
        url: String,
        parameters: List<Pair<String, Any?>>? = null
    ): Request

    /**
     * The method defaults to POST, and the result is an UploadTask rather than a Request.
     */
    fun upload(
        url: String,
        method: HttpMethod = HttpMethod.POST,
        parameters: List<Pair<String, Any?>>? = null
    ): UploadTask
}
