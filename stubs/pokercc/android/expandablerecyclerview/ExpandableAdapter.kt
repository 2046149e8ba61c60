// Stand-in for pokercc ExpandableRecyclerView (pokercc.android.expandablerecyclerview): not served by Maven Central; only the members the app calls.
package pokercc.android.expandablerecyclerview

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over groups and their children: each group row is followed by its
 * children while it is expanded. Tapping a group row toggles it.
 */
abstract class ExpandableAdapter<VH : ExpandableAdapter.ViewHolder> : RecyclerView.Adapter<VH>() {

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private val expanded = HashSet<Int>()

    abstract fun getGroupCount(): Int

    abstract fun getChildCount(groupPosition: Int): Int

    protected abstract fun onCreateGroupViewHolder(viewGroup: ViewGroup, viewType: Int): VH

    protected abstract fun onCreateChildViewHolder(viewGroup: ViewGroup, viewType: Int): VH

    protected abstract fun onBindGroupViewHolder(holder: VH, groupPosition: Int, expand: Boolean, payloads: List<Any>)

    protected abstract fun onBindChildViewHolder(holder: VH, groupPosition: Int, childPosition: Int, payloads: List<Any>)

    protected abstract fun onGroupViewHolderExpandChange(holder: VH, groupPosition: Int, animDuration: Long, expand: Boolean)

    fun isExpand(groupPosition: Int): Boolean = groupPosition in expanded

    fun expandGroup(groupPosition: Int, anim: Boolean) = setExpanded(groupPosition, true, anim)

    fun collapseGroup(groupPosition: Int, anim: Boolean) = setExpanded(groupPosition, false, anim)

    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    private fun setExpanded(groupPosition: Int, expand: Boolean, anim: Boolean) {
        if (isExpand(groupPosition) == expand) return
        if (expand) expanded.add(groupPosition) else expanded.remove(groupPosition)
        val groupAdapterPosition = adapterPositionOfGroup(groupPosition)
        @Suppress("UNCHECKED_CAST")
        val holder = recyclerView?.findViewHolderForAdapterPosition(groupAdapterPosition) as VH?
        if (holder != null) {
            onGroupViewHolderExpandChange(holder, groupPosition, if (anim) ANIM_DURATION else 0L, expand)
        }
        val count = getChildCount(groupPosition)
        if (expand) notifyItemRangeInserted(groupAdapterPosition + 1, count) else notifyItemRangeRemoved(groupAdapterPosition + 1, count)
    }

    private fun adapterPositionOfGroup(groupPosition: Int): Int {
        var position = 0
        for (g in 0 until groupPosition) {
            position += 1 + if (isExpand(g)) getChildCount(g) else 0
        }
        return position
    }

    /** (group, child) of an adapter position; child -1 for the group row itself. */
    private fun locate(position: Int): Pair<Int, Int> {
        var remaining = position
        for (g in 0 until getGroupCount()) {
            if (remaining == 0) return g to -1
            remaining--
            val children = if (isExpand(g)) getChildCount(g) else 0
            if (remaining < children) return g to remaining
            remaining -= children
        }
        throw IndexOutOfBoundsException("position $position")
    }

    override fun getItemCount(): Int {
        var count = 0
        for (g in 0 until getGroupCount()) {
            count += 1 + if (isExpand(g)) getChildCount(g) else 0
        }
        return count
    }

    override fun getItemViewType(position: Int): Int = if (locate(position).second < 0) TYPE_GROUP else TYPE_CHILD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        if (viewType == TYPE_GROUP) onCreateGroupViewHolder(parent, viewType) else onCreateChildViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = onBindViewHolder(holder, position, emptyList())

    override fun onBindViewHolder(holder: VH, position: Int, payloads: List<Any>) {
        val (group, child) = locate(position)
        if (child < 0) {
            onBindGroupViewHolder(holder, group, isExpand(group), payloads)
            holder.itemView.setOnClickListener {
                val g = locate(holder.bindingAdapterPosition).first
                if (isExpand(g)) collapseGroup(g, true) else expandGroup(g, true)
            }
        } else {
            onBindChildViewHolder(holder, group, child, payloads)
        }
    }

    private companion object {
        const val TYPE_GROUP = 1
        const val TYPE_CHILD = 2
        const val ANIM_DURATION = 300L
    }
}
