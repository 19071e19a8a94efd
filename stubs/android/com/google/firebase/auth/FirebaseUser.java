// Stand-in for the Firebase authentication SDK user (sign-in, not to be had here).
package com.google.firebase.auth;

public class FirebaseUser {
}
