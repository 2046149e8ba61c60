/*
 * Binds each Outcome of a list to an OutcomeItemBinding row. The title and description go straight
 * into their text views. The outcome's icon name is looked up in the icons map to get the text set
 * on iconFont.
 */
package livesession;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.models.Outcome;

import java.util.List;
import java.util.Map;

import app.binding.OutcomeItemBinding;

/** The "what you will learn" cards of a live session: an icon-font glyph, a title and a description. */
public class OutcomesAdapter extends RecyclerView.Adapter<OutcomesAdapter.OutcomeHolder> {
    private final Context context;
    /**
     * Maps an icon name to the text shown in iconFont; it is kept as given and only read.
     */
    private final Map<String, String> icons;
    private final List<Outcome> outcomes;

    public OutcomesAdapter(Context context, Map<String, String> icons, List<Outcome> outcomes) {
        this.context = context;
        this.icons = icons;
        this.outcomes = outcomes;
    }

    @NonNull
    @Override
    public OutcomeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the stored context rather than the parent's, so rows take that context's
        // theme.
        return new OutcomeHolder(OutcomeItemBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OutcomeHolder holder, int position) {
        Outcome outcome = outcomes.get(position);
        holder.binding.titleText.setText(outcome.getTitle());
        holder.binding.descriptionText.setText(outcome.getDescription());
        // An icon name the map does not know shows no glyph.
        String glyph = outcome.getIcon() == null ? null : icons.get(outcome.getIcon());
        // Setting an empty string instead of skipping the call clears the glyph a recycled holder
        // kept from its earlier outcome.
        holder.binding.iconFont.setText(glyph == null ? "" : glyph);
    }

    @Override
    public int getItemCount() {
        return outcomes.size();
    }

    static class OutcomeHolder extends RecyclerView.ViewHolder {
        final OutcomeItemBinding binding;

        OutcomeHolder(OutcomeItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
