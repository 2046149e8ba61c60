/*
 * Shows a table of order items with a header row first and a track link on each item row. Position
 * 0 is the header, and every later position maps to the track item one place earlier. Tapping a
 * track link opens the item's tracking page in a custom tab when one can be built, and in an
 * in-app web view otherwise.
 */
package app.store;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.entities.TrackItem;

import java.util.ArrayList;

import utils.AppUtils;
import androidx.browser.customtabs.CustomTabsIntent;

public class TrackingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<TrackItem> tracks;
    Activity activity;
    ApplicationLevel appLevel;


    public TrackingAdapter(Activity activity, ArrayList<TrackItem> trackItems) {
        this.tracks = trackItems;
        this.activity = activity;
        this.appLevel = ApplicationLevel.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_track_items, parent, false);

        return new TrackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TrackViewHolder viewHolder =(TrackViewHolder) holder;
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still shows the header on its own.
        return tracks.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Each id follows the row's position, not the item it shows.
        return position;
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder {

        TextView itemNameText, trackText;

        TrackViewHolder(View itemView) {
            super(itemView);

            itemNameText = itemView.findViewById(R.id.txt_item_name);
            trackText = itemView.findViewById(R.id.txt_track);
        }

        private void openTracking (TrackItem item, View v) {
            // If the helper returns null, the in-app web view fallback below is used instead. Both
            // branches open the same address, built from the item's tracking id.
            CustomTabsIntent customTabsIntent = AppUtils.buildCustomTabIntent(activity);

            if (customTabsIntent != null) {
                customTabsIntent.launchUrl(activity, Uri.parse("https://www.pickrr.com/tracking/#/?tracking_id=" + item.getPickrrTrackingId()));
            } else {
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra("TITLE", "");
                intent.putExtra("URL", "https://www.pickrr.com/tracking/#/?tracking_id=" + item.getPickrrTrackingId());
                activity.startActivity(intent);
            }
        }

        public void bind(int adapterPosition) {
            if (adapterPosition == 0) {
                itemNameText.setText("Item Name");
                trackText.setText("Status");
                // The header text is black while item rows use the track colour. Both colours are
                // reset on every bind, because holders are reused across the two kinds of row.
                trackText.setTextColor(activity.getResources().getColor(R.color.black));
                // The listener is cleared because a recycled holder may still carry one from an
                // item row; without this, tapping the header would open a tracking page.
                trackText.setOnClickListener(null);
            } else {
                // The header takes position 0, so each item sits one place later; for example,
                // position 3 shows tracks.get(2).
                TrackItem item = tracks.get(adapterPosition - 1); // We use adapterPosition for header
                trackText.setTextColor(activity.getResources().getColor(R.color.track_color));
                itemNameText.setText(item.getItemName());
                trackText.setText(appLevel.getLocalizedString(R.string.track, "track"));
                trackText.setOnClickListener((v) -> openTracking(item, v));
            }

        }
    }
}
