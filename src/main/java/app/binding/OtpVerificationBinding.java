/*
 * Abstract data-binding base for a form that combines text inputs, a country code picker, an OTP
 * entry view, a card and several texts. It also holds a nested ProgressBarBinding for a progress
 * overlay. A subclass resolves every view and passes them to the single constructor, which stores
 * each in a public final field. Nothing here reads or changes them afterwards.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mukesh.OtpView;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public abstract class OtpVerificationBinding extends ViewDataBinding {

    public final MaterialButton submitButton;
    public final CountryCodePicker countryCodePicker;
    public final TextInputEditText nameInput;
    public final TextInputEditText emailInput;
    public final TextInputEditText passwordInput;
    public final AppCompatEditText referralInput;
    public final AppCompatImageButton backButton;
    public final TextInputLayout nameLayout;
    public final TextInputLayout emailLayout;
    public final TextInputLayout passwordLayout;
    public final LinearLayoutCompat mainLayout;
    public final MaterialCardView cardView;
    public final OtpView otpView;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView skipText;
    /**
     * Unlike the other fields, this holds a binding object, not a view; reach the overlay through
     * its progressBar field or getRoot.
     */
    public final ProgressBarBinding progressLayout;

    /**
     * Parameter order differs from field order: progressLayout comes before titleText,
     * subtitleText and skipText, so a subclass must follow this signature. Several parameters
     * share a type, such as the three TextInputEditText inputs and three TextInputLayouts, so
     * swapped arguments still compile.
     */
    protected OtpVerificationBinding(Object component, View view, int version, MaterialButton submitButton, CountryCodePicker countryCodePicker, TextInputEditText nameInput, TextInputEditText emailInput, TextInputEditText passwordInput, AppCompatEditText referralInput, AppCompatImageButton backButton,
                                     TextInputLayout nameLayout, TextInputLayout emailLayout, TextInputLayout passwordLayout, LinearLayoutCompat mainLayout, MaterialCardView cardView, OtpView otpView, ProgressBarBinding progressLayout, AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView skipText) {
        super(component, view, version);
        this.submitButton = submitButton;
        this.countryCodePicker = countryCodePicker;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.referralInput = referralInput;
        this.backButton = backButton;
        this.nameLayout = nameLayout;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
        this.mainLayout = mainLayout;
        this.cardView = cardView;
        this.otpView = otpView;
        this.progressLayout = progressLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.skipText = skipText;
    }
}
