/*
 * Data-binding class for the sign-up screen. It maps a RelativeLayout root and seventeen child ids
 * into an eighteen-slot array, then passes the children, cast to their widget types, to the
 * OtpVerificationBinding base. The progress view is wrapped in a ProgressBarBinding when present.
 * The class has no variables or observed fields, so binding only tracks a dirty flag that the
 * constructor sets and executeBindings clears.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.gdclive.courses.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mukesh.OtpView;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public class SignUpBinding extends OtpVerificationBinding {

    /**
     * Slot numbers start at 1 because mapBindings reserves slot 0 for the root. The highest value
     * is 17, which is why the array size passed in is 18.
     */
    private static final SparseIntArray VIEW_IDS;

    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.rl_progress, 1);
        VIEW_IDS.put(R.id.ib_back, 2);
        VIEW_IDS.put(R.id.txt_title, 3);
        VIEW_IDS.put(R.id.input_layout_name, 4);
        VIEW_IDS.put(R.id.edt_name, 5);
        VIEW_IDS.put(R.id.input_layout_email, 6);
        VIEW_IDS.put(R.id.edt_email, 7);
        VIEW_IDS.put(R.id.input_layout_password, 8);
        VIEW_IDS.put(R.id.edt_password, 9);
        VIEW_IDS.put(R.id.ll_phone_number, 10);
        VIEW_IDS.put(R.id.ccp, 11);
        VIEW_IDS.put(R.id.edt_phone_number, 12);
        VIEW_IDS.put(R.id.otp_view, 13);
        VIEW_IDS.put(R.id.txt_sub_title, 14);
        VIEW_IDS.put(R.id.ll_bottom, 15);
        VIEW_IDS.put(R.id.btn_submit, 16);
        VIEW_IDS.put(R.id.txt_skip, 17);
    }

    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1;

    public SignUpBinding(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 18, null, VIEW_IDS));
    }

    private SignUpBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Arguments are taken from slots by number rather than in slot order: the submit button
        // from slot 16 comes first and the title text from slot 3 comes last. Any change to
        // VIEW_IDS must keep these indexes aligned. Slot 1 becomes a ProgressBarBinding only when
        // rl_progress was found, otherwise null.
        super(component, root, 0, (MaterialButton) bindings[16],
                (CountryCodePicker) bindings[11], (TextInputEditText) bindings[7],
                (TextInputEditText) bindings[5], (TextInputEditText) bindings[9],
                (AppCompatEditText) bindings[12], (AppCompatImageButton) bindings[2],
                (TextInputLayout) bindings[6], (TextInputLayout) bindings[4],
                (TextInputLayout) bindings[8], (LinearLayoutCompat) bindings[15],
                (MaterialCardView) bindings[10], (OtpView) bindings[13],
                null != bindings[1]
                        ? ProgressBarBinding.bind((View) bindings[1])
                        : null,
                (AppCompatTextView) bindings[17], (AppCompatTextView) bindings[14],
                (AppCompatTextView) bindings[3]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's tag is cleared before setRootTag associates this binding with the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings instead of running it immediately.
        // hasPendingBindings therefore reports true until that pass clears the flag.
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
        // Returns false for every id because the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
