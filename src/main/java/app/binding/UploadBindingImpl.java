package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;

public class UploadBindingImpl extends UploadBindingBase {

    // Maps view ids to their index in the bindings array
    private static final SparseIntArray sIdMap = new SparseIntArray();
    static {
        // Index 0 belongs to the root, so child ids start at 1. The root plus these three gives
        // the array size of 4 passed to mapBindings.
        sIdMap.put(R.id.txt_title_upload, 1);
        sIdMap.put(R.id.frame_upload, 2);
        sIdMap.put(R.id.iv_image, 3);
    }
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    /**
     * Any non-zero value counts as dirty in hasPendingBindings(). Only executeBindings() sets it back to zero.
     */
    private long mDirtyFlags = -1L;

    public UploadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sIdMap));
    }
    private UploadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the sIdMap indices: 2 is the card, 3 the icon and 1 the title. Changing an
        // index in the map means changing it here too.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The flag is written under the lock so that hasPendingBindings() and executeBindings() on another thread see a consistent
     * value. requestRebind() is called only after the lock is released.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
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
