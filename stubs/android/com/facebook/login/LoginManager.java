// Stand-in for Facebook's sign-in manager: nothing signs in, so logging out has nothing to forget.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here. The real logOut clears the current access token and profile.
     */
    public void logOut() {
    }
}
