/*
 * Lists payment transactions, each row showing a profile picture, the user's name and phone, the
 * items, the order id with its channel, the date, the amount and one status label. The three
 * status texts are looked up once in the constructor and reused for every row. Binding the last
 * row may ask the host to load another page through PagingListener, limited by a static flag that
 * every instance shares. The host adds rows to the shared list and calls refresh to redraw.
 */
package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.TransactionEntity;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<TransactionEntity> transactions;
    private LayoutInflater inflater;
    private RequestManager imageLoader;
    /**
     * These texts are localized once, when the adapter is built, so a later locale change does not
     * reach an adapter that already exists.
     */
    private String successText, failedText, initiatedText;
    /**
     * Because it is static, one flag serves every instance. While it is true, reaching the last
     * row requests no more pages.
     */
    public static boolean paginationTriggered = false;
    private final PagingListener listener;

    public interface PagingListener {
        int getLoadedCount();
        void setLoadingMore(boolean paginationTriggered);
    }

    public TransactionAdapter(Context context, ArrayList<TransactionEntity> transactions, PagingListener paginationListener) {
        inflater = LayoutInflater.from(context);
        this.imageLoader = Glide.with(context);
        ApplicationLevel appLevel = ApplicationLevel.getInstance();
        successText = appLevel.getLocalizedString(R.string.success, "success");
        failedText = appLevel.getLocalizedString(R.string.failed, "failed");
        initiatedText = appLevel.getLocalizedString(R.string.initiated, "initiated");
        // The list is kept by reference: the host adds rows to this same list and then calls
        // refresh.
        this.transactions = transactions;
        this.listener = paginationListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.transaction_list_item, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionViewHolder transactionViewHolder = (TransactionViewHolder) holder;
        transactionViewHolder.bind(transactions.get(position), position, listener);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * For an empty list this compares against -1, which no bound position equals.
     */
    private boolean isLastItem(int position) {
        return transactions.size() - 1 == position;
    }

    /**
     * Requests a page only when the size reaches the reported loaded count plus 12. For example,
     * with a reported count of 24, a list of 30 returns early and a list of 36 starts loading.
     */
    private void requestNextPage() {
        Integer defaultLimit = 12;
        if (transactions.size() < listener.getLoadedCount() + defaultLimit) {
            return;
        }
        paginationTriggered = true;
        listener.setLoadingMore(true);
    }

    /**
     * Redraws every row after the host has changed the shared list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
    private class TransactionViewHolder extends RecyclerView.ViewHolder {

        private TextView itemsText;
        private TextView orderIdText;
        private TextView dateText;
        private TextView amountText;
        private TextView profileNameText;
        private TextView successLabel;
        private TextView failedLabel;
        private TextView initiatedLabel;
        private ImageView profileImage;

        private TransactionViewHolder(View view) {
            super(view);

            itemsText = view.findViewById(R.id.transaction_items);
            orderIdText = view.findViewById(R.id.order_id_label);
            dateText = view.findViewById(R.id.date_view);
            amountText = view.findViewById(R.id.amount_view);
            profileNameText = view.findViewById(R.id.profile_name);
            successLabel = view.findViewById(R.id.success_label);
            failedLabel = view.findViewById(R.id.failed_label);
            initiatedLabel = view.findViewById(R.id.initiated_label);
            profileImage = view.findViewById(R.id.profile_pic);
        }

        public void bind(TransactionEntity transactionEntity, int position, PagingListener listener) {

            if (isLastItem(position) && !paginationTriggered) {
                requestNextPage();
            }
            if (imageLoader != null) {
                // If the picture fails to load, the avatar drawable is shown instead.
                imageLoader.load(transactionEntity.getProfilePicUrl())
                        .apply(new RequestOptions())
                        .error(R.drawable.avatar)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(profileImage);
            }

            profileNameText.setText(transactionEntity.getUserName()
                                + " | " + transactionEntity.getUserPhone());

            itemsText.setText(transactionEntity.getItems());
            // The channel follows the id in brackets with no space; for example, order A17 on
            // channel web shows "Order Id : A17(web)".
            orderIdText.setText("Order Id : " + transactionEntity.getOrderId() + "(" + transactionEntity.getChannel() + ")");
            dateText.setText(transactionEntity.getDate());
            amountText.setText(transactionEntity.getAmount());

            // All three labels are hidden first, because a recycled row may still show the label
            // of its previous transaction.
            successLabel.setVisibility(View.GONE);
            failedLabel.setVisibility(View.GONE);
            initiatedLabel.setVisibility(View.GONE);

            TextView statusLabel = null;

            // The status match is exact and case-sensitive. Any status other than the two codes,
            // such as an empty one, shows the initiated label, and a null status throws.
            if (transactionEntity.getStatus().equals("TXN_SUCCESS")) {
                successLabel.setText(successText);
                statusLabel = successLabel;
            } else if (transactionEntity.getStatus().equals("TXN_FAILURE")) {
                failedLabel.setText(failedText);
                statusLabel = failedLabel;
            } else {
                initiatedLabel.setText(initiatedText);
                statusLabel = initiatedLabel;
            }

            // statusLabel is never null here, because every branch above assigns it a label.
            statusLabel.setVisibility(View.VISIBLE);
        }
    }
}
