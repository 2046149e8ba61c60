/*
 * Binds each promo code of one order into a row and routes the apply tap back to the host screen.
 * The currency symbol, best code and total payable are fixed at construction and shared by every
 * row, while the codes list is read by position on each bind. The list is kept by reference, so
 * the caller must notify the adapter after changing it.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.OrderDetailsActivity;
import com.galridex.reader.models.ApplicablePromoCodesItem;

import java.util.ArrayList;

import app.binding.PromoCodeBinding;
import app.common.UiUtils;

/**
 * The promo codes offered in PromoCodeBottomSheetFragment: code, description and saving, the
 * order's best code marked as recommended. Tapping apply hands the code to the host
 * OrderDetailsActivity, which applies it (onBestPromoLoaded) and closes the sheet.
 */
public class PromoCodesAdapter extends RecyclerView.Adapter<PromoCodesAdapter.PromoViewHolder> {

    /**
     * Used only to hand the chosen code back; a host of any other type makes the apply button do
     * nothing.
     */
    private final Activity activity;
    private final String currencySymbol;
    private final String bestPromoCode;
    /**
     * Upper bound for the saving shown on every row.
     */
    private final double totalPayable;
    private final ArrayList<ApplicablePromoCodesItem> codes;

    public PromoCodesAdapter(Activity activity, String currencySymbol, String bestPromoCode, double totalPayable,
                             ArrayList<ApplicablePromoCodesItem> codes) {
        this.activity = activity;
        this.currencySymbol = currencySymbol;
        this.bestPromoCode = bestPromoCode;
        this.totalPayable = totalPayable;
        this.codes = codes;
    }

    static class PromoViewHolder extends RecyclerView.ViewHolder {
        final PromoCodeBinding binding;

        PromoViewHolder(PromoCodeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @NonNull
    @Override
    public PromoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToParent false because RecyclerView adds the row view itself.
        return new PromoViewHolder(PromoCodeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PromoViewHolder holder, int position) {
        ApplicablePromoCodesItem item = codes.get(position);
        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        holder.binding.couponCodeText.setText(item.getCode());
        holder.binding.descriptionText.setText(item.getDescription());
        // A missing discount counts as a saving of 0.
        double discount = item.getDiscount() != null ? item.getDiscount() : 0;
        // A code cannot save more than the order costs.
        double saving = Math.min(discount, totalPayable);
        // For example, a discount of 500 on a total of 300 shows a saving of 300, prefixed with
        // the currency symbol.
        holder.binding.couponDiscountText.setText(appLevel.getFormattedString(R.string.promo_you_save, "promo_you_save",
                currencySymbol + UiUtils.formatDoubleWithoutDecimal(saving)));
        // The badge shows only for a non-null code equal to bestPromoCode, so a null best code
        // marks no row.
        holder.binding.recommendedText.setVisibility(item.getCode() != null && item.getCode().equals(bestPromoCode) ? View.VISIBLE : View.GONE);
        holder.binding.applyText.setText(appLevel.getLocalizedString(R.string.apply, "apply"));
        // The listener captures this bind's item, so a recycled row is rewired on its next bind.
        holder.binding.applyText.setOnClickListener(v -> {
            if (activity instanceof OrderDetailsActivity) {
                ((OrderDetailsActivity) activity).onBestPromoLoaded(item.getCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }
}
