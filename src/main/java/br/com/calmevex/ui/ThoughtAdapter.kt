package br.com.calmevex.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.calmevex.R
import br.com.calmevex.data.model.Thought

/** Lists thoughts; a tap hands the row's thought to onClick. */
class ThoughtAdapter(private val onClick: (Thought) -> Unit) : RecyclerView.Adapter<ThoughtAdapter.Holder>() {
    private var items: List<Thought> = emptyList()

    fun setItems(thoughts: List<Thought>) {
        items = thoughts
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_thought, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val thought = items[position]
        holder.itemView.findViewById<TextView>(R.id.txt_message).text = thought.text
        holder.itemView.findViewById<TextView>(R.id.txt_author).text = thought.author
        holder.itemView.setOnClickListener { onClick(thought) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
