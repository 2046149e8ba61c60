/*
 * Resolves the chat layouts to their binding classes through a static table keyed by layout
 * resource id, holding one constructor reference per layout. Both getDataBinder overloads look the
 * id up there and call the constructor with the inflated view. getLayoutId works the other way,
 * from a view tag such as "layout/item_message_0" to an id, by comparing the tag's layout name
 * with the R.layout field names of the table's ids. Ids outside the table yield null or 0.
 */
package com.community;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.community.databinding.FragmentMentionsBinding;
import com.gdclive.courses.R;

import java.util.Collections;
import java.util.List;

import app.databinding.BlockUserBinding;
import app.databinding.ChooseAttachmentBinding;
import app.databinding.DialogMessageSuggestionsBinding;
import app.databinding.FragmentMessageActionsBinding;
import app.databinding.ItemMessageBinding;
import t5.FragmentMessageBinding;

/**
 * Maps the chat module's layouts to their bindings for DataBindingUtil; other layouts give null
 * and are left to the other mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Matches the (component, view) constructors of the bindings, so each can be registered as
     * Type::new.
     */
    private interface Factory {
        ViewDataBinding create(DataBindingComponent component, View view);
    }

    /**
     * Filled once in the static block and only read afterwards; SparseArray keeps the int layout
     * ids unboxed.
     */
    private static final SparseArray<Factory> BINDINGS = new SparseArray<>();

    static {
        BINDINGS.put(R.layout.fragment_message, FragmentMessageBinding::new);
        BINDINGS.put(R.layout.item_message, ItemMessageBinding::new);
        BINDINGS.put(R.layout.fragment_mentions, FragmentMentionsBinding::new);
        BINDINGS.put(R.layout.dialog_choose_attachment, ChooseAttachmentBinding::new);
        BINDINGS.put(R.layout.fragment_message_actions, FragmentMessageActionsBinding::new);
        BINDINGS.put(R.layout.dialog_message_suggestions, DialogMessageSuggestionsBinding::new);
        BINDINGS.put(R.layout.fragment_block_user_bottom_sheet, BlockUserBinding::new);
        BINDINGS.put(R.layout.dialog_play_audio, t5.DialogPlayAudioBinding::new);
        BINDINGS.put(R.layout.fragment_members, t5.FragmentMembersBinding::new);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        Factory factory = BINDINGS.get(layoutId);
        return factory == null ? null : factory.create(bindingComponent, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // When several roots are passed, only the first becomes the binding's root view; a null or
        // empty array yields null.
        return views == null || views.length == 0 ? null : getDataBinder(bindingComponent, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/")) {
            return 0;
        }
        // Drops the prefix and any trailing "_<digits>": "layout/item_message_0" becomes
        // "item_message", and "layout/item_message" stays "item_message".
        String name = tag.substring("layout/".length()).replaceAll("_\\d+$", "");
        // Linear scan in which each step reflects over every R.layout field, so each call costs
        // table size times field count.
        for (int i = 0; i < BINDINGS.size(); i++) {
            int id = BINDINGS.keyAt(i);
            if (name.equals(resourceName(id))) {
                return id;
            }
        }
        return 0;
    }

    private static String resourceName(int id) {
        // Returns the name of the first public R.layout field whose int value equals id; null when
        // none matches or a field can't be read.
        for (java.lang.reflect.Field field : R.layout.class.getFields()) {
            try {
                if (field.getInt(null) == id) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Declares no dependent mappers, so none are loaded through this one.
        return Collections.emptyList();
    }
}
