/*
 * Declares the parts list item binding, which exposes a single TextView and static factories tied
 * to R.layout.parts_list_item. Overloads lacking a component use
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated ones that take it.
 */
package com.selmeno.islamichistory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmeno.islamichistory.R;

public abstract class PartsListItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView partTitleText;

    /**
     * The subclass passes 0 observed fields and the title view from slot 1.
     */
    protected PartsListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView partTitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.partTitleText = partTitleText;
    }

    /**
     * With a parent and attachToRoot false, the row gets the parent's layout params but is not
     * added to it.
     */
    @NonNull
    public static PartsListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartsListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PartsListItemBinding>inflateInternal(inflater, R.layout.parts_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static PartsListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartsListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Without a parent, the top view's layout params from the XML are not applied.
        return ViewDataBinding.<PartsListItemBinding>inflateInternal(inflater, R.layout.parts_list_item, null, false, component);
    }

    /**
     * view must already be the root of a parts_list_item layout.
     */
    public static PartsListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PartsListItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (PartsListItemBinding)bind(component, view, R.layout.parts_list_item);
    }
}
