/*
 * Keeps favorites as one Gson-encoded JSON list in private shared preferences. Each change reads
 * the whole list through getAll, edits it in memory by matching id, and writes it all back through
 * save.
 */
package com.zendero.tvcinema.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object FavoritesManager {
    private const val PREFS_NAME = "tvcinema_favorites"
    private const val KEY_ITEMS = "favorites_json"
    private val gson = Gson()
    private val listType = object : TypeToken<MutableList<FavoriteItem>>() {}.type

    private fun prefs(context: Context) = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getAll(context: Context): List<FavoriteItem> {
        // A missing key means nothing was ever saved.
        val json = prefs(context).getString(KEY_ITEMS, null) ?: return emptyList()
        return try {
            // A null decode becomes an empty list, and results come newest first by addedAt.
            val list: MutableList<FavoriteItem> = gson.fromJson(json, listType) ?: mutableListOf()
            list.sortedByDescending { it.addedAt }
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun isFavorite(context: Context, id: Int): Boolean {
        return getAll(context).any { it.id == id }
    }

    fun toggle(context: Context, item: FavoriteItem): Boolean {
        val current = getAll(context).toMutableList()
        val index = current.indexOfFirst { it.id == item.id }
        // An existing id is removed and false returned; otherwise the item is prepended and true
        // returned.
        val nowFavorite = if (index >= 0) {
            current.removeAt(index)
            false
        } else {
            current.add(0, item)
            true
        }
        save(context, current)
        return nowFavorite
    }

    fun remove(context: Context, id: Int) {
        val current = getAll(context).toMutableList()
        current.removeAll { it.id == id }
        save(context, current)
    }

    fun clearAll(context: Context) {
        save(context, emptyList())
    }

    private fun save(context: Context, list: List<FavoriteItem>) {
        val json = gson.toJson(list)
        // apply writes to disk asynchronously, but the next getAll already sees the new value.
        prefs(context).edit().putString(KEY_ITEMS, json).apply()
    }
}
