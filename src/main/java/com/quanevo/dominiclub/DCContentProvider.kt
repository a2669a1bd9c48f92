package com.quanevo.dominiclub

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri

/**
 * Our key/value table, shared with the studio's other games: each club game exports one such
 * provider, whose authority ends with the club's suffix.
 */
class DCContentProvider : ContentProvider() {
    companion object {
        const val COLUMN_KEY = "key"
        const val COLUMN_VALUE = "value"
        private const val TABLE = "club_values"
        private const val AUTHORITY_SUFFIX = ".dominiclub"

        object contentProviderStuff {
            const val AUTHORITY = "com.quanevo.cc5$AUTHORITY_SUFFIX"
            val contentUri: Uri = contentUriOf(AUTHORITY)
        }

        private fun contentUriOf(authority: String): Uri {
            return Uri.parse("content://$authority/$TABLE")
        }

        fun isOurProvider(authority: String): Boolean {
            // The argument is parsed as a URI and its authority part compared, so a full content
            // URI such as contentUri gives true. A bare authority string parses with no authority
            // part and gives false.
            return Uri.parse(authority).authority == contentProviderStuff.AUTHORITY
        }

        /** The content URIs of every installed club provider, ours first. */
        fun getDCContentProviders(context: Context): ArrayList<String> {
            // This app's URI always comes first, even if the scan does not find it; the check at
            // the next test skips it in the scan so it is not listed twice.
            val result = arrayListOf(contentProviderStuff.contentUri.toString())
            // GET_PROVIDERS is what fills packageInfo.providers; without it every array is null
            // and only this app's URI would come back.
            for (packageInfo in context.packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS)) {
                // Packages with no providers, or providers with no authority, are skipped by the
                // continue.
                for (provider in packageInfo.providers ?: continue) {
                    val authority = provider.authority ?: continue
                    if (authority.endsWith(AUTHORITY_SUFFIX) && authority != contentProviderStuff.AUTHORITY) {
                        result.add(contentUriOf(authority).toString())
                    }
                }
            }
            return result
        }
    }

    private lateinit var m_db: SQLiteOpenHelper

    override fun onCreate(): Boolean {
        // The platform supplies a context by the time onCreate runs; the !! throws if it is null.
        val context = context!!
        Helper.initDominiClubFirebase(context)
        // SQLiteOpenHelper opens the database file lazily, so the table is created on the first
        // readableDatabase or writableDatabase call, not here.
        m_db = object : SQLiteOpenHelper(context, "dominiclub.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                // Because the key is the primary key, there is at most one row per key; the
                // replace on conflict in insert depends on this.
                db.execSQL("CREATE TABLE $TABLE ($COLUMN_KEY TEXT PRIMARY KEY, $COLUMN_VALUE TEXT)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        // The caller owns the returned cursor and must close it; DBHelper does this with use.
        return m_db.readableDatabase.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // With CONFLICT_REPLACE, inserting an existing key replaces its row: setting user_id twice
        // leaves one row holding the second value. The given URI is returned, not a row URI.
        m_db.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        return uri
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return m_db.writableDatabase.update(TABLE, values, selection, selectionArgs)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return m_db.writableDatabase.delete(TABLE, selection, selectionArgs)
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
