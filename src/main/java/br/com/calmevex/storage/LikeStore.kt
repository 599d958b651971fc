package br.com.calmevex.storage

import android.content.Context

/** The ids of the liked thoughts, kept in SharedPreferences. */
object LikeStore {
    private fun prefs(context: Context) = context.getSharedPreferences("LIKES", Context.MODE_PRIVATE)

    private fun save(context: Context, ids: Set<Int>) =
        prefs(context).edit().putStringSet("IDS", ids.map { it.toString() }.toSet()).apply()

    fun getLikedIds(context: Context): Set<Int> =
        prefs(context).getStringSet("IDS", emptySet())!!.map { it.toInt() }.toSet()

    fun isLiked(context: Context, id: Int) = id in getLikedIds(context)

    fun like(context: Context, id: Int) = save(context, getLikedIds(context) + id)

    fun toggleLike(context: Context, id: Int) {
        val ids = getLikedIds(context)
        save(context, if (id in ids) ids - id else ids + id)
    }
}
