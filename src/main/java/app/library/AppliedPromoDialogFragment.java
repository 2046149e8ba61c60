/*
 * Shows a centred, cancelable dialog that tells the user how much an applied promo code saved
 * them. Callers build it through Companion.newInstance, which stores the AppliedPromoCode in the
 * arguments under "PROMO_CODE". onCreateDialog prepares the window and onCreateView inflates the
 * data-binding layout into binding. onViewCreated then fills the heading, reads the user session,
 * wires the button to dismiss, and builds the savings message from the stored code. Views looked
 * up by id are cached in viewCache, which is emptied in onDestroyView so no cached view outlives
 * its layout.
 */
package app.library;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;

import com.gdclive.courses.R;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.models.AppliedPromoCode;

import app.binding.PromoBindingBase;
import app.common.StyledTypefaceSpan;
import app.common.UiUtils;
import app.common.UserSession;

import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


import java.util.LinkedHashMap;
import java.util.Map;

public final class AppliedPromoDialogFragment extends DialogFragment {

    /**
     * Holds the factory, so the promo code travels in the arguments bundle, which the framework
     * restores when it recreates the fragment.
     */
    public static final Companion Companion = new Companion(null);
    private UserSession sessionUtility;
    public PromoBindingBase binding;

    /**
     * Maps a view id to the view found for it. It is filled lazily by findViewCached and emptied
     * by clearViewCache.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    private final String logTag = "CodeAppliedDialogFragment";


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final AppliedPromoDialogFragment newInstance(AppliedPromoCode appliedPromoCode) {
            Intrinsics.checkNotNullParameter(appliedPromoCode, "appliedPromoCode");
            AppliedPromoDialogFragment fragment = new AppliedPromoDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("PROMO_CODE", appliedPromoCode);
            fragment.setArguments(args);
            return fragment;
        }

    }


    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Checks viewCache first and only falls back to getView().findViewById on a miss. Null results
     * are not stored, so a missing id is searched again on every call, and before a view exists
     * the result is null.
     */
    public View findViewCached(int id) {
        View root;
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null && (root = getView()) != null && (view = root.findViewById(id)) != null) {
            map.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Returns the binding stored in onCreateView. A call before that throws through
     * throwUninitializedPropertyAccessException, so the trailing return null is never reached.
     */
    public final PromoBindingBase getBinding() {
        PromoBindingBase promoBindingBase = this.binding;
        if (promoBindingBase != null) {
            return promoBindingBase;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    public final void setBinding(PromoBindingBase promoBindingBase) {
        Intrinsics.checkNotNullParameter(promoBindingBase, "<set-?>");
        this.binding = promoBindingBase;
    }

    @Override 
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        Intrinsics.checkNotNullExpressionValue(onCreateDialog, "super.onCreateDialog(savedInstanceState)");
        Window window = onCreateDialog.getWindow();
        Intrinsics.checkNotNull(window);
        // Requesting a window feature only works before content is added, which is why this
        // happens in onCreateDialog.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        Window window2 = onCreateDialog.getWindow();
        Intrinsics.checkNotNull(window2);
        // Full screen width, height of the content.
        window2.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the inflated layout supply its own look instead of
        // the default dialog frame.
        Window window3 = onCreateDialog.getWindow();
        Intrinsics.checkNotNull(window3);
        window3.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both a touch outside the dialog and the back key dismiss it.
        onCreateDialog.setCanceledOnTouchOutside(true);
        onCreateDialog.setCancelable(true);
        Window window4 = onCreateDialog.getWindow();
        // The attributes are read afresh from the window, and centring is skipped if the window or
        // its attributes are null.
        WindowManager.LayoutParams attributes = window4 != null ? window4.getAttributes() : null;
        if (attributes != null) {
            attributes.gravity = Gravity.CENTER;
        }
        return onCreateDialog;
    }

    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        ViewDataBinding inflate = DataBindingUtil.inflate(inflater, R.layout.dialog_code_applied, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(\n            inf…          false\n        )");
        setBinding((PromoBindingBase) inflate);
        return getBinding().getRoot();
    }

    @Override 
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override 
    public void onStart() {
        // Width and background are applied again once the dialog starts, when the window already
        // holds the inflated view, so the full-width layout holds while it is shown.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            Intrinsics.checkNotNull(window);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            Window window2 = dialog.getWindow();
            Intrinsics.checkNotNull(window2);
            window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override 
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // findViewCached relies on getView(), which is set by the time onViewCreated runs, so the
        // heading lookup succeeds here.
        showChaChingText();

        // The session must be stored before showSavingsMessage runs, because that method throws if
        // sessionUtility is still null.
        UserSession session = UserSession.getInstance(requireActivity());
        Intrinsics.checkNotNullExpressionValue(session, "getInstance(requireActivity())");
        sessionUtility = session;

        getBinding().button.setOnClickListener(clicked -> dismissOnClick(this, clicked));

        // If the arguments or the parcelable are missing, the description keeps whatever the
        // layout defines.
        Bundle argument = getArguments();
        if (argument != null) {
            AppliedPromoCode promoCode = argument.getParcelable("PROMO_CODE");
            if (promoCode != null) {
                showSavingsMessage(promoCode);
            }
        }
    }


    private void showChaChingText() {
        ApplicationLevel.getInstance();
        ((AppCompatTextView) this.findViewCached(R.id.txt_cha_ching)).setText(this.getString(R.string.bingo));
    }

    /**
     * Builds "You've saved <symbol><amount> on this course…" and colours and bolds only the
     * amount. For example, with symbol "$" and a discount that formats as "250", the amount is
     * "$250" (length 4), so the spans cover characters 13 to 17.
     */
    private void showSavingsMessage(AppliedPromoCode code) {
        UserSession mSessionUtility = sessionUtility;
        if (mSessionUtility == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSessionUtility");
            mSessionUtility = null;
        }
        String mCurrencySymbol = mSessionUtility.getCurrencySymbol();
        Intrinsics.checkNotNullExpressionValue(mCurrencySymbol, "mCurrencySymbol");
        // An empty session symbol falls back to the currency_symbol string resource.
        if (mCurrencySymbol.length() == 0) {
            mCurrencySymbol = getResources().getString(R.string.currency_symbol);
        }
        String safeCurrencyAmount = mCurrencySymbol + UiUtils.formatDoubleWithoutDecimal(code.getDiscount());
        SpannableString message = new SpannableString("You've saved " + safeCurrencyAmount + " on this course with our best promo code.");
        // 13 is the length of "You've saved ", where the amount starts
        int safeCurrencyLength = safeCurrencyAmount.length() + 13;
        message.setSpan(safeCurrencyAmount, 13, safeCurrencyLength, 0);
        message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.colorPrimary)), 13, safeCurrencyLength, 0);
        
        Typeface boldTypeface = ResourcesCompat.getFont(requireContext(), R.font.inter_bold_700);
        // SPAN_EXCLUSIVE_INCLUSIVE, so text inserted right after the amount would also be bold;
        // the colour spans above use flag 0.
        message.setSpan(new StyledTypefaceSpan("", boldTypeface), 13, safeCurrencyLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getBinding().descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
        getBinding().descriptionText.setText(message, TextView.BufferType.SPANNABLE);
        getBinding().descriptionText.setSelected(true);
    }

    /**
     * The clicked view is ignored; any click on the button just dismisses the dialog.
     */
    private static final void dismissOnClick(AppliedPromoDialogFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.dismiss();
    }
}
