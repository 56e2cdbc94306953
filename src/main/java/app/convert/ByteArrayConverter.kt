package app.convert

import app.net.http.Converter
import com.github.kittinunf.fuel.core.Response

/**
 * Hands back the whole response body as raw bytes, undecoded.
 */
class ByteArrayConverter : Converter<ByteArray> {
    override fun convert(response: Response): ByteArray {
        return response.data
    }
}
