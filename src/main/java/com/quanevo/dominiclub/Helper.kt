/*
 * Holds a main-thread posting helper and a second, named FirebaseApp called "dominiclub" beside
 * the default one. That app's id, key and project come from string resources.
 * initDominiClubFirebase can run any number of times. getDominiClubFirebaseInstance works only
 * after it has run once.
 */
package com.quanevo.dominiclub

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.quanevo.cc5.R

object Helper {
    // The club's own Firebase project, beside the game's default one.
    private const val DOMINI_CLUB_FIREBASE_NAME = "dominiclub"

    fun runOnMainThread(block: () -> Unit) {
        // A new Handler on the main looper is made on each call. post always queues the block,
        // even when called on the main thread, so the block runs only after the current call
        // returns.
        Handler(Looper.getMainLooper()).post(block)
    }

    /** Runs from DCContentProvider.onCreate, which Android calls at start with a context. */
    fun initDominiClubFirebase(context: Context) {
        // The name check makes repeated calls harmless, since FirebaseApp.initializeApp throws
        // IllegalStateException for a name already in use.
        if (FirebaseApp.getApps(context).any { it.name == DOMINI_CLUB_FIREBASE_NAME }) {
            return
        }
        val options = FirebaseOptions.Builder()
            .setApplicationId(context.getString(R.string.dominiclub_firebase_application_id))
            .setApiKey(context.getString(R.string.dominiclub_firebase_api_key))
            .setProjectId(context.getString(R.string.dominiclub_firebase_project_id))
            .build()
        FirebaseApp.initializeApp(context, options, DOMINI_CLUB_FIREBASE_NAME)
    }

    fun getDominiClubFirebaseInstance(): FirebaseApp {
        // FirebaseApp.getInstance throws IllegalStateException if no app of that name was
        // initialized.
        return FirebaseApp.getInstance(DOMINI_CLUB_FIREBASE_NAME)
    }
}
