/*
 * Gives a parts screen typed references to its fragment_parts views: a title, the parts list, an
 * empty-list text, a progress bar and the swipe-to-refresh container. inflate creates the layout
 * and its binding in one step, while bind wraps a view that was already inflated from that layout.
 * Each overload without a component forwards DataBindingUtil.getDefaultComponent() to its
 * deprecated twin, which calls ViewDataBinding with R.layout.fragment_parts.
 */
package com.selmeno.islamichistory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmeno.islamichistory.R;

public abstract class FragmentPartsBinding extends ViewDataBinding {

    @NonNull
    public final TextView noDataText;

    @NonNull
    public final RecyclerView partsRecyclerView;

    @NonNull
    public final ContentLoadingProgressBar progressBar;

    @NonNull
    public final SwipeRefreshLayout swipeContainer;

    @NonNull
    public final TextView titleText;

    /**
     * Parameters follow the field names in alphabetical order, so a subclass must pass each view
     * in exactly this sequence or the fields get the wrong views.
     */
    protected FragmentPartsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView noDataText, RecyclerView partsRecyclerView, ContentLoadingProgressBar progressBar,
        SwipeRefreshLayout swipeContainer, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noDataText = noDataText;
        this.partsRecyclerView = partsRecyclerView;
        this.progressBar = progressBar;
        this.swipeContainer = swipeContainer;
        this.titleText = titleText;
    }

    @NonNull
    public static FragmentPartsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing a root with attachToRoot false sizes the layout against that parent but leaves
        // adding it to the caller.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPartsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentPartsBinding>inflateInternal(inflater, R.layout.fragment_parts, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentPartsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPartsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentPartsBinding>inflateInternal(inflater, R.layout.fragment_parts, null, false, component);
    }

    public static FragmentPartsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentPartsBinding bind(@NonNull View view, @Nullable Object component) {
        // The fragment_parts id tells data binding which layout the existing view came from.
        return (FragmentPartsBinding)bind(component, view, R.layout.fragment_parts);
    }
}
