package br.com.calmevex.data.model

import java.io.Serializable

data class Thought(
    val id: Int,
    var text: String,
    val author: String,
    var day: Int = 0,
    var liked: Boolean = false
) : Serializable
