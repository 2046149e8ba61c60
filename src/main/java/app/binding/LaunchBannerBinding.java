/*
 * Declares the view fields of a data-binding layout with a button, an image and three text views;
 * a concrete subclass supplies the views and the binding behaviour.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class LaunchBannerBinding extends ViewDataBinding {

    // views
    public final MaterialButton button;
    public final AppCompatImageView image;
    public final AppCompatTextView title;
    public final AppCompatTextView subtitle;
    public final AppCompatTextView caption;

    protected LaunchBannerBinding(Object bindingComponent, View root,
            int localFieldCount, MaterialButton button,
            AppCompatImageView image, AppCompatTextView title,
            AppCompatTextView subtitle, AppCompatTextView caption) {
        // bindingComponent, root and localFieldCount go straight to ViewDataBinding, which keeps
        // the root and tracks that many observable fields; the view references are stored
        // unchanged.
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
        this.caption = caption;
    }

}
