/*
 * Binds a layout whose root is a LinearLayoutCompat holding an image and two text views, and
 * passes those views to IconTextBaseBinding. The constructor maps the inflated tree into a
 * four-slot array: the root is at index 0 and the ids in the static table are at indices 1 to 3. A
 * single dirty flag drives the rebind cycle. invalidateAll sets it and asks for a rebind,
 * executeBindings clears it without touching any view, and hasPendingBindings reports whether it
 * is still set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;

public class BlockedUserBindingImpl extends IconTextBaseBinding {

    private static final SparseIntArray sViewsWithIds;
    private final LinearLayoutCompat root;
    /**
     * Starts at -1, so the binding counts as pending from creation; invalidateAll then sets it to
     * 1.
     */
    private long dirtyFlags = -1L;

    public BlockedUserBindingImpl(DataBindingComponent component, View view) {
        // 4 is the slot count: index 0 for the root plus the three ids in sViewsWithIds.
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, null, sViewsWithIds));
    }

    private BlockedUserBindingImpl(DataBindingComponent component, View view, Object[] objects) {
        // Slot indices follow the static table: 1 is iv_user, 2 is txt_name and 3 is txt_unblock.
        super(component, view, 0, (AppCompatImageView) objects[1], (AppCompatTextView) objects[2], (AppCompatTextView) objects[3]);
        this.root = (LinearLayoutCompat) objects[0];
        // The root's tag is cleared before setRootTag records this binding on the view.
        this.root.setTag(null);
        setRootTag(view);
        // Marks the binding dirty so the first rebind runs; after executeBindings the flag reads
        // 0.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        // View ids mapped to their index in the bound views array
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.iv_user, 1);
        sparseIntArray.put(R.id.txt_name, 2);
        sparseIntArray.put(R.id.txt_unblock, 3);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
