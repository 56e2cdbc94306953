/*
 * Contract pairing a suspending process step with a plain deliver step.
 */
package task

interface TaskCallback {
    suspend fun process(data: Any)
    fun deliver(data: Any?)
}
