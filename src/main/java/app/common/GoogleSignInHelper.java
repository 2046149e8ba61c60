package app.common;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.galridex.applicationlevel.ApplicationLevel;
import services.AppServices;

public final class GoogleSignInHelper {

        // Builds a Google sign-in client for the given client ID (requesting e-mail) and calls e() on it.
        public static void signInWithGoogle(String clientID) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.B)
                        .g(clientID)
                        .requestEmail()
                        .build();
                // The application context is used, so the client is not tied to a particular
                // screen.
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(ApplicationLevel.getInstance(), gso);
                googleSignInClient.e();
        }

        public static void clearSession() {
                // Logging out is delegated entirely to AppServices.
                AppServices.Companion.getInstance().logOut();
        }
}
