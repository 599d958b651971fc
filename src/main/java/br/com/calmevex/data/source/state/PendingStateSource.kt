package br.com.calmevex.data.source.state

import br.com.calmevex.data.model.PendingState

/** Hands pending purchases from billing to whoever listens. Call it on the main thread. */
object PendingStateSource {
    private val listeners = mutableListOf<(PendingState) -> Unit>()

    fun addListener(listener: (PendingState) -> Unit) {
        listeners += listener
    }

    fun post(state: PendingState) = listeners.forEach { it(state) }
}
