/*
 * Connects a 22-view dialog layout to the typed view fields declared by MembershipDialogBinding.
 * The public constructor has ViewDataBinding.mapBindings fill an array slot for each view, using
 * VIEW_ID_INDEX to place views by id, and the private one casts every slot to its widget type for
 * the superclass, tags the root and schedules a first bind. With no variables and no observable
 * fields, binding passes only clear dirtyFlags and never write to views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;

public class MembershipPlanBinding extends MembershipDialogBinding {

    // Maps view ids to their index in the bindings array.
    private static final SparseIntArray VIEW_ID_INDEX;
    static {
        // Slots 1 through 21 are keyed by view id; slot 0 has no entry here, and the array size of
        // 22 passed to mapBindings must cover the highest index, 21.
        VIEW_ID_INDEX = new SparseIntArray();
        VIEW_ID_INDEX.put(R.id.loading_layout, 1);
        VIEW_ID_INDEX.put(R.id.design_layout, 2);
        VIEW_ID_INDEX.put(R.id.card_close, 3);
        VIEW_ID_INDEX.put(R.id.iv_cover, 4);
        VIEW_ID_INDEX.put(R.id.txt_title, 5);
        VIEW_ID_INDEX.put(R.id.rv_checklist, 6);
        VIEW_ID_INDEX.put(R.id.txt_choose_a_membership_plan, 7);
        VIEW_ID_INDEX.put(R.id.card_annually, 8);
        VIEW_ID_INDEX.put(R.id.txt_annually_title, 9);
        VIEW_ID_INDEX.put(R.id.txt_annually_discount, 10);
        VIEW_ID_INDEX.put(R.id.txt_annually_discounted_price, 11);
        VIEW_ID_INDEX.put(R.id.txt_annually_price, 12);
        VIEW_ID_INDEX.put(R.id.txt_annually_recur_time, 13);
        VIEW_ID_INDEX.put(R.id.txt_annually_duration, 14);
        VIEW_ID_INDEX.put(R.id.card_monthly, 15);
        VIEW_ID_INDEX.put(R.id.txt_monthly_title, 16);
        VIEW_ID_INDEX.put(R.id.txt_monthly_discount, 17);
        VIEW_ID_INDEX.put(R.id.txt_monthly_discounted_price, 18);
        VIEW_ID_INDEX.put(R.id.txt_monthly_price, 19);
        VIEW_ID_INDEX.put(R.id.txt_monthly_recur_time, 20);
        VIEW_ID_INDEX.put(R.id.txt_monthly_duration, 21);
    }

    /**
     * Starts at -1, which is nonzero, so hasPendingBindings() reports pending work even before invalidateAll runs.
     */
    private long dirtyFlags = -1L;

    public MembershipPlanBinding(DataBindingComponent bindingComponent,
            View root) {
        // The 22 is the slot count, and null means no included layouts are mapped.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, null, VIEW_ID_INDEX));
    }
    private MembershipPlanBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is localFieldCount, matching onFieldChange ignoring every field; each cast must
        // match the widget type in the layout, so a mismatch throws ClassCastException during
        // construction.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[8]
            , (com.google.android.material.card.MaterialCardView) bindings[3]
            , (com.google.android.material.card.MaterialCardView) bindings[15]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        // Clears the tag on the root layout (contentLayout) before setRootTag attaches this binding to root.
        this.contentLayout.setTag(null);
        // setRootTag stores this binding on root, so data-binding lookups on that view return it.
        setRootTag(root);
        // Queues the first executeBindings pass; until it runs, hasPendingBindings() returns true.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Reads and writes of dirtyFlags all lock on this, so executeBindings(), hasPendingBindings() and invalidateAll see each
        // other's writes.
        synchronized(this) {
            // Nothing is written to views because no dirty bit maps to any expression; zeroing the
            // flags is the whole pass.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, so both the initial -1 and the 0x1 set by invalidateAll
            // report pending work.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Replaces the flags with bit 0 rather than OR-ing it in. requestRebind() is called only after the
            // lock is released.
            dirtyFlags = 0x1L;
        }
        // Asks the library to schedule a rebind, which ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every variableId, telling the caller this layout declares no such
        // variable; the value is not stored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With localFieldCount 0 there are no observed fields, so every change report is declined
        // and no rebind is requested.
        return false;
    }
}
