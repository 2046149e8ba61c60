// Stand-in for the progressbutton library (not served by Maven Central): the fade timings of a button's text change.
package com.github.razir.progressbutton;

public class TextChangeAnimatorParams {
    private long fadeInMills = 150;
    private long fadeOutMills = 150;

    public long getFadeInMills() {
        return fadeInMills;
    }

    public void setFadeInMills(long fadeInMills) {
        this.fadeInMills = fadeInMills;
    }

    public long getFadeOutMills() {
        return fadeOutMills;
    }

    public void setFadeOutMills(long fadeOutMills) {
        this.fadeOutMills = fadeOutMills;
    }
}
