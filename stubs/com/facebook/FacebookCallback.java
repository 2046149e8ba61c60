// Stand-in for the Facebook SDK (sign-in service; its dependencies are not served by Maven Central): signs nobody in.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
