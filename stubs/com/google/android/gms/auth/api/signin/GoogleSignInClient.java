// Stand-in for Google Sign-In (play-services-auth): a plain sign-in stand-in that signs nobody in; only the members the app calls.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

/** A client for one set of options. Nobody is ever signed in here. */
public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public GoogleSignInOptions getOptions() {
        return options;
    }

    public void signOut() {
        // nobody is signed in, so there is no account to forget
    }
}
