/*
 * Concrete binding for the profile form. It maps the inflated tree into an eight-slot array using
 * the static id table and passes the slots to ProfileFormBinding in that constructor's parameter
 * order. There are no bindable variables or observed fields, so the dirty flag only tracks whether
 * a rebind is outstanding. invalidateAll sets it and requests a rebind, executeBindings clears it,
 * and hasPendingBindings reads it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;
import com.google.android.material.textfield.TextInputLayout;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public class ProfileFormBindingImpl extends ProfileFormBinding {

    private static final SparseIntArray viewIds;
    private final LinearLayoutCompat root;
    /**
     * -1 counts as pending until the constructor's invalidateAll sets it to 1.
     */
    private long dirtyFlags = -1L;

    public ProfileFormBindingImpl(DataBindingComponent component, View view) {
        // 8 slots: the root at index 0 plus seven mapped ids at indices 1 to 7.
        this(component, view, ViewDataBinding.mapBindings(component, view, 8, null, viewIds));
    }

    private ProfileFormBindingImpl(DataBindingComponent component, View view, Object[] objects) {
        // Slots are picked per parameter, not in index order: 3 is ccp, 2 edt_email, 1 edt_name, 4
        // edt_phone_number, 5 ll_state, 7 state_actv and 6 textInputLayout. For example,
        // emailInput receives objects[2] because edt_email is mapped to 2 below.
        super(component, view, 0, (CountryCodePicker) objects[3], (AppCompatEditText) objects[2], (AppCompatEditText) objects[1], (AppCompatEditText) objects[4], (LinearLayoutCompat) objects[5], (AppCompatAutoCompleteTextView) objects[7], (TextInputLayout) objects[6]);
        this.root = (LinearLayoutCompat) objects[0];
        this.root.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is written to views; clearing the flag is the whole binding pass.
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
            // Any nonzero value means pending; 1 is the only bit used.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        // View ids mapped to their index in the bound views array
        SparseIntArray sparseIntArray = new SparseIntArray();
        // The static initializer fills this table before any constructor can pass it to
        // mapBindings.
        viewIds = sparseIntArray;
        sparseIntArray.put(R.id.edt_name, 1);
        sparseIntArray.put(R.id.edt_email, 2);
        sparseIntArray.put(R.id.ccp, 3);
        sparseIntArray.put(R.id.edt_phone_number, 4);
        sparseIntArray.put(R.id.ll_state, 5);
        sparseIntArray.put(R.id.textInputLayout, 6);
        sparseIntArray.put(R.id.state_actv, 7);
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
