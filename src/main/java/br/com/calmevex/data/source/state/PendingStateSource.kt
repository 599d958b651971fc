package br.com.calmevex.data.source.state

import br.com.calmevex.data.model.PendingState

/** Hands pending purchases from billing to whoever listens. Call it on the main thread. */
object PendingStateSource {
    private val listeners = mutableSetOf<(PendingState) -> Unit>()

    fun addListener(listener: (PendingState) -> Unit) {
        listeners += listener
    }

    fun removeListener(listener: (PendingState) -> Unit) {
        listeners -= listener
    }

    fun post(state: PendingState) = listeners.forEach { it(state) }
}
