/*
 * Lists wallet transactions and pages them through the listener. getItemCount adds one loading row
 * after the entries when the last page looks full. Binding that row calls loadItems(true) only
 * while the static isLoading flag is clear, and that flag is shared by every instance. The entries
 * list belongs to the caller, who adds pages to it. Each row's sign and colour follow its amount,
 * and the expiry line appears only in expiring mode.
 */
package app.store;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.WalletTransactionEntity;
import com.gdclive.courses.R;

import java.util.ArrayList;

/**
 * Wallet credit transactions: title, amount (credits positive with "+", debits negative), the
 * balance after it and, for the expiring list, the expiry date. Paged by 12 like the other store
 * lists: while the last page was full a loading row ends the list and asks once for the next.
 */
public class WalletListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * hasMorePages compares against this, so a page counts as full when it holds 12 entries.
     */
    static final int PAGE_SIZE = 12;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    /** Set while a next page is being fetched; the fragment clears it when the request ends. */
    public static boolean isLoading = false;

    public interface WalletItemListener {
        void loadItems(boolean loadMore);

        /** Offset of the last page requested. */
        int getSkipCount();
    }

    private final Activity activity;
    private final WalletItemListener listener;
    private final ArrayList<WalletTransactionEntity> entries;
    private final boolean expiringOnly;
    private final String creditLabel;

    public WalletListAdapter(Activity activity, WalletItemListener listener, ArrayList<WalletTransactionEntity> entries, boolean expiringOnly, String creditLabel) {
        this.activity = activity;
        this.listener = listener;
        this.entries = entries;
        this.expiringOnly = expiringOnly;
        this.creditLabel = creditLabel == null || creditLabel.isEmpty() ? activity.getString(R.string.adapters_credits) : creditLabel;
    }

    private boolean hasMorePages() {
        // With skip 12, 24 entries mean the last page brought 12 and a loading row follows, while
        // 20 entries mean it brought 8 and the list ends. An empty list never shows the loading
        // row.
        return !entries.isEmpty() && entries.size() >= listener.getSkipCount() + PAGE_SIZE;
    }

    @Override
    public int getItemCount() {
        return entries.size() + (hasMorePages() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < entries.size() ? TYPE_ITEM : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_LOADING) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.list_loading_footer, parent, false)) { };
        }
        return new EntryHolder(inflater.inflate(R.layout.wallet_transaction_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof EntryHolder)) {
            // The footer can be bound several times while a request runs. The flag keeps that to
            // one loadItems call until isLoading is cleared again.
            if (!isLoading) {
                isLoading = true;
                listener.loadItems(true);
            }
            return;
        }
        EntryHolder row = (EntryHolder) holder;
        WalletTransactionEntity entry = entries.get(position);
        row.title.setText(entry.getTitle());
        long amount = entry.getAmount();
        // Only a positive amount gets a "+": 5 shows as "+5" plus the label, -3 as "-3", and 0 as
        // "0" with no sign.
        row.amount.setText((amount > 0 ? "+" : "") + amount + " " + creditLabel);
        // Only negative amounts take the debit colour, so zero shares the credit colour.
        row.amount.setTextColor(amount < 0 ? 0xFFD32F2F : 0xFF388E3C);
        row.balance.setText(activity.getString(R.string.adapters_balance, entry.getClosingBalance() + " " + creditLabel));
        boolean showExpiry = expiringOnly && entry.getExpiryDate() != null && !entry.getExpiryDate().isEmpty();
        row.expiry.setVisibility(showExpiry ? View.VISIBLE : View.GONE);
        // The text is cleared when hidden so a recycled row keeps no date from another entry.
        row.expiry.setText(showExpiry ? activity.getString(R.string.adapters_expires_on, entry.getExpiryDate()) : "");
    }

    static class EntryHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView amount;
        final TextView balance;
        final TextView expiry;

        EntryHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.wallet_title);
            amount = itemView.findViewById(R.id.wallet_amount);
            balance = itemView.findViewById(R.id.wallet_balance);
            expiry = itemView.findViewById(R.id.wallet_expiry);
        }
    }
}
