package com.belrozo.annotate;

import androidx.lifecycle.y_2;

/**
 * Groups the note formatting settings. The fields are final, so one holder exists per setting.
 */
public class NoteConfigSaver {

    public final y_2<Boolean> mNoteBoldLiveData = new y_2<>();
    public final y_2<Boolean> mNoteItalicLiveData = new y_2<>();
    public final y_2<Boolean> mNoteUnderLineLiveData = new y_2<>();
    public final y_2<Integer> mTextAlignLiveData = new y_2<>();
    public final y_2<Integer> mBgColorLiveData = new y_2<>();
    public final y_2<Integer> mTextSizeLiveData = new y_2<>();
    public final y_2<Integer> mTextColorLiveData = new y_2<>();

}
