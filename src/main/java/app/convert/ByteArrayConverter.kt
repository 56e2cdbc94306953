package app.convert

import app.net.http.Converter
import app.net.http.Response

/**
 * Hands back the whole response body as raw bytes, undecoded.
 */
class ByteArrayConverter : Converter<ByteArray> {
    override fun convert(response: Response): ByteArray {
        return response.bytes()
    }
}
