package com.community.viewmodel

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * MVI screen base: renders every state its view model emits while the view exists.
 */
abstract class BaseFragment<S, I, VM : BaseViewModel<S, I>> : Fragment() {

    abstract fun getViewModel(): VM

    abstract fun render(viewState: S)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getViewModel().viewState.observe(viewLifecycleOwner) { state ->
            if (state != null) {
                render(state)
            }
        }
    }
}
