package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.gdclive.courses.R;

/**
 * Data binding for a title-plus-radio-group layout with a LinearLayoutCompat root.
 */
public class RadioTitleBinding extends RadioGroupBindingBase {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        // These slot numbers are the indexes the private constructor reads: 1 becomes radioTitle
        // and 2 becomes radioGroup. Changing one side without the other swaps the casts. Slot 0 is
        // read as the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.ViewIds.txt_title_radio, 1);
        sViewsWithIds.put(R.ViewIds.radio_group, 2);
    }

    // views
    @NonNull
    private final LinearLayoutCompat mboundView0;

    /**
     * -1 sets every bit, so l() reports pending bindings from construction until g() runs.
     */
    private long dirtyFlags = -1;

    public RadioTitleBinding(androidx.databinding.e_2 bindingComponent, @NonNull View root) {
        // The count 3 matches the slots 0 to 2 that the private constructor reads.
        this(bindingComponent, root,
                ViewDataBinding.p(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private RadioTitleBinding(androidx.databinding.e_2 bindingComponent, @NonNull View root, Object[] bindings) {
        // Zero, because this class declares no observable fields.
        super(bindingComponent, root, 0
                , (RadioGroup) bindings[2]
                , (AppCompatTextView) bindings[1]
                );
        this.mboundView0 = (LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);

        t(root);
        // This runs after every field is assigned, leaving the binding pending right after
        // construction.
        markDirty();
    }

    /**
     * Clears the dirty flags.
     **/
    @Override
    protected void g() {
        synchronized (this) {
            dirtyFlags = 0;
            // All the dirty flags are clear
            // 0x0 There is NO data to clear
        }
    }

    /**
     * hasPendingBindings
     **/
    @Override
    public boolean l() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                // The Binding object has pending methods to be executed
                return true;
            } else {
                return false;
            }
        }

    }

    public void markDirty() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        s();
    }

}
