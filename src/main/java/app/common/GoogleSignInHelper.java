package app.common;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.galridex.applicationlevel.ApplicationLevel;
import com.facebook.login.LoginManager;

public final class GoogleSignInHelper {

        // Builds a Google sign-in client for the given client ID (requesting e-mail) and signs it out.
        public static void signInWithGoogle(String clientID) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(clientID)
                        .requestEmail()
                        .build();
                // The application context is used, so the client is not tied to a particular
                // screen.
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(ApplicationLevel.getInstance(), gso);
                googleSignInClient.signOut();
        }

        public static void clearSession() {
                // Logging out is delegated entirely to the Facebook login manager.
                LoginManager.getInstance().logOut();
        }
}
