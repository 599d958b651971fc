package br.com.calmevex.data.model

/** A purchase that billing reports as still pending. */
data class PendingState(val productId: String)
