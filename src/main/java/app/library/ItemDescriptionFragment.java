/*
 * Reads the ITEM_DESCRIPTION argument once in onCreateView and never changes the text afterwards;
 * nothing is loaded, so the view is complete as soon as it is created.
 */
package app.library;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;

/**
 * The description tab beside a playing item (CourseTabsFragment): the item's ITEM_DESCRIPTION
 * (HTML) with working links, or a "no data" line when it is empty.
 */
public class ItemDescriptionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_description, container, false);
        TextView descriptionText = view.findViewById(R.id.txt_description);
        String description = getArguments() != null ? getArguments().getString("ITEM_DESCRIPTION") : null;
        // trim() makes a value of only spaces or line breaks count as empty, so it gets the
        // fallback line rather than a blank view; a missing arguments bundle is handled the same
        // way.
        if (description == null || description.trim().isEmpty()) {
            descriptionText.setText(ApplicationLevel.getInstance().getLocalizedString(R.string.no_data_found, "no_data_found"));
        } else {
            descriptionText.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
            // Without this movement method the link spans from fromHtml are drawn but do not
            // respond to taps.
            descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return view;
    }
}
