/*
 * Lists product variants as selectable pricing-plan cards in a RecyclerView, keeping the selected
 * flag on the ProductVariant objects and starting with the first. Tapping a card or its radio
 * button clears every variant's flag, sets the tapped one and redraws. Each card is described from
 * the first validity variant of its product only. Free plans show a localized "free", recurring
 * plans show the price per period plus optional trial and setup-fee labels, and other plan types
 * show a plain price. Because the flags live on the passed-in objects, anyone holding the same
 * list sees the choice.
 */
package app.store;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.ProductVariant;
import com.galridex.reader.entities.ValidityVariant;

import java.util.ArrayList;

public class PricingPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ProductVariant> variants;
    private Context context;
    /**
     * Prefixed to every price shown and passed into the setup-fee text.
     */
    private String currencySymbol;
    private ApplicationLevel appLevel;

    public PricingPlanAdapter(Context context, ArrayList<ProductVariant> variants, String currencySymbol) {
        this.variants = variants;
        this.context = context;
        this.currencySymbol = currencySymbol;
        this.appLevel = ApplicationLevel.getInstance();

        // Preselects the first plan on the passed-in objects; an empty list leaves nothing
        // selected.
        if (this.variants.size() > 0)
            this.variants.get(0).setSelected(true);
    }

    /**
     * Clears all flags before setting one, so only the tapped plan stays selected;
     * notifyDataSetChanged then rebinds every card to update its background and radio button.
     */
    private void selectPlan(int position, View v) {
        for (ProductVariant productVariant : variants) {
            productVariant.setSelected(false);
        }

        variants.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Same single-select steps as selectPlan, reached from the radio button's own click.
     */
    private void selectPlanFromRadio(int position, View v) {
        for (ProductVariant productVariant : variants) {
            productVariant.setSelected(false);
        }

        variants.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return variants.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PricingPlanViewHolder planHolder = ((PricingPlanViewHolder) holder);

        ProductVariant productVariant = variants.get(position);
        // Only the first validity variant is shown; a product with no validity variants makes
        // get(0) throw.
        ValidityVariant firstVariant = (ValidityVariant) productVariant.getValidityVariants().get(0);

        planHolder.planNameView.setText(productVariant.getProductType());
        planHolder.planSubTextView.setText(firstVariant.getLabel());

        // FREE and RECURRING are compared exactly; any other plan type string falls to the last
        // branch.
        if (firstVariant.getPricingPlanType().equals("FREE")) {
            planHolder.planDetailsView.setText(appLevel.getLocalizedString(R.string.free, "free"));
            planHolder.setupFeeLabel.setVisibility(View.GONE);
            planHolder.freeTrialLabel.setVisibility(View.GONE);
        } else if (firstVariant.getPricingPlanType().equals("RECURRING")) {

            String price = firstVariant.getPriceWithoutTax();
            if (price != null) {
                // A non-null tax-excluded price is shown as HTML with a small excluding-taxes
                // line, and the label's "Every" becomes "/". For example, symbol "$", price "10"
                // and label "Every month" read "$10/ month".
                planHolder.planDetailsView.setText(Html.fromHtml(this.currencySymbol + price + firstVariant.getLabel().replace("Every", "/") +
                        "<br/> <small>excluding taxes</small>"));
            } else {
                // With no tax-excluded price, the full price is used as plain text.
                planHolder.planDetailsView.setText(this.currencySymbol + firstVariant.getPrice() + firstVariant.getLabel().replace("Every", "/"));
            }

            if (firstVariant.isFreeTrial()) {
                planHolder.freeTrialLabel.setText(appLevel.getFormattedString(R.string.free_trial, "free_trial", firstVariant.getTrialDays()));
                planHolder.freeTrialLabel.setVisibility(View.VISIBLE);
            } else {
                planHolder.freeTrialLabel.setVisibility(View.GONE);
            }
            // The setup fee is compared as a string, so only the exact text "0" hides the label.
            if (!firstVariant.getSetupFee().equals("0")) {
                planHolder.setupFeeLabel.setText(appLevel.getFormattedString(R.string.set_up_fee, "set_up_fee", currencySymbol, firstVariant.getSetupFee()));
                planHolder.setupFeeLabel.setVisibility(View.VISIBLE);
            } else {
                planHolder.setupFeeLabel.setVisibility(View.GONE);
            }
        } else {
            // Both labels are hidden in each branch that has no use for them, because a recycled
            // card may still show them from a recurring plan.
            planHolder.setupFeeLabel.setVisibility(View.GONE);
            planHolder.freeTrialLabel.setVisibility(View.GONE);

            String price = firstVariant.getPriceWithoutTax();
            if (price != null) {
                planHolder.planDetailsView.setText(Html.fromHtml(this.currencySymbol + price +
                        "<br/> <small>excluding taxes</small>"));
            } else {
                planHolder.planDetailsView.setText(this.currencySymbol + firstVariant.getPrice());
            }
        }

        // Selected cards get the bordered background and a checked radio button; others clear
        // both, again because holders are reused.
        if (productVariant.isSelected()) {
            planHolder.container.setBackground(context.getDrawable(R.drawable.bg_bordered_btn));
            planHolder.planRadioButton.setChecked(true);
        } else {
            planHolder.container.setBackground(null);
            planHolder.planRadioButton.setChecked(false);
        }

        // Listeners are set on every bind and capture this bind's position.
        holder.itemView.setOnClickListener(v -> selectPlan(position, v));
        planHolder.planRadioButton.setOnClickListener(v -> selectPlanFromRadio(position, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pricing_plan_item, parent, false);
        return new PricingPlanViewHolder(itemView);
    }

    private class PricingPlanViewHolder extends RecyclerView.ViewHolder {

        private TextView planNameView;
        private TextView planSubTextView;
        private TextView planDetailsView;
        private TextView freeTrialLabel;
        private TextView setupFeeLabel;
        RadioButton planRadioButton;
        LinearLayout container;

        public PricingPlanViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.parent_container);
            planNameView = (TextView) itemView.findViewById(R.id.plan_name_textview);
            planSubTextView = (TextView) itemView.findViewById(R.id.plan_sub_text_textview);
            planDetailsView = (TextView) itemView.findViewById(R.id.plan_details_textview);
            freeTrialLabel = (TextView) itemView.findViewById(R.id.free_trial_label);
            setupFeeLabel = (TextView) itemView.findViewById(R.id.setup_fee_label);
            planRadioButton = (RadioButton) itemView.findViewById(R.id.pricing_plan_radio_button);
        }
    }
}
