/*
 * Feeds a ListView with one row per assessment chapter, showing the chapter name, its goal titles
 * joined by commas and a 1-based row number. getView uses the view-holder pattern: when a row view
 * is created, the layout is inflated and its TextViews are looked up once and stored in the view's
 * tag. When a row view is reused, those TextViews are read back from the tag. setChapters swaps
 * the backing list and asks the list to redraw, and getItem, getCount and getView all read that
 * same list.
 */
package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gdclive.courses.R;
import com.galridex.reader.entities.AssessmentChaptersEntity;
import com.galridex.reader.entities.AssessmentGoalsEntity;

import java.util.ArrayList;

public class ChapterListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference and read by getCount, getItem and getView; setChapters replaces it as a
     * whole.
     */
    private ArrayList<AssessmentChaptersEntity> chapters;

    public ChapterListAdapter(Context context, ArrayList<AssessmentChaptersEntity> chapters) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.chapters = chapters;
    }

    /**
     * Caches the three TextViews of one row so a reused row skips findViewById.
     */
    static class ChapterViewHolder {
        TextView chapterTitleView, countView;
        TextView goalsView;
    }

    @Override
    public AssessmentChaptersEntity getItem(int position) {
        return chapters.get(position);
    }

    public void setChapters(ArrayList<AssessmentChaptersEntity> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change meaning when setChapters replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChapterViewHolder holder;

        // A null convertView means no row is free for reuse, so one is inflated and its holder
        // attached as the tag; otherwise the tag stored here is read back.
        if (convertView == null) {
            holder = new ChapterViewHolder();
            convertView = inflater.inflate(R.layout.assessment_chapters_listview_item, null);

            holder.chapterTitleView = (TextView) convertView.findViewById(R.id.assessment_chapter_title);
            holder.goalsView = (TextView) convertView.findViewById(R.id.assessment_goals_titles);
            holder.countView = (TextView) convertView.findViewById(R.id.chapter_count);

            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }

        holder.chapterTitleView.setText(chapters.get(position).getChapterName());

        String goalsTitle = "";
        // Each goal gets a comma appended: goals "Algebra" and "Geometry" build
        // "Algebra,Geometry," before the trailing comma is dropped; a chapter with no goals leaves
        // the text empty.
        for (Object goal : chapters.get(position).getGoalList()) {
            // The loop takes elements as Object, so each is cast; an element of another type would
            // throw ClassCastException.
            goalsTitle = goalsTitle + ((AssessmentGoalsEntity) goal).getGoalTitle() + ",";
        }
        // Drop the trailing comma
        if (goalsTitle.length() > 0) {
            goalsTitle = goalsTitle.substring(0, goalsTitle.length() - 1);
        }
        holder.goalsView.setText(goalsTitle);
        // The number is position plus one, so the first row shows 1.
        holder.countView.setText((position + 1) + "");

        return convertView;
    }

}
