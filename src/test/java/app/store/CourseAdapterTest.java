/*
 * Binds CourseAdapter in a RecyclerView and checks three things: price text, a row tap calling
 * onCourseClick, and whether setItems appends to the list or replaces it. The listener records
 * calls, and getSkip returns the skip field. In these tests a skip of 0 makes setItems start over,
 * and a non-zero skip makes it extend the list. The static needsReset flag is shared across tests,
 * so it is cleared before and after each one, and setUp builds a fresh adapter over the courses
 * list.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.BookEntity;
import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The store's course grid: prices, a tap opening the course, and pages replacing or extending the list. */
@RunWith(RobolectricTestRunner.class)
public class CourseAdapterTest {
    private final List<String> calls = new ArrayList<>();
    private final ArrayList<BookEntity> courses = new ArrayList<>();
    private int skip = 0;
    private RecyclerView list;
    private CourseAdapter adapter;

    /**
     * The web URL id is the lower-cased title with spaces turned into dashes, so "Java Basics"
     * becomes java-basics, which the tap assertion expects.
     */
    private static BookEntity course(String title, String price, String mrp) {
        BookEntity course = new BookEntity();
        course.setTitle(title);
        course.setPrice(price);
        course.setMrp(mrp);
        course.setWebUrlId(title.toLowerCase().replace(' ', '-'));
        return course;
    }

    /**
     * Builds free courses titled with the prefix and index, for example "A 0" to "A 11" for
     * twelve.
     */
    private static ArrayList<BookEntity> page(int count, String prefix) {
        ArrayList<BookEntity> page = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            page.add(course(prefix + " " + i, "0", "0"));
        }
        return page;
    }

    @Before
    @After
    public void clearSharedFlag() {
        CourseAdapter.needsReset = false;
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new CourseAdapter(activity, courses, "₹", false, new CourseAdapter.CourseClickListener() {
            @Override public void onCourseClick(BookEntity entity) { calls.add("open " + entity.getWebUrlId()); }
            @Override public int getSkip() { return skip; }
            @Override public void loadCourses(boolean loadMore) { calls.add("load " + loadMore); }
        });
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
    }

    private void layout() {
        // A pass 40000 pixels tall binds all fifteen rows at once, so each can be found by
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
    }

    private String text(int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void pricesShowFreeOrTheDiscountAndATapOpensTheCourse() {
        ArrayList<BookEntity> first = new ArrayList<>();
        first.add(course("Java Basics", "499", "999"));
        first.add(course("Free Intro", "0", "0"));
        adapter.setItems(first);
        layout();

        // The currency symbol is put before the price, and an mrp above the price is shown struck
        // through.
        assertEquals("₹499", text(0, R.id.course_price));
        TextView mrp = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.course_mrp);
        assertEquals("₹999", mrp.getText().toString());
        assertTrue((mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Free", text(1, R.id.course_price));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.course_mrp).getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(List.of("open java-basics"), calls);
    }

    @Test
    public void laterPagesExtendTheListAndAFreshLoadReplacesIt() {
        // Twelve items fill a page, which adds a loading row (13 in all) and one loadCourses(true)
        // call when that row is bound.
        adapter.setItems(page(12, "A"));
        layout();
        assertEquals(13, adapter.getItemCount());
        assertEquals(List.of("load true"), calls);

        // With skip at 12, three more items extend the list to 15 with no loading row, so "B 2"
        // ends up last at position 14.
        skip = 12;
        adapter.setItems(page(3, "B"));
        CourseAdapter.needsReset = false;
        layout();
        assertEquals(15, adapter.getItemCount());
        assertEquals("B 2", text(14, R.id.course_title));

        // Back at skip 0, the two C items replace all fifteen rows. loadCourses is still called
        // only once in the whole test.
        skip = 0;
        adapter.setItems(page(2, "C"));
        layout();
        assertEquals(2, adapter.getItemCount());
        assertEquals("C 0", text(0, R.id.course_title));
        assertEquals(List.of("load true"), calls);
    }
}
