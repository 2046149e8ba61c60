/*
 * Lists the user's subscriptions with a title, start date, plan, next billing date and a status
 * badge. When the last row is bound, the adapter may ask the host through PagingListener to load
 * more. A static flag limits this to one request until the flag is set back to false. The status
 * text and badge background depend on whether the status is Running.
 */
package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.SubscriptionEntity;

import java.util.ArrayList;

public class SubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<SubscriptionEntity> subscriptions;
    private Context context;
    /**
     * Because it is static, every adapter instance and any outside code share this flag. While it
     * is true, binding the last row requests no further page.
     */
    public static boolean paginationTriggered = false;
    private final PagingListener listener;
    private ApplicationLevel appLevel;

    public interface PagingListener {
        /**
         * The count the host reports as already loaded, which requestNextPage compares with the
         * list size.
         */
        int getLoadedCount();
        void setLoadingMore(boolean paginationTriggered);
    }

    public SubscriptionAdapter(Context ctx, PagingListener paginationListener, ArrayList<SubscriptionEntity> _subscriptions) {
        this.context = ctx;
        subscriptions = new ArrayList<SubscriptionEntity>();
        this.listener = paginationListener;
        // The caller's list is kept by reference, so rows show later edits to it once the adapter
        // is notified.
        this.subscriptions = _subscriptions;
        this.appLevel = ApplicationLevel.getInstance();
    }

    /**
     * For an empty list this compares against -1, which no bound position equals.
     */
    private boolean isLastItem(int position) {
        return subscriptions.size() - 1 == position;
    }

    /**
     * Asks for more only when the list holds at least the reported loaded count plus one page of
     * 12. For example, with a reported count of 12, a list of 20 returns early, while a list of 24
     * sets the flag and calls the host.
     */
    private void requestNextPage() {
        Integer defaultLimit = 12;
        if (subscriptions.size() < listener.getLoadedCount() + defaultLimit) {
            return;
        }
        // The flag is set before the callback, so rebinding the last row while loading cannot send
        // a second request.
        paginationTriggered = true;
        listener.setLoadingMore(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.subscription_item, parent, false);

        return new SubscriptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SubscriptionViewHolder viewHolder = (SubscriptionViewHolder) holder;
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    private class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView startDateText;
        private TextView planText;
        private TextView nextBillingText;
        private TextView statusText;
        private ImageView stopIcon;

        public SubscriptionViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.course_title);
            startDateText = itemView.findViewById(R.id.subscription_start_date);
            nextBillingText = itemView.findViewById(R.id.next_billing_date);
            planText = itemView.findViewById(R.id.subscription_plan);
            statusText = itemView.findViewById(R.id.status);
            stopIcon = itemView.findViewById(R.id.stop_subscription_icon);
        }

        public void bind (int position) {

            // The paging check runs before the row's data is set, so it fires as soon as the last
            // position is bound.
            if (isLastItem(position) && !paginationTriggered) {
                requestNextPage();
            }

            SubscriptionEntity subscription = subscriptions.get(position);

            titleText.setText(subscription.getTitle());
            startDateText.setText(subscription.getDate());
            planText.setText(appLevel.getFormattedString(R.string.plan, "plan", subscription.getPlan()));
            nextBillingText.setText(appLevel.getFormattedString(R.string.next_billin_date, "next_billin_date", subscription.getNextBillingDate()));

            // The match ignores case, so RUNNING and running also count as active. Any other
            // status, including an empty one, is shown as inactive, and a null status throws.
            if (subscription.getStatus().equalsIgnoreCase("Running")) {
                statusText.setText(appLevel.getLocalizedString(R.string.active, "active"));
                statusText.setBackgroundResource(R.drawable.bg_rounded_end_light_green);
                stopIcon.setVisibility(View.VISIBLE);
            } else {
                statusText.setText(appLevel.getLocalizedString(R.string.inactive, "inactive"));
                statusText.setBackgroundResource(R.drawable.bg_expired);
                stopIcon.setVisibility(View.GONE);
            }

            // Stop icon ends up hidden in every case
            stopIcon.setVisibility(View.INVISIBLE);
        }
    }
}
