// Stand-in for the Facebook Login SDK: a plain sign-in stand-in that signs nobody in; only the members the app calls.
package com.facebook.login;

/** Facebook login; nobody is ever logged in here, so logging out leaves nothing behind. */
public class LoginManager {
    public static final Companion Companion = new Companion();
    private static final LoginManager INSTANCE = new LoginManager();

    private boolean loggedIn = false;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void logOut() {
        loggedIn = false;
    }

    public static final class Companion {
        private Companion() {
        }

        public LoginManager getInstance() {
            return INSTANCE;
        }
    }
}
