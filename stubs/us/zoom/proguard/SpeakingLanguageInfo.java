// Stand-in for the meeting SDK's SpeakingLanguageInfo: the language the captions expect and the one they hear
package us.zoom.proguard;

public class SpeakingLanguageInfo {
    private final int expectedLanguage, detectedLanguage;

    public SpeakingLanguageInfo(int expectedLanguage, int detectedLanguage) {
        this.expectedLanguage = expectedLanguage;
        this.detectedLanguage = detectedLanguage;
    }

    public int getExpectedLanguage() { return expectedLanguage; }
    public int getDetectedLanguage() { return detectedLanguage; }
}
