// Stand-in for the Firebase authentication SDK (sign-in, not to be had here): nobody is signed in.
package com.google.firebase.auth;

public class FirebaseAuth {
    static FirebaseAuth instance;

    public static FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
