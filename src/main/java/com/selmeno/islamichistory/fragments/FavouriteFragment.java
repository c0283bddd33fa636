/*
 * Dialog listing the parts saved as favourites in preferences, where the user can remove one or
 * open one. The list is reread from preferences when the dialog is created and after every
 * removal, and the dialog dismisses itself when that list is empty. Opening a part stores it in
 * the activity-scoped parts view model, tells the host activity through OnPartSelectedListener and
 * then closes the dialog. The host must implement that interface or attaching throws.
 */
package com.selmeno.islamichistory.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmeno.islamichistory.databinding.FavListItemBinding;
import com.selmeno.islamichistory.databinding.FragmentFavouriteBinding;
import com.selmeno.islamichistory.listeners.OnPartSelectedListener;
import com.selmeno.islamichistory.model.SeriesPart;
import com.selmeno.islamichistory.utils.FontUtils;
import com.selmeno.islamichistory.utils.PreferenceUtils;
import com.selmeno.islamichistory.utils.StringUtils;
import com.selmeno.islamichistory.viewmodels.PartsViewModel;

import java.util.ArrayList;

public class FavouriteFragment extends DialogFragment {

    public static final String TAG = "favouriteTag";
    private FragmentActivity activity;
    private PartsViewModel mViewModel;
    private OnPartSelectedListener mListener;
    private FavouriteListAdapter adapter;
    FragmentFavouriteBinding binding;

    public static FavouriteFragment newInstance() {
        return new FavouriteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        // Fetched here and again in onActivityCreated, both times from the activity, so both calls
        // return the same view model instance.
        mViewModel = ViewModelProviders.of(activity).get(PartsViewModel.class);
        // Removes the dialog title bar; the request is made before the content view is inflated
        // and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        binding = FragmentFavouriteBinding.inflate(
                inflater, container, false);

        binding.favRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter must exist before setListAdapter, which either fills it or dismisses the
        // dialog when no favourites are saved.
        adapter = new FavouriteListAdapter();
        setListAdapter();
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(activity).get(PartsViewModel.class);
    }

    private void setListAdapter() {
        ArrayList<SeriesPart> partArrayList = new PreferenceUtils(activity.getApplicationContext()).getFavouriteParts();
        // An empty list dismisses the dialog while it is being created, so it does not stay open
        // without rows.
        if (partArrayList.size() == 0 ) {
            dismiss();
        } else {
            // After each removal the adapter is set again with the fresh list, rebuilding all rows
            // rather than updating one.
            adapter.setPartsList(partArrayList);
            binding.favRecyclerView.setAdapter(adapter);

        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (context instanceof OnPartSelectedListener) {
            // Kept until onDetach clears it, so item clicks rely on the dialog still being
            // attached.
            mListener = (OnPartSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPartSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    class FavouriteListAdapter extends RecyclerView.Adapter<FavouriteListAdapter.FavViewHolder> {

        /**
         * Binding from the latest onCreateViewHolder; FavViewHolder reads its views from it while
         * being constructed.
         */
        private FavListItemBinding itemBinding;
        private ArrayList<SeriesPart> partsList;

        public void setPartsList(ArrayList<SeriesPart> partsList) {
            this.partsList = partsList;
        }

        @Override
        public FavViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            itemBinding = FavListItemBinding.inflate(
                    LayoutInflater.from(activity), viewGroup, false);
            return new FavViewHolder();
        }

        @Override
        public void onBindViewHolder(FavViewHolder holder, int position) {

            final SeriesPart part = partsList.get(position);
            holder.seriesTitleTxt.setText(StringUtils.convertUTF8ToString(part.getName()));
            holder.seriesTitleTxt.setTypeface(FontUtils.getAppTypeFace(activity));
            holder.removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the part from storage and then reloads the list; removing the last
                    // favourite closes the dialog.
                    new PreferenceUtils(activity.getApplicationContext()).removePartFromFavourite(part);
                    setListAdapter();
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored in the view model before the listener is called, and
                    // the dialog closes only after both.
                    mViewModel.selectPart(part);
                    mListener.onPartSelected(part);
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return partsList == null ? 0 : partsList.size();
        }

        class FavViewHolder extends RecyclerView.ViewHolder {

            /**
             * Initialized after the super call from the same itemBinding, which onCreateViewHolder
             * set just before construction.
             */
            private TextView seriesTitleTxt = itemBinding.seriesTitleText;
            private ImageView removeImage = itemBinding.removeImage;

            public FavViewHolder() {
                super(itemBinding.getRoot());
            }

        }
    }

}
