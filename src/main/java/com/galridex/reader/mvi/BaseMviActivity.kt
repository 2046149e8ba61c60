/*
 * Base for the MVI screens: a subclass supplies its view model and renderState, and onCreate
 * connects the model's viewState to renderState.
 */
package com.galridex.reader.mvi

import android.os.Bundle
import app.base.BaseViewModel
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.home.activities.BaseActivity

/** An activity that renders every state its view model publishes. */
abstract class BaseMviActivity<S, I, VM : BaseViewModel<S, I>> : BaseActivity() {

    abstract val viewModel: VM

    abstract fun renderState(viewState: S)

    /**
     * Shorthand for the application object, which subclasses use for localized strings and login
     * tokens.
     */
    val mApp: ApplicationLevel
        get() = applicationLevel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with this activity as owner, so each published state reaches renderState for as
        // long as the activity lives.
        viewModel.viewState.observe(this) { renderState(it) }
    }
}
