/*
 * Shows a course table of contents as an expandable list, where parent rows are sections and child
 * rows are their entries, each with a title and an icon from its item. Expansion is toggled only
 * by a parent row's title container or its arrow, never by a tap on the whole row. Each toggle
 * starts an arrow rotation and then collapses or expands the section. Binding a parent resets its
 * arrow to match its current expanded state, because holders are recycled between sections. Both
 * row types use the same layout ids and are told apart by which views are visible.
 */
package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.gdclive.courses.R;
import com.galridex.reader.entities.CourseTocItem;
import com.galridex.reader.entities.CourseTocParent;

import java.util.List;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

public class CourseTocAdapter2 extends ExpandableRecyclerAdapter<CourseTocParent, CourseTocItem, CourseTocAdapter2.ParentViewHolder, CourseTocAdapter2.ChildViewHolder> {

    private LayoutInflater inflater;
    /**
     * Used to look up resource colours when binding rows.
     */
    private Context context;

    /**
     * Turns the arrow from 180 to 360 degrees around its centre over 300 ms, and fillAfter keeps
     * the final angle after the animation ends. It runs when a parent collapses.
     */
    private void rotateArrowOpen(ImageView arrow) {
        RotateAnimation rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        // setAnimation attaches the animation to run when the view is next drawn, rather than
        // starting it at once.
        arrow.setAnimation(rotate);
    }

    /**
     * Turns the arrow back from 360 to 180 degrees over 300 ms, run when a parent expands.
     * fillAfter keeps the final angle.
     */
    private void rotateArrowClose(ImageView arrow) {
        RotateAnimation rotate = new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }

    /**
     * The same turn as the expand animation but over 10 ms, so a rebound expanded row shows the
     * turned arrow with no visible motion.
     */
    private void rotateArrowInstant(ImageView arrow) {
        RotateAnimation rotate = new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(10);
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }

    public CourseTocAdapter2(Context context, List<CourseTocParent> courseTocParentList) {
        super(courseTocParentList);
        this.inflater = LayoutInflater.from(context);
        this.context  = context;
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.course_toc_item_child, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.course_toc_item_parent, parent, false);
        return new ParentViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childExerciseViewHolder, int parentPosition, int childPosition, CourseTocItem item) {
        childExerciseViewHolder.bind(item);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder parentViewHolder, int flatPosition, CourseTocParent parent) {
        parentViewHolder.bind(parent);
    }

    public class ChildViewHolder extends com.bignerdranch.expandablerecyclerview.ChildViewHolder {
        private TextView titleText;
        private ImageView iconView;
        private AppCompatImageView arrowView;
        private View alternateView;
        private FrameLayout downloadContainer;

        private ChildViewHolder(View itemView) {
            super(itemView);
            titleText  = itemView.findViewById(R.id.course_toc_title);
            iconView =  itemView.findViewById(R.id.course_toc_icon);
            arrowView = itemView.findViewById(R.id.image_view);
            alternateView = itemView.findViewById(R.id.alternate_view);
            downloadContainer = itemView.findViewById(R.id.download_icon_container);
        }

        public void bind(CourseTocItem item) {
            // Child rows hide the arrow and show alternateView, the opposite of parent rows.
            arrowView.setVisibility(View.GONE);
            alternateView.setVisibility(View.VISIBLE);
            titleText.setText(item.getTitle());
            // Child rows use the normal text colour and parent rows the primary colour, so the two
            // kinds of row look different.
            titleText.setTextColor(context.getResources().getColor(R.color.text_color_normal));
            downloadContainer.setVisibility(View.GONE);
            iconView.setImageResource(item.getResourceId());
        }
    }
    public class ParentViewHolder extends com.bignerdranch.expandablerecyclerview.ParentViewHolder{

        private TextView titleText;
        private ImageView iconView;
        private LinearLayout titleContainer;
        private LinearLayout expandField;
        private AppCompatImageView arrowView;
        private View alternateView;
        private FrameLayout downloadContainer;

        private void onTitleClick(CourseTocParent parent, View v) {
            // A section with no children has nothing to expand, so a tap on its title does
            // nothing.
            if (parent.getChildList().size()  == 0) return;
            // The arrow animation and the invalidate run before the state change, so the turn
            // starts together with the collapse or expand.
            if (isExpanded()) {
                rotateArrowOpen(arrowView);
                expandField.invalidate();
                collapseView();
            } else {
                rotateArrowClose(arrowView);
                expandField.invalidate();
                expandView();
            }
        }

        /**
         * There is no empty-children check here, because bind hides the arrow for such sections
         * and leaves nothing to tap.
         */
        private void onArrowClick(View v) {
            if (isExpanded()) {
                rotateArrowOpen(arrowView);
                expandField.invalidate();
                collapseView();
            } else {
                rotateArrowClose(arrowView);
                expandField.invalidate();
                expandView();
            }
        }

        private ParentViewHolder(View itemView) {
            super(itemView);
            titleText  = itemView.findViewById(R.id.course_toc_title);
            iconView =  itemView.findViewById(R.id.course_toc_icon);
            arrowView = itemView.findViewById(R.id.image_view);
            expandField = itemView.findViewById(R.id.expand_field);
            alternateView = itemView.findViewById(R.id.alternate_view);
            downloadContainer = itemView.findViewById(R.id.download_icon_container);
            titleContainer = itemView.findViewById(R.id.title_container);
            // Set once when the holder is created. The handler reads isExpanded at tap time, so it
            // needs no data from each bind.
            arrowView.setOnClickListener((v) -> onArrowClick(v));
        }

        public void bind(CourseTocParent parent) {

            CourseTocItem item = parent.getItem();
            // A section with no children gets no arrow.
            if (parent.getChildList().size()  == 0) {
                arrowView.setVisibility(View.GONE);
            } else {
                // A recycled holder may still carry an old animation. So an expanded row gets the
                // turned arrow again, and a collapsed row has its animation cleared and shows the
                // arrow unturned.
                if (isExpanded()) {
                    rotateArrowInstant(arrowView);
                } else {
                    arrowView.clearAnimation();
                }
                arrowView.setVisibility(View.VISIBLE);

            }
            alternateView.setVisibility(View.GONE);
            titleText.setText(item.getTitle());
            titleText.setTextColor(context.getResources().getColor(R.color.textColorPrimary));

            downloadContainer.setVisibility(View.GONE);
            iconView.setImageResource(item.getResourceId());
            // Reset on every bind so the lambda refers to the section now shown, whose child count
            // the tap handler checks.
            titleContainer.setOnClickListener((v) -> onTitleClick(parent, v));
        }

        /**
         * Returning false stops the library from toggling on a tap anywhere in the row, so the
         * title container and the arrow are the only toggles.
         */
        @Override
        public boolean shouldItemViewClickToggleExpansion() {
            return false;
        }
    }
}
