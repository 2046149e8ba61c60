package app.drawer

import androidx.appcompat.widget.AppCompatTextView
import app.binding.StoreOffersBinding

/** What the home feed's offers row tells the home fragment that shows it. */
interface SessionManager {
    fun onOffersBound(binding: StoreOffersBinding)

    fun onWelcomeText(text: AppCompatTextView)

    fun onOffersShown()
}
