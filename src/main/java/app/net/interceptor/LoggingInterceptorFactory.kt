/*
 * Wraps a response handler with one that logs each response under the network tag. It then passes
 * the request and response on unchanged.
 */
package app.net.interceptor

import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.blankj.utilcode.util.LogUtils

object LoggingInterceptorFactory : ((Request, Response) -> Response) -> ((Request, Response) -> Response) {

    override fun invoke(next: (Request, Response) -> Response): (Request, Response) -> Response {
        return LoggingInterceptor(next)
    }

    private class LoggingInterceptor(private val next: (Request, Response) -> Response) : (Request, Response) -> Response {

        override fun invoke(req: Request, res: Response): Response {
            LogUtils.dTag("network", res)
            // Whatever the next handler returns is returned directly, so this layer is transparent
            // to the chain.
            return next(req, res)
        }

    }
}
