package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;

/**
 * Builds a binding for a layout with a button and two text views. mapBindings fills a four-slot
 * array, using sIdMap to place the three id'd views, and their slots go to PromoBindingBase.
 * Nothing is bound to variables, so construction only marks the binding dirty and requests a
 * rebind, and executeBindings clears the flag.
 */
public class PromoBindingImpl extends PromoBindingBase {

    // Maps view ids to their index in the bindings array
    private static final SparseIntArray sIdMap = new SparseIntArray();
    static {
        // Slot numbers are not in field order: txt_cha_ching goes to slot 1 and becomes priceText,
        // txt_discount goes to slot 2 as descriptionText, and btn_continue goes to slot 3 as
        // button.
        sIdMap.put(R.id.txt_cha_ching, 1);
        sIdMap.put(R.id.txt_discount, 2);
        sIdMap.put(R.id.btn_continue, 3);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Starts non-zero, so hasPendingBindings() reports dirty until executeBindings() clears it.
     */
    private long mDirtyFlags = -1L;

    public PromoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the array size: slot 0 for mboundView0 plus the three mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sIdMap));
    }
    private PromoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields, which is why onFieldChange never has anything to handle.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The tag is cleared once mboundView0 holds the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag under the lock, then calls requestRebind() outside it.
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
            // No expressions are evaluated. The pass only resets the flag, so hasPendingBindings()
            // turns false until the next invalidateAll().
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false: this binding declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
