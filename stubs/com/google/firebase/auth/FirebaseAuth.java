package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in for Firebase Auth (firebase-auth is not served here). Sign-in is a Google service and
 * is not rebuilt: nobody is ever signed in.
 */
public class FirebaseAuth {
    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        // Firebase caches one per app; not here.
        return new FirebaseAuth();
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
