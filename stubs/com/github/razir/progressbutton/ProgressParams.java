// Stand-in for the progressbutton library (not served by Maven Central): shows progress on a button by swapping its text.
package com.github.razir.progressbutton;

public class ProgressParams {
    private String buttonText;
    private Integer progressColor;
    private int gravity;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public Integer getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(Integer progressColor) {
        this.progressColor = progressColor;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
