package app.net.http

import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.isClientError
import com.github.kittinunf.fuel.core.isServerError
import java.net.HttpURLConnection

/**
 * The interceptors registered on one side of a request, in the order they run.
 */
class InterceptorList : ArrayList<Function<*>>()

/**
 * A 304 answer: the server sent no body, and the cached copy stands.
 */
fun isCacheResponse(response: Response): Boolean = response.statusCode == HttpURLConnection.HTTP_NOT_MODIFIED

fun isErrorResponse(response: Response): Boolean = response.isClientError || response.isServerError
