/*
 * Exposes a single Request for any type able to supply one.
 */
package app.net.http

import com.github.kittinunf.fuel.core.Request

interface RequestProvider {

    val request: Request

}
