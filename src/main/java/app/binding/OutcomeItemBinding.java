/*
 * Binds one outcome list item: a MaterialCardView root holding a description text, an icon font
 * view and a title text. inflate builds the item layout and passes its root to bind. bind looks up
 * the three ids in order and throws a NullPointerException naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.gdclive.courses.R;
import com.google.android.material.card.MaterialCardView;
import com.galridex.reader.customviews.IcoMoonFont;

import androidx.viewbinding.ViewBindings;

public final class OutcomeItemBinding {

    private final MaterialCardView rootView;
    public final AppCompatTextView descriptionText;
    public final IcoMoonFont iconFont;
    public final AppCompatTextView titleText;

    private OutcomeItemBinding(MaterialCardView rootView, AppCompatTextView descriptionText, IcoMoonFont iconFont, AppCompatTextView titleText) {
        this.rootView = rootView;
        this.descriptionText = descriptionText;
        this.iconFont = iconFont;
        this.titleText = titleText;
    }

    /**
     * missingId moves ahead of each lookup, so with a description present but no icon the error
     * names outcome_icon. The cast of view to MaterialCardView runs only after all three children
     * are found.
     */
    public static OutcomeItemBinding bind(View view) {
        int missingId = R.id.outcome_description;
        AppCompatTextView descriptionText = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.outcome_description);
        if(descriptionText != null) {
            missingId = R.id.outcome_icon;
            IcoMoonFont iconFont = (IcoMoonFont)ViewBindings.findChildViewById(view, R.id.outcome_icon);
            if(iconFont != null) {
                missingId = R.id.outcome_title;
                AppCompatTextView titleText = (AppCompatTextView)ViewBindings.findChildViewById(view, R.id.outcome_title);
                if(titleText != null) {
                    return new OutcomeItemBinding(((MaterialCardView)view), descriptionText, iconFont, titleText);
                }
            }
        }

        String name = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + name);
    }

    public static OutcomeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout stays unattached during inflation so bind gets the card itself. With
        // attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.live_session_outcomes_item, parent, false);
        if(attachToParent) {
            parent.addView(root);
        }

        return OutcomeItemBinding.bind(root);
    }

    public MaterialCardView getRoot() {
        return this.rootView;
    }
}
