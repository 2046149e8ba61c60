/*
 * Holds a card, an image and a title text from a data-bound layout as public final fields.
 * Subclasses hand them to the protected constructor, which forwards the root and observed-field
 * count to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

public abstract class UploadBindingBase extends ViewDataBinding {
    public final MaterialCardView card;
    public final AppCompatImageView icon;
    public final AppCompatTextView title;
    protected UploadBindingBase(Object _bindingComponent, View _root, int _localFieldCount, MaterialCardView card, AppCompatImageView icon, AppCompatTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.card = card;
        this.icon = icon;
        this.title = title;
    }

}
