/*
 * Binds the fragment_favourite layout, whose only referenced view is the favourites RecyclerView.
 * inflate builds the layout and returns the binding, and bind attaches one to an existing view.
 * The overloads without a component hand DataBindingUtil's default component to the deprecated
 * versions that do the work.
 */
package com.selmeno.islamichistory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selmeno.islamichistory.R;

public abstract class FragmentFavouriteBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView favRecyclerView;

    /**
     * The single list view is kept as passed. Subclasses supply it after locating it in the
     * layout.
     */
    protected FragmentFavouriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView favRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.favRecyclerView = favRecyclerView;
    }

    @NonNull
    public static FragmentFavouriteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With a non-null root and attachToRoot true, the inflated layout is added to root at
        // once. With false, it only takes the root's layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentFavouriteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentFavouriteBinding>inflateInternal(inflater, R.layout.fragment_favourite, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentFavouriteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentFavouriteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentFavouriteBinding>inflateInternal(inflater, R.layout.fragment_favourite, null, false, component);
    }

    public static FragmentFavouriteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentFavouriteBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast gives back the fragment_favourite binding type for a view inflated from that
        // layout.
        return (FragmentFavouriteBinding)bind(component, view, R.layout.fragment_favourite);
    }
}
