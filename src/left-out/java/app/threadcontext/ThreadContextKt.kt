/*
 * Installs and later undoes the thread-local state carried by a coroutine context's
 * ThreadContextElement entries. updateThreadContext returns a token whose shape depends on how
 * many such elements exist: a marker for none, the single element's old value for one, or a
 * ThreadState holding each element and its old value for more. restoreThreadContext must be given
 * that token back on the same context to undo the changes.
 */
package app.threadcontext

import common.Symbol
import eventloop.ThreadContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element

internal val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

internal fun CoroutineContext.restoreThreadContext(oldState: Any?) {
    // The marker comes from updateThreadContext finding no element, so there is nothing to undo.
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState is ThreadState) {
        // Restore in the reverse order of the update
        for (i in oldState.elements.size - 1 downTo 0) {
            // Walking backwards means the element updated last is restored first.
            oldState.elements[i]!!.restoreThreadContext(oldState.values[i])
        }
        return
    }
    // A single element was updated: find it and hand it the old state
    @Suppress("UNCHECKED_CAST") val element = fold(null,
        fun(found: ThreadContextElement<*>?, element: Element): ThreadContextElement<*>? {
            // Once an element is found, later ones are skipped, so this yields the first
            // ThreadContextElement in fold order, the same one the single-element case of
            // updateThreadContext installed.
            if (found != null) return found
            return element as? ThreadContextElement<*>
        }) as ThreadContextElement<Any?>
    element.restoreThreadContext(oldState)
}

/**
 * Returns 0 when there is no [ThreadContextElement], the element itself when there is exactly one,
 * and otherwise the number of such elements.
 */
private fun CoroutineContext.countElements(): Any =
    fold(0, fun(count: Any, element: Element): Any {
        if (element is ThreadContextElement<*>) {
            // An element held as the accumulator is not an Int, so it counts as one; elements A,
            // B, C thus fold to A, then 2, then 3.
            val c = count as? Int ?: 1
            return if (c == 0) element else c + 1
        } else {
            return count
        }
    })

internal fun CoroutineContext.updateThreadContext(oldState: Any?): Any {
    // A non-null oldState is used in place of counting, so a caller may pass an earlier
    // countElements result.
    val state = oldState ?: countElements()
    return when {
        state === 0 -> {
            NO_THREAD_ELEMENTS
        }
        state is Int -> {
            // ThreadState is sized by the count; each element and its old value go under the same
            // index, which restoreThreadContext walks backwards.
            fold(ThreadState(this, state),
                fun(state: ThreadState, element: Element): ThreadState {
                    if (element is ThreadContextElement<*>) {
                        @Suppress("UNCHECKED_CAST") val element = element as ThreadContextElement<Any?>
                        val oldValueUncasted = element.updateThreadContext(state.context)
                        val index = state.index
                        state.values[index] = oldValueUncasted
                        state.index = index + 1
                        state.elements[index] = element
                    }
                    return state
                })
        }
        else -> {
            // Here countElements returned the lone element itself rather than a number.
            @Suppress("UNCHECKED_CAST", "NAME_SHADOWING") val state = state as ThreadContextElement<Any?>
            state.updateThreadContext(this)
        }
    }
}
