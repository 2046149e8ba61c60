/*
 * Abstract data binding base that holds three non-null view references: a CountryCodePicker, a
 * phone-number edit text and a title text view, each set once by the constructor. Subclasses
 * locate the views and pass them in. The component, root and local-field-count arguments go
 * unchanged to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public abstract class PhoneInputBaseBinding extends ViewDataBinding {
  @NonNull
  public final CountryCodePicker ccp;

  @NonNull
  public final AppCompatEditText edtPhoneNumber;

  @NonNull
  public final AppCompatTextView txtTitlePhone;

  protected PhoneInputBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CountryCodePicker ccp, AppCompatEditText edtPhoneNumber, AppCompatTextView txtTitlePhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ccp = ccp;
    this.edtPhoneNumber = edtPhoneNumber;
    this.txtTitlePhone = txtTitlePhone;
  }
}
