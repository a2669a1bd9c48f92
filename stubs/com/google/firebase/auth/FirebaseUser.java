package com.google.firebase.auth;

/** Stand-in for Firebase Auth's signed-in user (firebase-auth is not served here); none is ever made. */
public abstract class FirebaseUser {
}
