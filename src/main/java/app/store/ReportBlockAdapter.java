/*
 * Lists report or block reasons as radio buttons and keeps at most one of them selected. A tap
 * records the new position and its text, enables the host activity's submit button, and rebinds
 * the old and new rows. After that, only the new row shows as checked.
 */
package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.reader.activity.ReportBlockActivity;

public class ReportBlockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;


    /**
     * A value of -1 means nothing has been chosen yet. It is public so the host can read the
     * choice along with selectedValue, which stays null until the first tap.
     */
    public int selectedPosition = -1;
    public String selectedValue;

    public String[] items;

    private class ReportBlockViewHolder extends RecyclerView.ViewHolder {

        private AppCompatRadioButton radioButton;

        public ReportBlockViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rb_report_block);
        }
    }

    public ReportBlockAdapter(Context context, String[] items) {
        this.items = items;
        this.context = context;
    }


    private void selectBlock(int clickPosition, View view){
        // The context must be a ReportBlockActivity, or this cast throws.
        ReportBlockActivity activity = (ReportBlockActivity) this.context;
        activity.setSubmitEnabled(true);
        int previousPosition = this.selectedPosition;
        this.selectedPosition = clickPosition;
        // Both rows are rebound: the old one to clear its check and the new one to set it.
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
        selectedValue = items[clickPosition];

    }


    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReportBlockViewHolder view = (ReportBlockViewHolder)holder;

        String  radioText = items[position];
        view.radioButton.setText(radioText);
        // Cleared first, because a recycled view may still be checked from the row it showed
        // before.
        view.radioButton.setChecked(false);
        if(position == selectedPosition){
            view.radioButton.setChecked(true);
        }
        // The lambda captures the bind position, so a tap selects the row this view was last bound
        // to.
        view.radioButton.setOnClickListener(v -> selectBlock(position, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_block, parent, false);
        ReportBlockViewHolder vh = new ReportBlockViewHolder(v);
        return vh;
    }
}
