// Stand-in for the Facebook login SDK login manager (sign-in, not to be had here).
package com.facebook.login;

public class LoginManager {
    static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }
}
