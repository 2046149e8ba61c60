/*
 * Abstract data-binding holder exposing an icon image with title and subtitle text views. A
 * subclass locates the three views and passes them to the constructor, after which the references
 * never change. ViewDataBinding provides the rebind machinery.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class IconTextBaseBinding extends ViewDataBinding {

    public final AppCompatImageView iconImage;

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    protected IconTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView iconImage,
                                  AppCompatTextView titleText, AppCompatTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
