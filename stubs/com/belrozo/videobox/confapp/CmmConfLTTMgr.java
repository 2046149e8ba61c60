// Stand-in for the meeting SDK's CmmConfLTTMgr: the meeting's live transcription and translation: the language captions are translated to (none unless set) and the language names
package com.belrozo.videobox.confapp;

public class CmmConfLTTMgr {
    private static final String[] LANGUAGES = {"English", "Hindi", "Tamil", "French", "Spanish"};
    private String translationLanguage;
    private boolean showOriginalAndTranslated;

    public void setMeetingTranslationLanguage(String language, boolean showOriginalToo) {
        translationLanguage = language;
        showOriginalAndTranslated = showOriginalToo;
    }

    public String getMeetingTranslationLanguage() { return translationLanguage; }
    public boolean isShowOriginalAndTranslated() { return showOriginalAndTranslated; }

    public String getLanguageTextFromLangId(int langId) {
        return langId >= 0 && langId < LANGUAGES.length ? LANGUAGES[langId] : "";
    }
}
