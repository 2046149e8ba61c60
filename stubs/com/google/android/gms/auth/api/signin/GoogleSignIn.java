// Stand-in for Google Sign-In (play-services-auth): a plain sign-in stand-in that signs nobody in; only the members the app calls.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

/** Entry point of the sign-in stand-in: hands out clients; no account is ever signed in. */
public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext() != null ? context.getApplicationContext() : context, options);
    }
}
