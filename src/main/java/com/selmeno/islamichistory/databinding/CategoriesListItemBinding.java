/*
 * Gives typed access to the views of one categories_list_item row (a title text, a track-count
 * text, a download image and two container layouts), so code filling a row can set them directly.
 * inflate creates a new row from the layout, with or without a parent, and bind wraps a row view
 * that was already inflated. The overloads without a component forward
 * DataBindingUtil.getDefaultComponent() to the deprecated ones, which call ViewDataBinding with
 * R.layout.categories_list_item.
 */
package com.selmeno.islamichistory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmeno.islamichistory.R;

public abstract class CategoriesListItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView categoryTitleText;

    @NonNull
    public final LinearLayout hearLayout;

    @NonNull
    public final ImageView listItemDownloadImage;

    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final TextView tracksCountText;

    /**
     * Every view argument is kept as passed. The fields are final, so a binding stays tied to one
     * row's views.
     */
    protected CategoriesListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView categoryTitleText, LinearLayout hearLayout, ImageView listItemDownloadImage,
        RelativeLayout titleLayout, TextView tracksCountText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.categoryTitleText = categoryTitleText;
        this.hearLayout = hearLayout;
        this.listItemDownloadImage = listItemDownloadImage;
        this.titleLayout = titleLayout;
        this.tracksCountText = tracksCountText;
    }

    @NonNull
    public static CategoriesListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing a parent with attachToRoot false gives the row layout params from that parent
        // without adding it; attaching the row is left to the parent's owner.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CategoriesListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CategoriesListItemBinding>inflateInternal(inflater, R.layout.categories_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static CategoriesListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CategoriesListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<CategoriesListItemBinding>inflateInternal(inflater, R.layout.categories_list_item, null, false, component);
    }

    public static CategoriesListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CategoriesListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id ties the existing view to categories_list_item when data binding builds
        // the binding for it.
        return (CategoriesListItemBinding)bind(component, view, R.layout.categories_list_item);
    }
}
