/*
 * Shows a bottom sheet that lists the promo codes from a PromoCodeModel, puts the best code first,
 * and lets the user type a code to apply. newInstance packs the model and the payable amount into
 * the arguments bundle, and onViewCreated reads them back, sets localized labels and hands the
 * list to PromoCodesAdapter. Views are found by id through findCachedView, which fills the views
 * map on first use; onDestroyView empties that map. Apply sends the typed text to the host
 * activity. resetInputState and showErrorState switch the input box between its normal look and
 * its error look.
 */
package app.library

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.binding.PromoCodesBaseBinding
import app.common.UserSession
import adapters.PromoCodesAdapter
import com.gdclive.courses.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.OrderDetailsActivity
import com.galridex.reader.models.ApplicablePromoCodesItem
import com.galridex.reader.models.PromoCodeModel

class PromoCodeBottomSheetFragment : BottomSheetDialogFragment() {
    private val tag = "PromoCodeBottomSheetFragment"

    lateinit var binding: PromoCodesBaseBinding

    // Views looked up by id, cached until the view is destroyed
    val views: MutableMap<Int, View> = LinkedHashMap()

    private lateinit var sessionUtility: UserSession

    companion object {
        fun newInstance(
            model: PromoCodeModel?,
            totalPayableAmountApplied: Double
        ): PromoCodeBottomSheetFragment {
            // The bundle keys here must match the ones read in onViewCreated. Arguments are kept
            // when the fragment is recreated, and constructor parameters are not.
            return PromoCodeBottomSheetFragment().apply {
                this.arguments = Bundle().apply {
                    this.putParcelable("RESPONSE_PROMO_CODE", model)
                    this.putDouble("TOTAL_PAYABLE_AMOUNT", totalPayableAmountApplied)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL, so only the custom theme changes the look.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_promo_codes, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache drops references to the destroyed view tree. Without this,
        // findCachedView would keep returning views from the old layout after the view is
        // recreated.
        clearViews()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLabels()
        sessionUtility = UserSession.getInstance(requireActivity())
        val promoResponseModel: PromoCodeModel? = arguments?.getParcelable("RESPONSE_PROMO_CODE")
        var currencySymbol = sessionUtility.currencySymbol
        // An empty stored symbol falls back to the app's default currency string resource.
        currencySymbol = if (currencySymbol.isEmpty()) {
            resources.getString(R.string.currency_symbol)
        } else {
            currencySymbol
        }
        // The safe call makes a null model count as a null list, so both a null model and an empty
        // list show the no-codes panel.
        if (promoResponseModel?.applicablePromoCodes.isNullOrEmpty()) {
            (findCachedView(R.id.ll_promo_codes) as LinearLayoutCompat).visibility = View.GONE
            (findCachedView(R.id.ll_no_promo_codes) as LinearLayoutCompat).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.ll_promo_codes) as LinearLayoutCompat).visibility = View.VISIBLE
            (findCachedView(R.id.ll_no_promo_codes) as LinearLayoutCompat).visibility = View.GONE
            // The cast needs the list to be an ArrayList. The reorder below changes the model's
            // own list in place, not a copy.
            var list = promoResponseModel!!.applicablePromoCodes as ArrayList<ApplicablePromoCodesItem>
            val promoCode = promoResponseModel.bestPromoCode
            // The result is -1 when no item's code equals bestPromoCode, including when
            // bestPromoCode is null. The match is case-sensitive.
            val bestCodeIndex = list.indexOfFirst {
                it.code.equals(promoCode)
            }
            // Show the best promo code first
            if (bestCodeIndex > 0) {
                val bestItem = list[bestCodeIndex]
                list.removeAt(bestCodeIndex)
                list.add(0, bestItem)
            }
            (findCachedView(R.id.rv_promo_codes) as RecyclerView).adapter =
                PromoCodesAdapter(
                    requireActivity(),
                    currencySymbol,
                    promoCode,
                    arguments?.getDouble("TOTAL_PAYABLE_AMOUNT")!!,
                    list
                )
        }

        binding.ibClearCode.setOnClickListener { onClearClicked(it) }
        binding.txtApply.setOnClickListener { onApplyClicked(it) }
    }

    /**
     * Empty input does nothing. Non-empty text goes to OrderDetailsActivity.onBestPromoLoaded, and
     * the cast throws if any other activity hosts this sheet.
     */
    private fun onApplyClicked(view: View?) {
        if (!binding.edtPromoCode.text.isNullOrEmpty()) {
            (activity as OrderDetailsActivity).onBestPromoLoaded(binding.edtPromoCode.text.toString())
        }
    }

    private fun onClearClicked(view: View?) {
        // resetInputState also empties the text field, which fires the watcher that greys Apply.
        resetInputState()
    }

    private fun setupLabels() {
        val applicationLevel = ApplicationLevel.getInstance()
        (findCachedView(R.id.txt_apply) as AppCompatTextView).text =
            applicationLevel.getLocalizedString(R.string.apply, "apply")
        (findCachedView(R.id.txt_available_offers) as AppCompatTextView).hint =
            applicationLevel.getLocalizedString(R.string.available_offers, "available_offers")
        (findCachedView(R.id.edt_promo_code) as AppCompatEditText).hint =
            applicationLevel.getLocalizedString(R.string.enter_promo_code, "enter_promo_code")
        (findCachedView(R.id.edt_promo_code) as AppCompatEditText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Apply is grey (colorNeutral60) while the field is empty and primary otherwise. Only
            // the color changes, so clicks still reach onApplyClicked, which ignores empty text.
            override fun afterTextChanged(p0: Editable?) {
                if ((findCachedView(R.id.edt_promo_code) as AppCompatEditText).text.toString()
                        .isEmpty()
                ) {
                    (findCachedView(R.id.txt_apply) as AppCompatTextView).setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorNeutral60
                        )
                    )
                } else {
                    (findCachedView(R.id.txt_apply) as AppCompatTextView).setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorPrimary
                        )
                    )
                }
            }
        })
        (findCachedView(R.id.txt_oops_no_promo_codes) as AppCompatTextView).hint =
            applicationLevel.getLocalizedString(
                R.string.oops_nno_promo_codes_available,
                "oops_nno_promo_codes_available"
            )
        (findCachedView(R.id.txt_invalid_promo_code) as AppCompatTextView).hint =
            applicationLevel.getLocalizedString(
                R.string.invalid_promo_code_try_again,
                "invalid_promo_code_try_again"
            )
    }

    fun clearViews() {
        views.clear()
    }

    /**
     * Returns the cached view for resId, or else looks it up in the current view and caches the
     * result. If the fragment has no view or the id is missing, it returns null and caches
     * nothing. Callers cast the result to non-null types, so a missing id throws.
     */
    fun findCachedView(resId: Int): View? {
        var v = views[resId]
        return if (v != null) {
            v
        } else {
            v = view?.findViewById(resId)
            v?.let {
                views[resId] = it
                it
            }

        }
    }

    /**
     * Sets the normal look: the error text and clear button are hidden, Apply is shown and the
     * border uses the primary color. setText("") also fires afterTextChanged, which greys Apply.
     */
    fun resetInputState() {
        binding.txtInvalidPromoCode.visibility = View.GONE
        binding.ibClearCode.visibility = View.GONE
        binding.txtApply.visibility = View.VISIBLE
        binding.cardCode.strokeColor = ContextCompat.getColor(
            requireContext(),
            R.color.colorPrimary
        )
        binding.edtPromoCode.setText("")
    }

    /**
     * Sets the reverse of resetInputState: the error text and clear button are shown, Apply is
     * hidden and the border uses the error color. The typed text is left as it is.
     */
    fun showErrorState() {
        binding.txtInvalidPromoCode.visibility = View.VISIBLE
        binding.ibClearCode.visibility = View.VISIBLE
        binding.txtApply.visibility = View.GONE
        binding.cardCode.strokeColor = ContextCompat.getColor(
            requireContext(),
            R.color.colorError40
        )
    }
}
