/*
 * Builds CourseTocAdapter2 over two sections: Introduction with two items, and Final test with
 * none. It checks that tapping the title container or the arrow image adds a section's items to
 * the flat list of rows, or removes them. The item count is the number of visible rows: it grows
 * from 2 to 4 when Introduction opens and falls back when it closes. A layout pass after each tap
 * makes the holders found by position match the new rows.
 */
package app.store;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.CourseTocItem;
import com.galridex.reader.entities.CourseTocParent;
import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The store's course contents: sections open and close their items when the title or arrow is tapped. */
@RunWith(RobolectricTestRunner.class)
public class CourseTocAdapter2Test {
    private RecyclerView list;
    private CourseTocAdapter2 adapter;

    /**
     * Every entry gets the lock drawable as its resource id; only the titles differ, and those are
     * what the row checks compare.
     */
    private static CourseTocItem item(String title) {
        CourseTocItem item = new CourseTocItem();
        item.setTitle(title);
        item.setResourceId(R.drawable.ic_lock);
        return item;
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Final test gets a null child list, the case the second test uses for a section without
        // an arrow.
        List<CourseTocParent> sections = new ArrayList<>(Arrays.asList(
                new CourseTocParent(item("Introduction"), Arrays.asList(item("Welcome"), item("How to use"))),
                new CourseTocParent(item("Final test"), null)));
        adapter = new CourseTocAdapter2(activity, sections);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout();
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // 1920 pixels is tall enough to bind all four rows while Introduction is open.
        list.layout(0, 0, 1080, 1920);
    }

    private String rowTitle(int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.course_toc_title)).getText().toString();
    }

    @Test
    public void tappingASectionTitleShowsAndHidesItsItems() {
        assertEquals(2, adapter.getItemCount());
        assertEquals("Final test", rowTitle(1));

        // Opening Introduction puts Welcome and How to use at positions 1 and 2 and moves Final
        // test to 3.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_container).performClick();
        layout();
        assertEquals(4, adapter.getItemCount());
        assertEquals("Welcome", rowTitle(1));
        assertEquals("How to use", rowTitle(2));
        assertEquals("Final test", rowTitle(3));
        // child rows hide the arrow and the download area
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view).getVisibility());

        // The arrow image toggles as well: a tap on the open section closes it, and the count
        // drops back to 2.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view).performClick();
        layout();
        assertEquals(2, adapter.getItemCount());
        assertEquals("Final test", rowTitle(1));
    }

    @Test
    public void aSectionWithoutItemsHasNoArrowAndIgnoresTaps() {
        View lastRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, lastRow.findViewById(R.id.image_view).getVisibility());
        // Neither tap changes the count, because this section has nothing to expand.
        lastRow.findViewById(R.id.title_container).performClick();
        // the row itself does not toggle either: the holder turns item-click toggling off
        lastRow.performClick();
        layout();
        assertEquals(2, adapter.getItemCount());
    }
}
