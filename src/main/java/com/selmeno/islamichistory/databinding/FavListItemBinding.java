/*
 * Exposes the views of one fav_list_item row: a series title, star, remove and line images, and
 * top and bottom spaces. Callers get a binding either by inflating the fav_list_item layout
 * through inflate or by wrapping an inflated row with bind. The overloads without a component pass
 * DataBindingUtil's default component on to the deprecated ones.
 */
package com.selmeno.islamichistory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmeno.islamichistory.R;

public abstract class FavListItemBinding extends ViewDataBinding {

    public final Space bottomSpace;

    @NonNull
    public final ImageView lineView;

    @NonNull
    public final ImageView removeImage;

    @NonNull
    public final TextView seriesTitleText;

    @NonNull
    public final ImageView starImage;

    public final Space topSpace;

    protected FavListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Space bottomSpace, ImageView lineView, ImageView removeImage, TextView seriesTitleText,
        ImageView starImage, Space topSpace) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomSpace = bottomSpace;
        this.lineView = lineView;
        this.removeImage = removeImage;
        this.seriesTitleText = seriesTitleText;
        this.starImage = starImage;
        this.topSpace = topSpace;
    }

    @NonNull
    public static FavListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FavListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FavListItemBinding>inflateInternal(inflater, R.layout.fav_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static FavListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FavListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given, so the row's root is inflated unattached, and its layout attributes
        // that need a parent are not applied until it is added to one.
        return ViewDataBinding.<FavListItemBinding>inflateInternal(inflater, R.layout.fav_list_item, null, false, component);
    }

    public static FavListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FavListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Reuses the fav_list_item id so data binding builds the binding for a row view that
        // already exists.
        return (FavListItemBinding)bind(component, view, R.layout.fav_list_item);
    }
}
