package br.com.calmevex.data.source.resources

import android.content.res.Resources
import br.com.calmevex.R
import br.com.calmevex.data.model.Thought

/** Reads res/raw/thoughts: one thought a line, "text|author"; the id is the line's index. */
object ThoughtRepository {
    fun load(resources: Resources): ArrayList<Thought> =
        resources.openRawResource(R.raw.thoughts).bufferedReader().useLines { lines ->
            lines.filter { it.isNotBlank() }.mapIndexedTo(ArrayList()) { id, line ->
                val (text, author) = line.split('|')
                Thought(id, text, author)
            }
        }
}
