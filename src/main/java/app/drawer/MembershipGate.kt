/*
 * Shows a bottom sheet that loads a membership from StoreApi and fills two plan cards, one for the
 * yearly and one for the monthly subscription, with prices and discounts. Once the data arrives,
 * bindMembership swaps the benefits layout for the plan options. Tapping a card runs the
 * payment-gateway check, records the choice in analytics, starts MembershipCheckout with the
 * matching subscription and closes the sheet. The analytics source enters through newInstance's
 * arguments and is read back in bindMembership.
 */
package app.drawer

import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import wh.ApiErrorInfo
import app.binding.MembershipDialogBinding
import app.common.AnalyticsKeys
import app.common.AnalyticsTracker
import utils.AppUtils
import app.common.ImagePicker
import app.common.MembershipCheckout
import app.common.StoreApi
import app.common.UiUtils
import app.store.BenefitsAdapter
import com.gdclive.courses.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.Subscription

class MembershipGate : BottomSheetDialogFragment() {

    private lateinit var binding: MembershipDialogBinding

    private val appLevel = ApplicationLevel.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before onCreateDialog builds the dialog, or the sheet
        // theme is not applied.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The listener runs once the dialog is shown, after onCreateView has set binding. Setting
        // peekHeight to the content's measured height opens the sheet showing the whole content
        // rather than a partly collapsed one.
        dialog.setOnShowListener { di ->
            val bottomSheet = (di as BottomSheetDialog)
                .findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.peekHeight = binding.contentLayout.height
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MembershipDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping this card only closes the sheet. The plan click handlers are attached in
        // bindMembership.
        binding.planCardYearly.setOnClickListener {
            dismiss()
        }
        fetchMembership()
    }

    private fun fetchMembership() {
        StoreApi.fetchMembership(object : StoreApi.MembershipDataCallback {
            // The error path closes the sheet with dismissAllowingStateLoss, so it does not throw
            // if the response comes after the fragment's state is saved.
            override fun onError(error: ApiErrorInfo?) {
                UiUtils.showShortToast(error?.message)
                dismissAllowingStateLoss()
            }

            override fun onResponse(membership: MembershipModel) {
                // The response can arrive after the fragment is detached or its view destroyed.
                // Binding then would touch a stale view, so the data is dropped.
                if (!isAdded || view == null) return
                bindMembership(membership)
            }
        })
    }

    /**
     * The gateway match is exact and case-sensitive (ignoreCase is false). A true result has
     * already shown the toast, and the caller stops before analytics and checkout.
     */
    private fun isCashfreeBlocked(): Boolean {
        val gateway = ApplicationLevel.getInstance().getPrefs().getPaymentGateway()
        if (gateway.equals("cashfree", false)) {
            UiUtils.showShortToast(
                appLevel.getLocalizedString(
                    R.string.membership_not_allowed_cashfree,
                    "membership_not_allowed_cashfree"
                )
            )
            return true
        }
        return false
    }

    private fun bindMembership(membershipModel: MembershipModel) {
        binding.planNameText.text = membershipModel.title
        ImagePicker.instance.loadCourseImage(
            binding.planIcon,
            membershipModel.coverImageUrl,
            R.drawable.membership_cover,
            false
        )

        val adapter = BenefitsAdapter(requireContext(), membershipModel.benefits)
        binding.benefitsList.setAdapter(adapter)
        binding.benefitsList.minimumHeight = 0


        // Counts enabled plans (0, 1 or 2), and the click lambdas report it to analytics. A null
        // subscriptions list leaves both plans null, hides both cards and keeps the count at 0.
        var totalPlans = 0

        val yearlySubs = membershipModel.subscriptions
            ?.firstOrNull { it.subscriptionRecurPeriod.equals("yearly") }

        val monthlySubs = membershipModel.subscriptions
            ?.firstOrNull { it.subscriptionRecurPeriod.equals("monthly") }

        // Hide the card of a plan that is missing or disabled
        if (yearlySubs?.enabled == true) {
            totalPlans++
        } else {
            // By the code, planCardMonthly is the yearly plan's card (its click calls
            // onYearlyPlanClicked), and planCardLifetime is the monthly plan's card.
            binding.planCardMonthly.visibility = View.GONE
        }

        if (monthlySubs?.enabled == true) {
            totalPlans++
        } else {
            binding.planCardLifetime.visibility = View.GONE
        }

        // This is read with the same key newInstance writes. It is null if the fragment was
        // created without those arguments.
        val source = arguments?.getString(AnalyticsKeys.instance.getSource())
        binding.planCardLifetime.setOnClickListener {
            onMonthlyPlanClicked(totalPlans, source, membershipModel, monthlySubs)
        }
        binding.planCardMonthly.setOnClickListener {
            onYearlyPlanClicked(totalPlans, source, membershipModel, yearlySubs)
        }

        // Falls back to "INR" when the model has no currency, so the symbol lookup always gets a
        // code.
        val currency = membershipModel.currency ?: "INR"
        val symbol = AppUtils.getCurrencySymbol(currency)

        (membershipModel.subscriptions ?: emptyList()).forEach { sub ->
            when {
                // Every entry with a matching period is written in turn. With duplicates, the last
                // entry's figures stay on screen, while the click handlers use the first match
                // found by firstOrNull.
                sub.subscriptionRecurPeriod.equals("monthly") -> {
                    binding.termsText.text = "${symbol}${sub.subscriptionAmount}"
                    val discount = sub.subscriptionDiscount
                    // A null discount counts as 0, so the discount views keep their layout
                    // visibility. toInt truncates the percent, so 20.5 shows as "20".
                    if ((discount ?: 0.0) > 0) {
                        binding.featureThreeText.visibility = View.VISIBLE
                        binding.featureFourText.visibility = View.VISIBLE
                        binding.featureThreeText.text =
                            "${discount?.toInt()}${appLevel.getLocalizedString(R.string.per_discount, "per_discount")}"
                        binding.termsText.paintFlags =
                            binding.termsText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        binding.featureFourText.text =
                            "${symbol}${sub.subscriptionDiscountedAmount} "
                    }
                    binding.featureTwoText.text = appLevel.getLocalizedString(
                        R.string.monthly,
                        "monthly"
                    )
                    binding.actionText.text =
                        appLevel.getLocalizedString(R.string.slash_month, "slash_month")

                    binding.footerText.text = appLevel.getLocalizedString(
                        R.string.recurring_monthly_billing,
                        "recurring_monthly_billing"
                    )
                }

                sub.subscriptionRecurPeriod.equals("yearly") -> {
                    // This is the per-month equivalent of the yearly price, e.g. 1200 / 12 = 100.
                    // A null amount gives 0.
                    val monthly = (sub.subscriptionAmount ?: 0.0) / 12.0
                    binding.discountText.text = "$symbol${UiUtils.roundToTwoDecimals(monthly)}"

                    val discount = sub.subscriptionDiscount
                    if ((discount ?: 0.0) > 0) {
                        binding.titleText.visibility = View.VISIBLE
                        binding.priceText.visibility = View.VISIBLE
                        binding.titleText.text =
                            "${discount?.toInt()}${appLevel.getLocalizedString(R.string.per_discount, "per_discount")}"
                        binding.discountText.paintFlags =
                            binding.discountText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        // The discounted price is also shown per month, e.g. 999 / 12 = 83.25,
                        // next to the struck-through full figure.
                        val discountedMonthly = (sub.subscriptionDiscountedAmount ?: 0.0) / 12.0
                        binding.priceText.text = "$symbol${UiUtils.roundToTwoDecimals(discountedMonthly)} "
                    }
                    binding.featureOneText.text = appLevel.getLocalizedString(R.string.yearly, "yearly")
                    binding.periodText.text =
                        appLevel.getLocalizedString(R.string.slash_month, "slash_month")


                    // This branch tests the discounted amount, not the discount percent. With a
                    // null or zero discounted amount, the "billed yearly" line shows the full
                    // amount, printed as the raw double without rounding.
                    val yearlyAmount = if ((sub.subscriptionDiscountedAmount ?: 0.0) > 0) {
                        sub.subscriptionDiscountedAmount
                    } else {
                        sub.subscriptionAmount
                    }
                    binding.originalPriceText.text =
                        "${appLevel.getLocalizedString(R.string.billed_yearly, "billed_yearly")}$symbol${yearlyAmount}"
                }
            }
        }

        // Hides the benefits layout and shows the plan options only after every text above is set.
        binding.benefitsLayout.visibility = View.GONE
        binding.planOptionsLayout.visibility = View.VISIBLE
    }

    private fun onYearlyPlanClicked(
        totalPlans: Int,
        source: String?,
        membershipModel: MembershipModel,
        yearlySubs: Subscription?,
    ) {
        // The gateway check comes first, so a blocked gateway records no analytics and leaves the
        // sheet open.
        if (isCashfreeBlocked()) return
        AnalyticsTracker.trackPlanSelected(
            "annual",
            totalPlans,
            ApplicationLevel.getInstance().getPrefs().getLoggedInUserId(),
            source,
            membershipModel.id
        )
        // Receives the subscription found by firstOrNull. The card is hidden unless that
        // subscription is present and enabled.
        MembershipCheckout.checkoutMembership(requireActivity(), yearlySubs, membershipModel)
        dismissAllowingStateLoss()
    }

    private fun onMonthlyPlanClicked(
        totalPlans: Int,
        source: String?,
        membershipModel: MembershipModel,
        monthlySubs: Subscription?
    ) {
        // Works like onYearlyPlanClicked, but with the "monthly" analytics label and the monthly
        // subscription.
        if (isCashfreeBlocked()) return
        AnalyticsTracker.trackPlanSelected(
            "monthly",
            totalPlans,
            ApplicationLevel.getInstance().getPrefs().getLoggedInUserId(),
            source,
            membershipModel.id
        )
        MembershipCheckout.checkoutMembership(requireActivity(), monthlySubs, membershipModel)
        dismissAllowingStateLoss()
    }

    companion object {
        /**
         * Stores the source under the analytics key that bindMembership reads, so it survives
         * fragment recreation along with the arguments.
         */
        fun newInstance(source: String?): MembershipGate {
            val fragment = MembershipGate()
            val bundle = Bundle()
            bundle.putString(AnalyticsKeys.instance.getSource(), source)
            fragment.setArguments(bundle)
            return fragment
        }
    }

}
