/*
 * Wraps a response handler so that each response passing through is logged and, if it succeeded,
 * cached on disk. The response is then handed on to the wrapped handler.
 */
package app.net.interceptor

import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.blankj.utilcode.constant.CacheConstants
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.LogUtils

object CacheInterceptorFactory : ((Request, Response) -> Response) -> ((Request, Response) -> Response) {

    override fun invoke(next: (Request, Response) -> Response): (Request, Response) -> Response {
        return CacheInterceptor(next)
    }

    private class CacheInterceptor(private val next: (Request, Response) -> Response) : (Request, Response) -> Response {

        override fun invoke(req: Request, res: Response): Response {
            // Only status 200 is cached. The key is the full URL string, so URLs that differ only
            // in their query get separate one-day entries.
            if (res.statusCode == 200) {
                // 缓存一天（秒）
                CacheDiskStaticUtils.put(res.url.toString(), res.data, CacheConstants.DAY)
            }
            LogUtils.dTag("network", res)
            // The wrapped handler's result is returned as is, so this layer never changes the
            // response.
            return next(req, res)
        }

    }
}
