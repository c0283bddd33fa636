/*
 * Declares the tracks list item binding. Two ImageViews and one TextView are public final fields,
 * with inflate and bind factories bound to R.layout.tracks_list_item. Overloads without a
 * component delegate using DataBindingUtil.getDefaultComponent(); the rest call ViewDataBinding
 * directly.
 */
package com.selmeno.islamichistory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmeno.islamichistory.R;

public abstract class TracksListItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView hearImage;

    @NonNull
    public final ImageView listItemDownloadImage;

    @NonNull
    public final TextView trackTitleText;

    /**
     * Order matters: hear image, download image, then title. TracksListItemBindingImpl fills them
     * from slots 2, 1 and 3, so swapping parameters here would put the wrong view in a field.
     */
    protected TracksListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView hearImage, ImageView listItemDownloadImage, TextView trackTitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hearImage = hearImage;
        this.listItemDownloadImage = listItemDownloadImage;
        this.trackTitleText = trackTitleText;
    }

    @NonNull
    public static TracksListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the row to root immediately; false only borrows root's layout
        // params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TracksListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<TracksListItemBinding>inflateInternal(inflater, R.layout.tracks_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static TracksListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TracksListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Null parent, not attached: the caller must place the view itself.
        return ViewDataBinding.<TracksListItemBinding>inflateInternal(inflater, R.layout.tracks_list_item, null, false, component);
    }

    /**
     * Binds an existing tracks_list_item root view without inflating.
     */
    public static TracksListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static TracksListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the looked-up binding cast to this type.
        return (TracksListItemBinding)bind(component, view, R.layout.tracks_list_item);
    }
}
