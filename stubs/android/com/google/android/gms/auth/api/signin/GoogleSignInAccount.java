// Stand-in for the Google Sign-In SDK account (sign-in, not to be had here).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
