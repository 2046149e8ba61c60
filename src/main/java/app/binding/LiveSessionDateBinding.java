/*
 * Data-binding class for a two-text date layout that maps the root and two text ids into a
 * three-slot array and hands both texts to the DualTextBinding base. It declares no variables and
 * observes no fields, so a rebind only clears the dirty flag. The constructor marks the binding
 * dirty and requests one rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.gdclive.courses.R;

public class LiveSessionDateBinding extends DualTextBinding {

    /**
     * Maps each child view id to its slot in the array that mapBindings fills. Slot 0 holds the
     * root, so the ids take slots 1 and 2 and the array size is 3.
     */
    private static final SparseIntArray VIEW_IDS;

    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.txt_title_date, 1);
        VIEW_IDS.put(R.id.txt_date, 2);
    }

    private final LinearLayoutCompat rootLayout;
    /**
     * Starts at -1 with all bits set. invalidateAll sets it to 1, executeBindings resets it to 0,
     * and hasPendingBindings is true while it is nonzero.
     */
    private long mDirtyFlags = -1;

    public LiveSessionDateBinding(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 3, null, VIEW_IDS));
    }

    private LiveSessionDateBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0, (AppCompatTextView) bindings[2],
                (AppCompatTextView) bindings[1]);
        this.rootLayout = (LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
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
