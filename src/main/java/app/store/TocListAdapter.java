/*
 * Binds table-of-contents rows for the reader screens on top of ExpandableTocAdapter, using a map
 * from tree node id to an entry string that holds the chapter id, an optional section and the
 * title. Each header row shows the title and a click handler. It also shows a lock icon when the
 * active reader type's showChapterLocks flag is on and the callback reports the chapter locked. A
 * click compares the tapped chapter with the static lastSection: the same chapter reports
 * onSectionSelected, while a different one becomes lastSection and reports onSectionChanged.
 * setCallback must be called before rows are bound with locks on or clicked, since both paths call
 * the callback.
 */
package app.store;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galridex.reader.customviews.treeviews.ExpandableTocAdapter;
import com.galridex.reader.customviews.treeviews.TocDataSource;
import com.galridex.reader.customviews.treeviews.TocItemHolder;

import com.gdclive.courses.R;
import com.galridex.reader.activity.FixedFormatReaderActivity;
import com.galridex.reader.activity.PdfReaderActivity;
import com.galridex.reader.activity.ReflowReaderActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TocListAdapter extends ExpandableTocAdapter<Long> {

    private TocCallback callback;

    /**
     * Static, so the last chosen chapter id is shared by all instances; reflow mode overwrites it
     * from ReflowReaderActivity on each click, while fixed and pdf modes rely on the value kept
     * here.
     */
    public static String lastSection = "";
    private Drawable lockIcon;
    /**
     * Keyed by tree node id; every value must contain '#', or the title split in bindHeaderView
     * fails with ArrayIndexOutOfBoundsException.
     */
    private Map<Long, String> tocEntries;

    /**
     * Implemented by the hosting reader: lock queries come during binding, and the two other
     * methods receive the two outcomes of a click.
     */
    public interface TocCallback {
        void onSectionChanged(String section);

        boolean isSectionLocked(String chapterId);

        void onSectionSelected(String section);
    }

    /**
     * Compared with "fixed" and "pdf" and must be non-null; any other value uses the reflow lock
     * flag and click rules.
     */
    String readerType;

    public TocListAdapter(final Activity activity, Set<Long> expandedIds, TocDataSource<Long> dataSource, int resourceId,
                          final HashMap<Long, String> tocEntries, String readerType) {
        super(activity, dataSource, resourceId);
        this.readerType = readerType;
        this.tocEntries = tocEntries;
        lockIcon = activity.getResources().getDrawable(R.drawable.ic_lock_small);
    }

    public void setCallback(TocCallback callback) {
        this.callback = callback;
    }

    @Override
    public RelativeLayout bindHeaderView(View view, TocItemHolder<Long> item) {
        RelativeLayout relativeLayout = (RelativeLayout) view;
        TextView titleTextView = (TextView) relativeLayout.findViewById(R.id.headerTitle);
        final long key = item.getId();

        // Entries have the form "<chapterId>-<section>#<title>"
        String chapterTitle = tocEntries.get(key).split("\\#")[1];
        // The chapter id is the text before the first '-' of the part before '#': "12-3#Intro"
        // gives 12, and "12#Intro" also gives 12.
        final String chapterId = tocEntries.get(key).split("\\#")[0].split("-")[0];
        titleTextView.setText(chapterTitle);

        // Each reader type reads its own activity's static flag; when locks are on, both outcomes
        // set the drawable and padding explicitly.
        if (readerType.equals("fixed") && FixedFormatReaderActivity.showChapterLocks) {
            if (!callback.isSectionLocked(chapterId)) {
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                titleTextView.setCompoundDrawablePadding(0);
            } else {
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, null, null);
                titleTextView.setCompoundDrawablePadding(5);
            }
        } else if (readerType.equals("pdf") && PdfReaderActivity.showChapterLocks) {
            if (!callback.isSectionLocked(chapterId)) {
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                titleTextView.setCompoundDrawablePadding(0);
            } else {
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, null, null);
                titleTextView.setCompoundDrawablePadding(5);
            }
        } else if (ReflowReaderActivity.showChapterLocks) {
            if (!callback.isSectionLocked(chapterId)) {
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                titleTextView.setCompoundDrawablePadding(0);
            } else {
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, null, null);
                titleTextView.setCompoundDrawablePadding(5);
            }
        }

        relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "no" stands for an entry without a section part; otherwise everything after the
                // first '-' is the section, so "12-3#Intro" selects "3" and "12-3-1#Intro" selects
                // "3-1".
                String sectionNumber = "no";
                String toBeSelected = tocEntries.get(key).split("\\#")[0];
                if (toBeSelected.split("-").length > 1) {
                    sectionNumber = toBeSelected.substring(toBeSelected.indexOf('-') + 1);
                }

                // In reflow mode the comparison uses ReflowReaderActivity.currentChapterId rather
                // than the last tapped chapter.
                if (!(readerType.equals("fixed") || readerType.equals("pdf"))) {
                    lastSection = ReflowReaderActivity.currentChapterId;
                }
                // For the same chapter, fixed and pdf readers are given "no" and reflow gets the
                // section; for a different chapter, its id is remembered and reported.
                if (lastSection.equals(toBeSelected.split("-")[0])) {

                    if (readerType.equals("fixed") || readerType.equals("pdf")) {
                        callback.onSectionSelected("no");
                    } else {
                        callback.onSectionSelected(sectionNumber);
                    }
                } else {
                    lastSection = toBeSelected.split("-")[0];
                    callback.onSectionChanged(lastSection);
                }
            }
        });
        return relativeLayout;
    }

    @Override
    public long getItemId(int position) {
        // Uses the tree's node id, so ids stay tied to nodes rather than to visible positions.
        return getNodeId(position);
    }

    @Override
    public View createGroupView(TocItemHolder<Long> item) {
        final View convert = getActivity().getLayoutInflater().inflate(R.layout.toc_list_group, null);
        // New views go through bindHeaderView, so a freshly inflated row gets the same title and
        // click handling as a reused one.
        return bindHeaderView((RelativeLayout) convert, item);
    }

    @Override
    public void bindView(View view, Object item) {

        Long key = (Long) item;

        // Only expandable nodes get the base binding; other nodes' views are left as created.
        if (getDataSource().getNodeInfo(key).isExpandable()) {
            super.bindView(view, item);
        }
    }
}
