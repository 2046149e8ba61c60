// Stand-in for the mukeshsolanki OtpView library (android-otpview-pinview): not served by Maven Central; only the members the app calls.
package com.mukesh;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A one-line numeric field of itemCount digits. When the last digit is typed the completion
 * listener receives the whole code. Item width and spacing size the field.
 */
public class OtpView extends AppCompatEditText {
    private int itemCount = 4;
    private int itemWidth;
    private int itemSpacing;
    private OnOtpCompletionListener listener;

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setMaxLines(1);
        applyLength();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null && s.length() == itemCount) {
                    listener.onOtpCompleted(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void applyLength() {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemCount)});
        if (itemWidth > 0) {
            setWidth(itemCount * itemWidth + (itemCount - 1) * itemSpacing);
        }
        setLetterSpacing(itemWidth > 0 && getTextSize() > 0 ? (float) itemSpacing / getTextSize() : 0f);
    }

    public void setItemCount(int count) {
        itemCount = count;
        applyLength();
    }

    public void setItemWidth(int width) {
        itemWidth = width;
        applyLength();
    }

    public void setItemSpacing(int spacing) {
        itemSpacing = spacing;
        applyLength();
    }

    public void setOtpCompletionListener(OnOtpCompletionListener otpCompletionListener) {
        listener = otpCompletionListener;
    }
}
