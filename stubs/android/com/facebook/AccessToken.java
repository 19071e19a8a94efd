// Stand-in for the Facebook login SDK access token (sign-in, not to be had here): there is never a current token.
package com.facebook;

public class AccessToken {

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public boolean isExpired() {
        return true;
    }
}
