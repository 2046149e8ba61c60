/*
 * Shows a two-level PDF table of contents in a TreeViewList. It checks that the indicator opens
 * and closes chapters, and which calls a tap on a row sends to PdfTocListener. Each node id maps
 * to an entry of the form id#title: rows show the part after '#', and the listener receives the
 * part before it. Both chapters start collapsed, so only the two level-0 rows appear until Chapter
 * 1's indicator is tapped.
 */
package app.store;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galridex.reader.customviews.treeviews.TreeBuilder;
import com.galridex.reader.customviews.treeviews.TreeNodeRegistry;
import com.galridex.reader.customviews.treeviews.TreeViewList;
import com.gdclive.courses.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A PDF book's contents in the tree list: chapters open and close, and a tap opens or selects a section. */
@RunWith(RobolectricTestRunner.class)
public class PdfTocAdapterTest {
    private final List<String> calls = new ArrayList<>();
    private TreeViewList treeView;
    private PdfTocAdapter adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // built as the reader's TOC fragment does: chapters at level 0, their sections under them
        TreeNodeRegistry<Long> nodes = new TreeNodeRegistry<>();
        TreeBuilder<Long> builder = new TreeBuilder<>(nodes);
        HashMap<Long, String> entries = new HashMap<>();
        // Nodes 0 and 3 are top-level chapters, and addRelation places nodes 1 and 2 under node 0
        // in that order.
        builder.addNode(0L, 0);
        entries.put(0L, "ch1#Chapter 1");
        builder.addRelation(0L, 1L);
        entries.put(1L, "ch1-s1#Section 1.1");
        builder.addRelation(0L, 2L);
        entries.put(2L, "ch1-s2#Section 1.2");
        builder.addNode(3L, 0);
        entries.put(3L, "ch2#Chapter 2");
        // Collapsing both chapters hides sections 1.1 and 1.2, so the list starts with two rows.
        nodes.collapseChildren(0L);
        nodes.collapseChildren(3L);

        adapter = new PdfTocAdapter(activity, nodes, 2, entries);
        adapter.setCallback(new PdfTocAdapter.PdfTocListener() {
            @Override public void onSectionSelected(String id) { calls.add("selected " + id); }
            @Override public void onSectionChanged(String id) { calls.add("open " + id); }
        });
        treeView = new TreeViewList(activity);
        treeView.setAdapter(adapter);
        treeView.setCollapsible(true);
        activity.setContentView(treeView);
        layout();
    }

    private void layout() {
        treeView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        treeView.layout(0, 0, 1080, 1920);
    }

    /**
     * Titles come from fresh getView calls rather than from laid-out children, so they reflect the
     * adapter's current row list.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, treeView);
            titles.add(((TextView) row.findViewById(R.id.headerTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * The indicator is the first child of each laid-out row.
     */
    private View indicator(int position) {
        return ((ViewGroup) treeView.getChildAt(position)).getChildAt(0);
    }

    @Test
    public void theIndicatorOpensAndClosesAChapter() {
        assertEquals(List.of("Chapter 1", "Chapter 2"), titles());
        // chapter 2 has no sections: no indicator
        assertEquals(View.INVISIBLE, indicator(1).getVisibility());

        indicator(0).performClick();
        layout();
        assertEquals(List.of("Chapter 1", "Section 1.1", "Section 1.2", "Chapter 2"), titles());

        indicator(0).performClick();
        layout();
        assertEquals(List.of("Chapter 1", "Chapter 2"), titles());
    }

    @Test
    public void tappingAnotherSectionOpensItAndTappingItAgainSelectsIt() {
        // The row's second child holds the section content, and its first child is the view that
        // takes the tap.
        View chapter2 = ((ViewGroup) ((ViewGroup) treeView.getChildAt(1)).getChildAt(1)).getChildAt(0);
        chapter2.performClick();
        // The first tap on a section that is not the current one reports onSectionChanged. A
        // second tap on the same section reports onSectionSelected.
        chapter2.performClick();
        assertEquals(List.of("open ch2", "selected ch2"), calls);
    }
}
