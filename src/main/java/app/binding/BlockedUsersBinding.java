/*
 * Data-binding implementation that maps five slots of the blocked-users layout and passes the list
 * and message views to BlockedUsersBaseBinding. Slots 3 and 4 are keyed through VIEW_IDS. Slot 0
 * is the root, and slots 1 and 2 are not in that map. Slot 2 is checked for null and, when
 * present, wrapped as a nested ToolbarBinding. No variables or observed fields are handled, so
 * dirtyFlags only tracks whether a rebind is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gdclive.courses.R;

public class BlockedUsersBinding extends BlockedUsersBaseBinding {
    private static final SparseIntArray VIEW_IDS;

    // View ids mapped to their index in the bindings array
    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.rv_blocked_users, 3);
        VIEW_IDS.put(R.id.no_data_message, 4);
    }

    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final LinearLayoutCompat container;

    @Nullable
    private final ToolbarBinding emptyState;

    /**
     * -1 sets every bit, so hasPendingBindings() returns true until executeBindings() clears the flags to 0.
     */
    private long dirtyFlags = -1;

    public BlockedUsersBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, null, VIEW_IDS));
    }

    private BlockedUsersBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (TextView) bindings[4], (RecyclerView) bindings[3]);

        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        container = (LinearLayoutCompat) bindings[1];
        // Tags on the root and container are cleared after mapping; setRootTag then attaches this
        // binding to the root view.
        container.setTag(null);

        // A null slot yields a null emptyState instead of calling ToolbarBinding.bind, which is
        // why the field is @Nullable.
        emptyState = bindings[2] == null ? null : ToolbarBinding.bind((View) bindings[2]);

        setRootTag(view);
        // Sets the flags to 1 and requests a rebind, so the new binding reports pending work until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // dirtyFlags is read under the same lock that executeBindings and invalidateAll write
        // under, so a change on one thread is seen by a check on another.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
