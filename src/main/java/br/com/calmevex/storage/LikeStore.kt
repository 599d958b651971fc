package br.com.calmevex.storage

import android.content.Context

/** The ids of the liked thoughts, kept in SharedPreferences. */
object LikeStore {
    private fun prefs(context: Context) = context.getSharedPreferences("LIKES", Context.MODE_PRIVATE)

    fun getLikedIds(context: Context): Set<Int> =
        prefs(context).getStringSet("IDS", emptySet())!!.map { it.toInt() }.toSet()

    fun isLiked(context: Context, id: Int) = id in getLikedIds(context)

    fun toggleLike(context: Context, id: Int) {
        val ids = getLikedIds(context)
        val updated = if (id in ids) ids - id else ids + id
        prefs(context).edit().putStringSet("IDS", updated.map { it.toString() }.toSet()).apply()
    }
}
