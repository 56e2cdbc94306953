/*
 * Bundles what one request needs to run: the client, optional TLS settings, executors for work and
 * callbacks, and transformer hooks. It also holds mutable flags, timeouts, listeners and a
 * response filter. The fields declared in the class body sit outside the data-class constructor,
 * so equals, hashCode and copy ignore them.
 */
package app.net.http

import com.github.kittinunf.fuel.core.Client
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory

data class RequestExecutionOptions(
    val client: Client,
    val socketFactory: SSLSocketFactory?,
    val hostnameVerifier: HostnameVerifier?,
    val executorService: ExecutorService,
    val callbackExecutor: Executor,
    val requestTransformer: (Request) -> Request,
    var responseTransformer: (Request, Response) -> Response,
) {
    var cacheEnabled: Boolean? = null
    var logEnabled: Boolean? = null
    var ignoreCache: Boolean? = null
    var cancelled: Boolean = false
    val requestInterceptors: InterceptorList = InterceptorList()
    val responseInterceptors: InterceptorList = InterceptorList()
    var readTimeout: Int = 15000
    var writeTimeout: Int = 15000
    var listeners: Collection<(Request) -> Unit> = mutableListOf()
    // 依次通知所有监听器
    val requestListener: (Request) -> Unit = { request ->
        listeners.forEach { it(request) }
    }
    
    var responseFilter: (Response) -> Boolean = ResponseFilter

    private object ResponseFilter : (Response) -> Boolean {
        override fun invoke(response: Response): Boolean {
            // A response is kept only when both helper checks return false, meaning it is neither
            // a cache response nor an error response.
            return !isCacheResponse(response) && !isErrorResponse(response)
        }
    }

}
