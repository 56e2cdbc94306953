/*
 * A Fuel deserializer that decodes the whole response body as text, using the charset given at
 * construction.
 */
package app.convert

import com.github.kittinunf.fuel.core.Deserializable
import com.github.kittinunf.fuel.core.Response
import java.nio.charset.Charset

class StringConverter(
    private val charset: Charset
) : Deserializable<String> {
    override fun deserialize(response: Response): String {
        return String(response.data, charset)
    }
}
