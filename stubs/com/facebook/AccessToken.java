// Stand-in for the Facebook SDK (sign-in service; its dependencies are not served by Maven Central): signs nobody in.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
