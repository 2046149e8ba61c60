/*
 * Abstract data-binding base for a screen with a title, a subtitle, main and bottom containers, a
 * submit button and a skip text. It also holds a nested ProgressBarBinding for a progress overlay.
 * The subclass resolves the views and passes them in; the constructor only stores them in public
 * final fields.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class SubmitScreenBinding extends ViewDataBinding {

    public final MaterialButton submitButton;
    public final LinearLayoutCompat bottomLayout;
    public final LinearLayoutCompat mainLayout;
    /**
     * Holds a binding, not a view; SubmitScreenBindingImpl passes null here when the overlay view
     * is absent, so check before use.
     */
    public final ProgressBarBinding progressLayout;
    public final AppCompatTextView skipText;
    public final AppCompatTextView subTitleText;
    public final AppCompatTextView titleText;

    protected SubmitScreenBinding(Object component, View view, int version, MaterialButton submitButton, LinearLayoutCompat bottomLayout, LinearLayoutCompat mainLayout, ProgressBarBinding progressLayout, AppCompatTextView skipText, AppCompatTextView subTitleText, AppCompatTextView titleText) {
        super(component, view, version);
        this.submitButton = submitButton;
        this.bottomLayout = bottomLayout;
        this.mainLayout = mainLayout;
        this.progressLayout = progressLayout;
        this.skipText = skipText;
        this.subTitleText = subTitleText;
        this.titleText = titleText;
    }
}
