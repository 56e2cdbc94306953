package app.net.http

/**
 * A val here may still be recomputed on each read by an implementation.
 */
interface RequestProvider {

    val request: Request

}
