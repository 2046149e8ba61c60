package com.community.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the chat module's bindings: they hold views only (their layouts have no binding
 * expressions), so there is nothing to execute or observe.
 */
public abstract class ChatBinding extends ViewDataBinding {

    protected ChatBinding(Object component, @NonNull View root) {
        super(component, root, 0);
    }

    /** Finds a view the layout must contain; a missing id is a layout error. */
    protected static <T extends View> T required(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
