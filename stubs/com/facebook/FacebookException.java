// Stand-in for the Facebook SDK (sign-in service; its dependencies are not served by Maven Central): signs nobody in.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
