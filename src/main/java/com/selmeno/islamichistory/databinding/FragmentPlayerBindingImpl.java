/*
 * Builds the player screen binding. mapBindings gathers twenty-one views: the root LinearLayout at
 * slot 0 and twenty id'd views at slots 1 to 20. The private constructor casts each slot into the
 * matching FragmentPlayerBinding field. Nothing is data-bound, so rebinding just resets the dirty
 * flag.
 */
package com.selmeno.islamichistory.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmeno.islamichistory.R;

public class FragmentPlayerBindingImpl extends FragmentPlayerBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers come from this table, for example instructor_image is 1 and progress_bar is
        // 20; changing one here means changing the casts below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.instructor_image, 1);
        sViewsWithIds.put(R.id.series_title_text, 2);
        sViewsWithIds.put(R.id.part_title_text, 3);
        sViewsWithIds.put(R.id.track_title_text, 4);
        sViewsWithIds.put(R.id.player_seekbar, 5);
        sViewsWithIds.put(R.id.start_player_time, 6);
        sViewsWithIds.put(R.id.end_player_time, 7);
        sViewsWithIds.put(R.id.speedRight, 8);
        sViewsWithIds.put(R.id.prev_image, 9);
        sViewsWithIds.put(R.id.play_image, 10);
        sViewsWithIds.put(R.id.SpeedLeft, 11);
        sViewsWithIds.put(R.id.next_image, 12);
        sViewsWithIds.put(R.id.hear_button, 13);
        sViewsWithIds.put(R.id.download_button, 14);
        sViewsWithIds.put(R.id.fav_button, 15);
        sViewsWithIds.put(R.id.share_button, 16);
        sViewsWithIds.put(R.id.swipe_container, 17);
        sViewsWithIds.put(R.id.tracks_recycler_view, 18);
        sViewsWithIds.put(R.id.no_data_text, 19);
        sViewsWithIds.put(R.id.progress_bar, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentPlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the highest slot, 20, plus one for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional. The first, slot 11 (SpeedLeft), becomes the SpeedLeft field,
        // and the second, slot 14 (download_button), becomes downloadButton. Each cast must match
        // the view's real type, or the constructor throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[13]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.SeekBar) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[20]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[17]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the new binding pending; its first executeBindings only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until executeBindings runs, because the flag starts
            // as all ones and invalidateAll sets it to 1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag; no view is written here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
