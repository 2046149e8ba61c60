/*
 * Data binding for the promo code layout: a SparseIntArray assigns each of ten child ids a slot,
 * and mapBindings fills an 11-slot array from the root view. The private constructor casts the
 * slots and passes them to PromoCodesBaseBinding. The binding declares no variables and observes
 * no fields, so its work is limited to a dirty flag guarded by the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;

public class PromoCodesBinding extends PromoCodesBaseBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots follow the order listed here, 1 to 10, while the superclass takes views in
        // field-name order, and the constructor bridges the two. For example, ibClearCode is the
        // third superclass argument but comes from slot 4.
        PromoCodesBinding.sViewsWithIds.put(R.id.card_code, 1);
        PromoCodesBinding.sViewsWithIds.put(R.id.edt_promo_code, 2);
        PromoCodesBinding.sViewsWithIds.put(R.id.txt_apply, 3);
        PromoCodesBinding.sViewsWithIds.put(R.id.ib_clear_code, 4);
        PromoCodesBinding.sViewsWithIds.put(R.id.txt_invalid_promo_code, 5);
        PromoCodesBinding.sViewsWithIds.put(R.id.ll_promo_codes, 6);
        PromoCodesBinding.sViewsWithIds.put(R.id.txt_available_offers, 7);
        PromoCodesBinding.sViewsWithIds.put(R.id.rv_promo_codes, 8);
        PromoCodesBinding.sViewsWithIds.put(R.id.ll_no_promo_codes, 9);
        PromoCodesBinding.sViewsWithIds.put(R.id.txt_oops_no_promo_codes, 10);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayoutCompat rootLayout;

    private PromoCodesBinding(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // Each cast must match the id registered for its slot. Slot 9 is R.id.ll_no_promo_codes
        // and goes to llNoPromoCodes, while slot 6 is R.id.ll_promo_codes and goes to
        // llPromoCodes. Swapping those two would still compile, because both are
        // LinearLayoutCompat.
        super(bindingComponent, root, 0
                , (com.google.android.material.card.MaterialCardView) bindings[1]
                , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
                , (androidx.appcompat.widget.AppCompatImageButton) bindings[4]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[9]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
                , (androidx.recyclerview.widget.RecyclerView) bindings[8]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
        );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public PromoCodesBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the ten mapped ids plus the root in slot 0. The highest index used, 10, must stay
        // below this size.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, PromoCodesBinding.sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound to any view, so executing bindings amounts to clearing the flags
            // under the lock.
            this.mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Only bit 0 is set here, while the initial value has all 64 bits set. hasPendingBindings() treats both the
     * same because it only checks for non-zero.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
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
