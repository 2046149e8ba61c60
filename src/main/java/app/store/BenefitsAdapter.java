/*
 * Binds a list of benefit strings to a RecyclerView, one inflated benefit_item row per string,
 * with the row count read straight from that list.
 */
package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.List;

/** The membership's benefits, one line each; no benefits (null) shows an empty list. */
public class BenefitsAdapter extends RecyclerView.Adapter<BenefitsAdapter.BenefitHolder> {
    private final Context context;
    private final List<String> benefits;

    public BenefitsAdapter(Context context, List<String> benefits) {
        this.context = context;
        // A null list becomes a new empty list, so getItemCount and onBindViewHolder need no null
        // check. A non-null list is kept by reference, so changes made to it elsewhere show the
        // next time rows are rebound.
        this.benefits = benefits != null ? benefits : new ArrayList<>();
    }

    @Override
    public BenefitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BenefitHolder(LayoutInflater.from(context).inflate(R.layout.benefit_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BenefitHolder holder, int position) {
        holder.text.setText(benefits.get(position));
    }

    @Override
    public int getItemCount() {
        return benefits.size();
    }

    static class BenefitHolder extends RecyclerView.ViewHolder {
        /**
         * The holder looks up the TextView once, so binding a recycled row only sets its text.
         */
        final TextView text;

        BenefitHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.benefit_text);
        }
    }
}
