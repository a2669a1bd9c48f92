/*
 * Caches every key/value row of one provider URI in a HashMap while the object is constructed.
 * getValue reads only that cache. setValue and removeValue change the cache and then write through
 * the ContentResolver to the same URI. Rows that others write after construction are therefore not
 * seen until a new helper is built.
 */
package com.quanevo.dominiclub

import android.content.ContentValues
import android.content.Context
import android.net.Uri

/**
 * The key/value rows of one club provider, read once at construction. onLoaded runs on the main
 * thread after the constructor has returned, so the caller already holds this helper then.
 */
class DBHelper(context: Context, private val m_uri: Uri, onLoaded: () -> Unit) {
    /**
     * Named keys; USER_ID maps to "user_id", which is the key the club tests read back.
     */
    enum class dbKeys(private val m_key: String) {
        USER_ID("user_id");

        fun get_key(): String {
            return m_key
        }
    }

    private val m_contentResolver = context.contentResolver
    private val m_values: HashMap<String, String> = HashMap()

    init {
        // A provider that is not installed gives no cursor, so no rows.
        m_contentResolver.query(m_uri, null, null, null, null)?.use { cursor ->
            val keyColumn = cursor.getColumnIndexOrThrow(DCContentProvider.COLUMN_KEY)
            // getColumnIndexOrThrow throws IllegalArgumentException when the provider's cursor
            // lacks the key or the value column.
            val valueColumn = cursor.getColumnIndexOrThrow(DCContentProvider.COLUMN_VALUE)
            while (cursor.moveToNext()) {
                // When a key appears twice, the later row overwrites the earlier one in the map.
                m_values[cursor.getString(keyColumn)] = cursor.getString(valueColumn)
            }
        }
        Helper.runOnMainThread(onLoaded)
    }

    fun getValue(key: String): String? {
        return m_values[key]
    }

    fun setValue(key: String, value: String) {
        m_values[key] = value
        val row = ContentValues()
        row.put(DCContentProvider.COLUMN_KEY, key)
        row.put(DCContentProvider.COLUMN_VALUE, value)
        // When the URI is DCContentProvider's own, its insert replaces the row on a key conflict,
        // so setting an existing key leaves one row.
        m_contentResolver.insert(m_uri, row)
    }

    fun removeValue(key: String) {
        m_values.remove(key)
        // The key is bound as a selection argument, not spliced into the SQL text.
        m_contentResolver.delete(m_uri, "${DCContentProvider.COLUMN_KEY} = ?", arrayOf(key))
    }
}
