/*
 * Drives AffiliateListAdapter inside a RecyclerView with a listener that records every callback as
 * a string in calls. The adapter's static isLoading flag is shared across instances and tests, so
 * it is reset before and after each one. The skip field feeds getSkipCount. Each test adds
 * entities, builds a fresh activity and list with show, and forces a layout pass so rows are bound
 * and their views can be found by position.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.AffiliateLinksEntity;
import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Affiliate links: a loading row ends a full page and asks once for the next; copy and share act on the row's link. */
@RunWith(RobolectricTestRunner.class)
public class AffiliateListAdapterTest {
    private final ArrayList<AffiliateLinksEntity> items = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private int skip = 0;
    private RecyclerView list;
    private AffiliateListAdapter adapter;

    /**
     * Each callback appends a string such as "load true" or "copy <link>", so tests can compare
     * the exact order of calls.
     */
    private final AffiliateListAdapter.AffiliateItemListener listener = new AffiliateListAdapter.AffiliateItemListener() {
        @Override public void copyToClipboard(String code) { calls.add("copy " + code); }
        @Override public void shareLink(String link) { calls.add("share " + link); }
        @Override public void loadItems(boolean loadMore) { calls.add("load " + loadMore); }
        @Override public int getSkipCount() { return skip; }
    };

    /**
     * Titles and links use the running item count, so the second entity is "Course 1" and its link
     * contains c1.
     */
    private void addPage(int count) {
        for (int i = 0; i < count; i++) {
            AffiliateLinksEntity entity = new AffiliateLinksEntity();
            entity.setTitle("Course " + items.size());
            entity.setLink("https://school.example/s/store/courses/description/c" + items.size() + "?affCode=AFF1");
            items.add(entity);
        }
    }

    private void show(boolean isLink) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new AffiliateListAdapter(activity, items, listener, isLink);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout();
    }

    private void layout() {
        // A fixed 1080 by 20000 pass is tall enough that every row, including the loading row at
        // position 12, gets bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    @Before
    @After
    public void clearSharedFlag() {
        AffiliateListAdapter.isLoading = false;
    }

    @Test
    public void aFullPageEndsWithALoadingRowThatAsksOnceForTheNextPage() {
        addPage(12);
        show(true);
        // Twelve items make a full page, so one loading row brings the count to 13; binding it
        // calls loadItems(true) and sets isLoading.
        assertEquals(13, adapter.getItemCount());
        assertTrue(list.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.footer_progress) != null);
        assertEquals(List.of("load true"), calls);
        assertTrue(AffiliateListAdapter.isLoading);

        // rebinding while the page is on its way asks nothing more
        adapter.refreshItems();
        // isLoading is still set, so binding the loading row again adds no further load call.
        layout();
        assertEquals(List.of("load true"), calls);

        // the second page came back short: no loading row any more
        skip = 12;
        // Five more items after a skip of 12 give 17 rows with no extra loading row.
        addPage(5);
        // The flag is cleared before refreshing, so only the short page, not isLoading, keeps
        // loadItems from being called.
        AffiliateListAdapter.isLoading = false;
        adapter.refreshItems();
        layout();
        assertEquals(17, adapter.getItemCount());
        assertEquals(List.of("load true"), calls);
    }

    @Test
    public void aShortFirstPageHasNoLoadingRow() {
        addPage(3);
        show(true);
        assertEquals(3, adapter.getItemCount());
        // Three items are fewer than a page of twelve, so there is no loading row and no load
        // request.
        assertEquals(List.of(), calls);
    }

    @Test
    public void copyAndShareUseTheRowsLinkAndCodesCannotBeShared() {
        addPage(2);
        show(true);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Course 1", ((TextView) row.findViewById(R.id.affiliate_title)).getText().toString());
        // Both buttons pass the row's full link, not only its affiliate code, to copyToClipboard
        // and shareLink.
        row.findViewById(R.id.affiliate_copy).performClick();
        row.findViewById(R.id.affiliate_share).performClick();
        String link = items.get(1).getLink();
        assertEquals(List.of("copy " + link, "share " + link), calls);

        // show(false) builds a new adapter with the link flag off, where each row's share button
        // is hidden.
        show(false);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.affiliate_share).getVisibility());
    }
}
