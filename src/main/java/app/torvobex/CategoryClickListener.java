/*
 * Click handler for a course view holder. It stores six values given at construction and, on each
 * click, passes them with the tapped view to the static
 * TorvoBexAdapter2.CourseViewHolder.openCourseList.
 */
package app.torvobex;

import android.view.View;

import com.galridex.reader.entities.StoreHomeEntity;
import com.galridex.reader.models.TorvoBexMain;

public final class CategoryClickListener implements View.OnClickListener {
    public final TorvoBexMain torvoBexMain;
    public final TorvoBexAdapter2.CourseViewHolder viewHolder;
    public final String text;
    public final boolean flag;
    public final int position;
    public final StoreHomeEntity storeHomeEntity;

    /**
     * Every field is final and set once, so a listener keeps the values it was built with. A
     * holder showing new data needs a new listener.
     */
    public CategoryClickListener(TorvoBexMain torvoBexMain, TorvoBexAdapter2.CourseViewHolder courseViewHolder, String text, boolean flag, int position, StoreHomeEntity storeHomeEntity) {
        this.torvoBexMain = torvoBexMain;
        this.viewHolder = courseViewHolder;
        this.text = text;
        this.flag = flag;
        this.position = position;
        this.storeHomeEntity = storeHomeEntity;
    }

    @Override
    public final void onClick(View view) {
        TorvoBexAdapter2.CourseViewHolder.openCourseList(this.torvoBexMain, this.viewHolder, this.text, this.flag, this.position, this.storeHomeEntity, view);
    }
}
