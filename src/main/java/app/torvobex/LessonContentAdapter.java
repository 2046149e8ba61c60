/*
 * Binds BookEntity items into cards that show progress, a live badge, a cover, the title and the
 * publisher, and routes each tap by course state. Packages open a package course list, items not
 * available on Android show a toast, and expired items either show a toast or offer a dialog
 * leading to the store detail screen. All other items open the table-of-contents screen through
 * openCourseToc. submitList appends items to the same list that the constructor received.
 */
package app.torvobex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.MyPackageCoursesActivity;
import com.galridex.reader.activity.StoreCourseDetailActivity;
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.home.activities.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import app.binding.ContinueItemBinding;

import app.common.ImagePicker;

public final class LessonContentAdapter extends RecyclerView.Adapter<LessonContentAdapter.LessonViewHolder> {
    /**
     * Stored without copying, so submitList adds to the caller's list.
     */
    private final ArrayList<BookEntity> lessons;
    private final BaseActivity activity;
    private final String tag;

    public LessonContentAdapter(BaseActivity activity, ArrayList<BookEntity> list) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(list, "list");
        this.activity = activity;
        this.lessons = list;
        this.tag = "TorvoBexLessonConAdapter";
    }

    @Override
    public LessonContentAdapter.LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ContinueItemBinding binding = ContinueItemBinding.inflate(LayoutInflater.from(this.activity), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, parent, false)");
        return new LessonContentAdapter.LessonViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(LessonContentAdapter.LessonViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        final BookEntity item = this.lessons.get(position);
        ApplicationLevel mApp = ApplicationLevel.getInstance();
        // Progress appears only when it is above zero. The bar's max is 100, so the value reads as
        // a percentage: 45 shows "45" plus the localized suffix, whose fallback is empty.
        if (item.getCourseProgress() > 0) {
            holder.getBinding().progressBar.setMax(100.0F);
            holder.getBinding().progressBar.setProgress((float) item.getCourseProgress());
            holder.getBinding().progressText.setText(item.getCourseProgress() + this.activity.getApplicationLevel().getLocalizedString(R.string.percent_completed, ""));
            holder.getBinding().watchingLayout.setVisibility(View.VISIBLE);
        } else {
            holder.getBinding().watchingLayout.setVisibility(View.GONE);
        }

        // Hidden first because holders are recycled; then either a live class count or a live test
        // count above zero is enough to show it.
        holder.getBinding().liveStatusText.setVisibility(View.GONE);
        if (item.getLiveClassCount() > 0) {
            holder.getBinding().liveStatusText.setVisibility(View.VISIBLE);
        }

        if (item.getLiveTestCount() > 0) {
            holder.getBinding().liveStatusText.setVisibility(View.VISIBLE);
        }

        ImagePicker.instance.loadCourseImage(holder.getBinding().cover, item.getThumbnailUrl(), 0, true);
        holder.getBinding().headingText.setText(item.title);
        CharSequence publisher = item.publisher;
        if (publisher == null || publisher.length() == 0) {
            holder.getBinding().subHeadingText.setText("");
            holder.getBinding().subHeadingText.setVisibility(View.GONE);
        } else {
            holder.getBinding().subHeadingText.setText(this.activity.getApplicationLevel().getLocalizedString(R.string.by_text, "by_text") + " " + item.publisher);
            holder.getBinding().subHeadingText.setVisibility(View.VISIBLE);
        }

        // The lambda captures this item and the ApplicationLevel instance fetched during this
        // bind.
        holder.getBinding().contentLayout.setOnClickListener((view) -> {
            onItemClick(item, this, mApp, view);
        });

    }

    /**
     * The checks run in order: package type (case-insensitive), then Android availability, then
     * expiry. A package therefore navigates even when it is not available on Android.
     */
    private static final void onItemClick(BookEntity item, LessonContentAdapter adapter, ApplicationLevel mApp, View view) {

        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(mApp, "$mApp");
        if (StringsKt.equals(item.getCourseType(), "package", true)) {
            Intent mypackageIntent = new Intent(adapter.activity, MyPackageCoursesActivity.class);
            mypackageIntent.putExtra("PACKAGE_ID", item.getBookId());
            mypackageIntent.putExtra("PACKAGE_TITLE", item.getTitle());
            adapter.activity.startActivity(mypackageIntent);
        } else if (!item.isAvailableOnAndroid()) {
            Toast.makeText(adapter.activity, mApp.getLocalizedString(R.string.course_not_available_on_device_alert, "course_not_available_on_device_alert"), Toast.LENGTH_SHORT).show();
        } else {
            String noInternetString = mApp.getLocalizedString(R.string.nointernet, "nointernet");
            Intrinsics.checkNotNullExpressionValue(noInternetString, "mApp.getSpString(R.strin\u2026nointernet, \"nointernet\")");
            // An expired course that is not available for market only gets a toast. Otherwise a
            // cancelable dialog offers Cancel and Go to store, and back or an outside touch also
            // dismisses it.
            if (item.isExpired()) {
                if (!item.isAvailableForMarket()) {
                    Toast.makeText(adapter.activity, mApp.getLocalizedString(R.string.course_expired_msg, "course_expired_msg"), Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder dialog = (new AlertDialog.Builder(adapter.activity)).setTitle(item.getTitle()).setMessage(mApp.getLocalizedString(R.string.course_validity_expired_msg, "course_validity_expired_msg")).setCancelable(true).setNegativeButton(mApp.getLocalizedString(R.string.cancel, "cancel"), (dialogInterface, which) -> {
                        dismissDialog(dialogInterface, which);
                    }).setPositiveButton(mApp.getLocalizedString(R.string.gotostore, "gotostore"), (dialogInterface, which) -> {
                        goToStore(item, adapter, mApp, dialogInterface, which);
                    });
                    dialog.show();
                }
            } else {
                // Courses reached here are launched as not downloaded.
                adapter.openCourseToc(item, false);
            }

        }
    }

    private static final void dismissDialog(DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }

    /**
     * Dismisses the dialog before navigating. An empty web URL id shows a generic error toast
     * instead of opening the store detail screen.
     */
    private static final void goToStore(BookEntity item, LessonContentAdapter adapter, ApplicationLevel mApp, DialogInterface dialog, int which) {

        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(mApp, "$mApp");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
        CharSequence webUrlId = item.getWebUrlId();
        Intrinsics.checkNotNullExpressionValue(webUrlId, "item.getWebUrlId()");
        if (webUrlId.length() == 0) {
            Toast.makeText(adapter.activity, mApp.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
        } else {
            Intent detailIntent = new Intent(adapter.activity, StoreCourseDetailActivity.class);
            detailIntent.putExtra("COURSE_WEB_URL", item.getWebUrlId());
            adapter.activity.startActivity(detailIntent);
        }

    }

    /**
     * Passes the title, id, course type, validity type and offline flag as extras. IS_SAMPLE is
     * always false, and the only caller here passes false for isDownloaded.
     */
    private final void openCourseToc(BookEntity bookEntity, boolean isDownloaded) {
        Intent tocIntent = new Intent(this.activity, CourseTocActivity2.class);
        tocIntent.putExtra("IS_DOWNLOADED", isDownloaded);
        tocIntent.putExtra("IS_ITEM_DOWNLOADABLE", bookEntity.isAllowOffLine());
        tocIntent.putExtra("TITLE", bookEntity.getTitle());
        tocIntent.putExtra("COURSE_ID", bookEntity.getBookId());
        tocIntent.putExtra("COURSE_TYPE", bookEntity.getCourseType());
        tocIntent.putExtra("IS_SAMPLE", false);
        tocIntent.putExtra("VALIDITY_TYPE", bookEntity.getValidityType());
        this.activity.startActivity(tocIntent);
    }

    @Override
    public int getItemCount() {
        return this.lessons.size();
    }

    /**
     * Appends rather than replaces. The start index is read before addAll, so 3 existing items
     * plus 2 new ones notify an insertion at 3 with count 2.
     */
    public final void submitList(List<? extends BookEntity> newGraphyList) {
        Intrinsics.checkNotNullParameter(newGraphyList, "newGraphyList");
        int insertStart = this.lessons.size();
        this.lessons.addAll(newGraphyList);
        this.notifyItemRangeInserted(insertStart, newGraphyList.size());
    }

    /**
     * Only holds the inflated binding; the adapter fills every view in onBindViewHolder.
     */
    public static final class LessonViewHolder extends RecyclerView.ViewHolder {
        private final ContinueItemBinding binding;

        public LessonViewHolder(ContinueItemBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final ContinueItemBinding getBinding() {
            return this.binding;
        }
    }
}
