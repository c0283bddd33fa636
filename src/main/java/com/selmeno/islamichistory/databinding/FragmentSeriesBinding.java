/*
 * Declares the series screen binding, with five public final views and static factories for
 * R.layout.fragment_series. The two-argument and four-argument inflate variants and bind without a
 * component fall back to DataBindingUtil.getDefaultComponent(). The concrete subclass decides
 * which inflated view fills each field.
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

public abstract class FragmentSeriesBinding extends ViewDataBinding {

    @NonNull
    public final TextView noDataText;

    @NonNull
    public final ContentLoadingProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView seriesTitleText;

    @NonNull
    public final SwipeRefreshLayout swipeContainer;

    /**
     * Views are passed by position in this order; the subclass supplies them after casting slots
     * from mapBindings.
     */
    protected FragmentSeriesBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView noDataText, ContentLoadingProgressBar progressBar, RecyclerView recyclerView, TextView seriesTitleText, SwipeRefreshLayout swipeContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noDataText = noDataText;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.seriesTitleText = seriesTitleText;
        this.swipeContainer = swipeContainer;
    }

    /**
     * With attachToRoot false, root still lends layout params but the view is not added, leaving a
     * container to attach it.
     */
    @NonNull
    public static FragmentSeriesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSeriesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSeriesBinding>inflateInternal(inflater, R.layout.fragment_series, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSeriesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSeriesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with false means the view is neither attached nor given the parent's
        // layout params.
        return ViewDataBinding.<FragmentSeriesBinding>inflateInternal(inflater, R.layout.fragment_series, null, false, component);
    }

    /**
     * Wraps an existing root view of fragment_series instead of inflating a new one.
     */
    public static FragmentSeriesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentSeriesBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the layout id lookup returning this binding type.
        return (FragmentSeriesBinding)bind(component, view, R.layout.fragment_series);
    }
}
