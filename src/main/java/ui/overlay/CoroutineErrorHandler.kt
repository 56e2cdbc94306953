/*
 * Coroutine exception handler that shows any uncaught coroutine failure as a short network-error
 * toast and logs it with its stack trace. The key passed in decides which context slot it
 * occupies.
 */
package ui.overlay

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CoroutineErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ToastUtils.showShort("网络错误：" + exception.message)
        LogUtils.e("CoroutineExceptionHandler:", exception)
    }
}
