/*
 * Abstract data-binding holder exposing a blocked-users RecyclerView and a TextView for the
 * no-data message. A subclass supplies both views, which stay fixed afterwards.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BlockedUsersBaseBinding extends ViewDataBinding {

    public final TextView noDataMessage;

    public final RecyclerView blockedUsersList;

    protected BlockedUsersBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView noDataMessage, RecyclerView blockedUsersList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noDataMessage = noDataMessage;
        this.blockedUsersList = blockedUsersList;
    }
}
