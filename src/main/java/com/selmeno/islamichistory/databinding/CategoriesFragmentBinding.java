/*
 * Holds typed references to the views of the categories_fragment layout (a title, an empty-list
 * text, a progress bar, the list and the swipe-to-refresh container), so a fragment can reach them
 * without looking each one up. The static inflate methods create the layout and return its
 * binding, and the bind methods attach a binding to a view already inflated from that layout. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent() to the deprecated
 * overloads, which do the work.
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

public abstract class CategoriesFragmentBinding extends ViewDataBinding {

    public final TextView mainTopicsTitle;

    @NonNull
    public final TextView noDataText;

    @NonNull
    public final ContentLoadingProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeContainer;

    /**
     * Only subclasses call this, after they have located each view, and the views are stored
     * exactly as given.
     */
    protected CategoriesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView mainTopicsTitle, TextView noDataText, ContentLoadingProgressBar progressBar,
        RecyclerView recyclerView, SwipeRefreshLayout swipeContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mainTopicsTitle = mainTopicsTitle;
        this.noDataText = noDataText;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.swipeContainer = swipeContainer;
    }

    @NonNull
    public static CategoriesFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CategoriesFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CategoriesFragmentBinding>inflateInternal(inflater, R.layout.categories_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static CategoriesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout is inflated detached (null root, attachToRoot false), so the
        // caller must add the root view to a container itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CategoriesFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<CategoriesFragmentBinding>inflateInternal(inflater, R.layout.categories_fragment, null, false, component);
    }

    public static CategoriesFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CategoriesFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells data binding which layout the existing view came from.
        return (CategoriesFragmentBinding)bind(component, view, R.layout.categories_fragment);
    }
}
