/*
 * Holds the current note text formatting (bold, italic, underline, alignment, background color,
 * text size and text color) as seven public LiveData fields that start without a value until set.
 */
package com.belrozo.annotate;

import androidx.lifecycle.MutableLiveData;

public class NoteConfigSaver {

    public final MutableLiveData<Boolean> mNoteBoldLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mNoteItalicLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mNoteUnderLineLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> mTextAlignLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> mBgColorLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> mTextSizeLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> mTextColorLiveData = new MutableLiveData<>();

}
