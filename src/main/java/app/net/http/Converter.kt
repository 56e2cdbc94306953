package app.net.http

import com.github.kittinunf.fuel.core.Response

/**
 * Turns a whole response into a value of type T.
 */
interface Converter<T> {
    fun convert(response: Response): T
}
