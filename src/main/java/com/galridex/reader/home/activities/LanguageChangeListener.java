/*
 * Reacts to picks in the settings language spinner. When the user chooses a language other than
 * the one already recorded, it maps the spinner label to a two-letter code through the label
 * getters of SettingsActivity. It saves the code in the session and through AppRestarter, then
 * after one second relaunches HomeActivity in a cleared task and ends the process. The shared
 * ObjectRef holds the current label and is updated here, so repeated callbacks for the same label
 * do nothing.
 */
package com.galridex.reader.home.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import java.util.ArrayList;

import kotlin.text.StringsKt;

import app.common.AppRestarter;

public final class LanguageChangeListener implements AdapterView.OnItemSelectedListener{

    /**
     * Spinner labels in display order; index 0 is the prompt row, so real choices start at 1.
     */
    final ArrayList<String> languages;
    final ObjectRef<String> selectedLanguage;
    final SettingsActivity activity;

    LanguageChangeListener(ArrayList<String> langs, ObjectRef<String> selectedLang,SettingsActivity activity) {
        this.languages = langs;
        this.selectedLanguage = selectedLang;
        this.activity = activity;
    }

    private static final void restartHome(SettingsActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        Runtime.getRuntime().exit(0);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Position 0 is the prompt label and is ignored. The case-insensitive compare skips the
        // callback the spinner fires for the selection set in setupLanguageSpinner: for example,
        // code "fr" selects position 2, whose label "français" already equals the ref, so nothing
        // restarts.
        if (position > 0) {
            String label = languages.get(position);
            Intrinsics.checkNotNullExpressionValue(label, "langs[position]");
            if (!StringsKt.equals(label, selectedLanguage.element, true)) {
                selectedLanguage.element = label;

                // Map label to language code
                String languageCode;
                if (Intrinsics.areEqual(label, activity.getFrenchLabel())) {
                    languageCode = "fr";
                } else if (Intrinsics.areEqual(label, activity.getGermanLabel())) {
                    languageCode = "de";
                } else if (Intrinsics.areEqual(label, activity.getHindiLabel())) {
                    languageCode = "hi";
                } else if (Intrinsics.areEqual(label, activity.getKannadaLabel())) {
                    languageCode = "kn";
                } else if (Intrinsics.areEqual(label, activity.getPolishLabel())) {
                    languageCode = "pl";
                } else if (Intrinsics.areEqual(label, activity.getPortugueseLabel())) {
                    languageCode = "pt";
                } else if (Intrinsics.areEqual(label, activity.getSpanishLabel())) {
                    languageCode = "es";
                } else if (Intrinsics.areEqual(label, activity.getTamilLabel())) {
                    languageCode = "ta";
                } else {
                    // English and any label not matched above both map to "en".
                    languageCode = "en"; // Default English
                }

                // Save language & apply it
                activity.getSessionUtility().saveLanguage(languageCode);
                AppRestarter.setLanguage(activity, languageCode);

                // The restart waits 1000 ms on the main thread, after the code has been saved in
                // both places.
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> restartHome(activity), 1000L

                );
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
