package app.convert

import app.net.http.Converter
import com.github.kittinunf.fuel.core.Response
import java.nio.charset.Charset

class StringConverter(
    private val charset: Charset
) : Converter<String> {
    /**
     * Always decodes with the charset given here; invalid bytes become replacement characters.
     */
    override fun convert(response: Response): String {
        return String(response.data, charset)
    }
}
