/*
 * Abstract data-binding base for a profile form with name, email and phone inputs and a country
 * code picker. It also has a state picker made of a container, a text input layout and an
 * auto-complete field. The subclass supplies each view through the constructor, and the fields are
 * final and public for direct access.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public abstract class ProfileFormBinding extends ViewDataBinding {

    public final CountryCodePicker countryCodePicker;
    public final LinearLayoutCompat stateContainer;
    public final AppCompatEditText nameInput;
    public final AppCompatEditText emailInput;
    public final AppCompatEditText phoneInput;
    public final AppCompatAutoCompleteTextView stateAutoComplete;
    public final TextInputLayout stateLayout;

    /**
     * Parameter order is not the field order: emailInput precedes nameInput, and all three inputs
     * share one type, so a transposed argument still compiles.
     */
    protected ProfileFormBinding(Object component, View view, int version, CountryCodePicker countryCodePicker, AppCompatEditText emailInput, AppCompatEditText nameInput, AppCompatEditText phoneInput, LinearLayoutCompat stateContainer, AppCompatAutoCompleteTextView stateAutoComplete, TextInputLayout stateLayout) {
        super(component, view, version);
        this.countryCodePicker = countryCodePicker;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.stateContainer = stateContainer;
        this.stateAutoComplete = stateAutoComplete;
        this.stateLayout = stateLayout;
    }
}
