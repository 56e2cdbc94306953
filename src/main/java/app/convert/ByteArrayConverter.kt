/*
 * A Fuel deserializer that returns the response body bytes exactly as received.
 */
package app.convert

import com.github.kittinunf.fuel.core.Deserializable
import com.github.kittinunf.fuel.core.Response

class ByteArrayConverter : Deserializable<ByteArray> {
    override fun deserialize(response: Response): ByteArray {
        return response.data
    }
}
