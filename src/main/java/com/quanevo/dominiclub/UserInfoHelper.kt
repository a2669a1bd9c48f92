/*
 * Works out the user id for this install by going through a list of content provider authorities
 * in order, reading the USER_ID key through a DBHelper on each, and stopping at the first provider
 * that has one. Creating the class registers the object as the single instance that the companion
 * reads, then starts the search on the main thread; before any instance exists, the companion
 * calls return an empty id or do nothing. An id found in another provider is copied into this
 * app's own provider. In every outcome m_dbHelper ends on that own provider before m_onComplete
 * runs.
 */
package com.quanevo.dominiclub

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class UserInfoHelper(
    fragmentActivity: FragmentActivity, private var m_onComplete: () -> Unit
){
    private var m_dbHelper: DBHelper? = null
    /**
     * Index of the next authority to search; it only grows and is never reset, so each instance
     * searches once.
     */
    private var m_crtContentProvider: Int = 0
    /**
     * Separate index for deletion, reset to 0 by deleteUserId on each call.
     */
    private var m_crtContentProviderToDeleteFrom: Int = 0
    private var m_contentProviders: ArrayList<String> = ArrayList()

    companion object {
        private var m_instance: UserInfoHelper? = null
        // Fired only when an id is copied in from another provider; setting it again replaces the
        // previous callback.
        private var m_callbackFindUser: (() -> Unit)? = null


        private fun getInstance(): UserInfoHelper? {
            return m_instance
        }

        @JvmStatic
        fun isLoggedIn(): Boolean {
            // Any non-empty stored value counts, so this is false when no instance exists or the
            // key is absent.
            return getCrtUserId().isNotEmpty()
        }

        fun getCrtUserId(): String {
            return getInstance()?.m_dbHelper?.getValue(DBHelper.dbKeys.USER_ID.get_key()) ?: ""
        }

        fun getCrtFirebaseUser(): FirebaseUser?{
            return FirebaseAuth.getInstance(Helper.getDominiClubFirebaseInstance()).currentUser
        }

        fun saveUserId(userId: String){
            val dbHelper = getInstance()?.m_dbHelper ?: return
            dbHelper.setValue(DBHelper.dbKeys.USER_ID.get_key(), userId)
        }

        // With no instance this returns without ever calling onComplete.
        fun deleteUserId(fragmentActivity: FragmentActivity, onComplete: () -> Unit) {
            val instance = getInstance() ?: return
            instance.m_crtContentProviderToDeleteFrom = 0
            instance.removeUserIdFromContentProviders(fragmentActivity, onComplete)
        }

        @JvmStatic
        fun setCallbackFindUserStatic( onCompleteLocal: () -> Unit) {
            m_callbackFindUser = onCompleteLocal
        }
    }

    private fun continueFindUserId(fragmentActivity: FragmentActivity) {
        m_crtContentProvider++
        findUserIdFromContentProviders(fragmentActivity)
    }

    private fun continueLoading() {
        // this should be called after we got the correct userId if possible
        m_onComplete()
    }

    private fun findUserIdFromContentProviders(fragmentActivity: FragmentActivity) {
        // Example: with authorities A and B, where A has no id and B belongs to another app and
        // holds u1, index 0 reads null, index 1 finds u1, copies it into our provider and runs
        // m_onComplete. If neither had an id, index 2 falls past the end and only our provider is
        // opened.
        val authority = m_contentProviders.getOrNull(m_crtContentProvider)

        if (authority == null) {
            m_dbHelper = DBHelper(
                fragmentActivity,
                DCContentProvider.Companion.contentProviderStuff.contentUri,
                ::continueLoading
            )
            return
        }
        // If authority is not null, we try to get the userId
        val uriToCheck = Uri.parse(authority)

        m_dbHelper = DBHelper(fragmentActivity, uriToCheck, {
            // The value is read inside the DBHelper callback; null moves on to the next authority,
            // while any non-null value, even an empty string, ends the search.
            val userId = m_dbHelper?.getValue(DBHelper.dbKeys.USER_ID.get_key())
            if (userId != null) {
                // An id found in our own provider is already stored there, so it is neither saved
                // again nor reported. One from another provider is copied into ours.
                if(!DCContentProvider.isOurProvider(authority)) {
                    m_dbHelper = DBHelper(fragmentActivity, DCContentProvider.Companion.contentProviderStuff.contentUri, {})
                    UserInfoHelper.saveUserId(userId)
                    m_callbackFindUser?.invoke()
                }

                continueLoading()
            } else {
                continueFindUserId(fragmentActivity)
            }
        })
    }

    private fun removeUserIdFromContentProviders(fragmentActivity: FragmentActivity, onComplete: () -> Unit) {
        val authority = m_contentProviders.getOrNull(m_crtContentProviderToDeleteFrom)
        if (authority == null) {
            // If authority is null, we have reached the end of the list
            m_dbHelper = DBHelper(
                fragmentActivity,
                DCContentProvider.Companion.contentProviderStuff.contentUri,
                { onComplete() }
            )
            return
        }
        // Each step removes the key if present and then recurses to the next index, so onComplete
        // runs only after every authority has been visited.
        val uriToCheck = Uri.parse(authority)
        m_dbHelper = DBHelper(fragmentActivity, uriToCheck, {
            val userId = m_dbHelper?.getValue(DBHelper.dbKeys.USER_ID.get_key())
            if (userId != null) {
                // UserId is found, remove it
                m_dbHelper?.removeValue(DBHelper.dbKeys.USER_ID.get_key())
            }
            // Continue with the next authority
            m_crtContentProviderToDeleteFrom++
            removeUserIdFromContentProviders(fragmentActivity, onComplete)
        })
    }

    init {
        // This is set before the search starts because the callbacks call saveUserId, which
        // reaches this object through getInstance.
        m_instance = this
        m_contentProviders = DCContentProvider.getDCContentProviders(fragmentActivity)
        Helper.runOnMainThread { findUserIdFromContentProviders(fragmentActivity) }
    }
}
