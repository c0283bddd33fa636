/*
 * Declares the player screen binding. It has twenty public final view fields, set once by a
 * subclass through the constructor, and static inflate and bind helpers that all end in
 * ViewDataBinding with R.layout.fragment_player. The overloads without a component argument fill
 * in DataBindingUtil.getDefaultComponent(). The concrete class built for the layout supplies the
 * actual views.
 */
package com.selmeno.islamichistory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmeno.islamichistory.R;

public abstract class FragmentPlayerBinding extends ViewDataBinding {

    /**
     * Field names keep the layout ids' casing, so SpeedLeft starts with a capital letter while
     * speedRight does not.
     */
    @NonNull
    public final Button SpeedLeft;

    @NonNull
    public final Button downloadButton;

    @NonNull
    public final TextView endPlayerTime;

    @NonNull
    public final Button favButton;

    @NonNull
    public final Button hearButton;

    @NonNull
    public final ImageView instructorImage;

    @NonNull
    public final ImageView nextImage;

    @NonNull
    public final TextView noDataText;

    @NonNull
    public final TextView partTitleText;

    @NonNull
    public final ImageView playImage;

    @NonNull
    public final SeekBar playerSeekbar;

    @NonNull
    public final ImageView prevImage;

    @NonNull
    public final ContentLoadingProgressBar progressBar;

    @NonNull
    public final TextView seriesTitleText;

    @NonNull
    public final Button shareButton;

    @NonNull
    public final Button speedRight;

    @NonNull
    public final TextView startPlayerTime;

    @NonNull
    public final SwipeRefreshLayout swipeContainer;

    @NonNull
    public final TextView trackTitleText;

    @NonNull
    public final RecyclerView tracksRecyclerView;

    /**
     * The views are matched by position, so they must arrive in exactly this order.
     * _localFieldCount is the number of observable fields the binding tracks, which
     * FragmentPlayerBindingImpl passes as 0.
     */
    protected FragmentPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button SpeedLeft, Button downloadButton, TextView endPlayerTime, Button favButton, Button hearButton, ImageView instructorImage, ImageView nextImage, TextView noDataText, TextView partTitleText, ImageView playImage, SeekBar playerSeekbar, ImageView prevImage, ContentLoadingProgressBar progressBar, TextView seriesTitleText, Button shareButton, Button speedRight, TextView startPlayerTime, SwipeRefreshLayout swipeContainer, TextView trackTitleText, RecyclerView tracksRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.SpeedLeft = SpeedLeft;
        this.downloadButton = downloadButton;
        this.endPlayerTime = endPlayerTime;
        this.favButton = favButton;
        this.hearButton = hearButton;
        this.instructorImage = instructorImage;
        this.nextImage = nextImage;
        this.noDataText = noDataText;
        this.partTitleText = partTitleText;
        this.playImage = playImage;
        this.playerSeekbar = playerSeekbar;
        this.prevImage = prevImage;
        this.progressBar = progressBar;
        this.seriesTitleText = seriesTitleText;
        this.shareButton = shareButton;
        this.speedRight = speedRight;
        this.startPlayerTime = startPlayerTime;
        this.swipeContainer = swipeContainer;
        this.trackTitleText = trackTitleText;
        this.tracksRecyclerView = tracksRecyclerView;
    }

    /**
     * With attachToRoot true, the inflated layout is added to root; a non-null root also supplies
     * layout params for the top view.
     */
    @NonNull
    public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Every inflate path lands here or in the two-argument variant below, naming
     * R.layout.fragment_player so the matching binding class is built.
     */
    @NonNull
    @Deprecated
    public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentPlayerBinding>inflateInternal(inflater, R.layout.fragment_player, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the top view is not attached and gets no layout params from a
     * container.
     */
    @NonNull
    public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentPlayerBinding>inflateInternal(inflater, R.layout.fragment_player, null, false, component);
    }

    /**
     * view must be the root of an already inflated fragment_player layout; the cast assumes the
     * returned binding has this type.
     */
    public static FragmentPlayerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentPlayerBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentPlayerBinding)bind(component, view, R.layout.fragment_player);
    }
}
