/*
 * Shows a dialog that lists the parts of one series and reports the tapped part to the host
 * activity. The series id and name travel in the arguments set by newInstance, and onCreate reads
 * them back. On each resume, fillPartsData shows any parts cached in PreferenceUtils for that
 * series and starts a request through the activity-scoped PartsViewModel. The observer in
 * fetchFromAPI then replaces the cache and the list with the server answer, or shows an empty
 * message. The adapter reads the shared parts field directly, so a change to that field appears
 * once showAllParts rebuilds the adapter.
 */
package com.selmeno.islamichistory.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmeno.islamichistory.R;
import com.selmeno.islamichistory.databinding.FragmentPartsBinding;
import com.selmeno.islamichistory.databinding.PartsListItemBinding;
import com.selmeno.islamichistory.listeners.OnPartSelectedListener;
import com.selmeno.islamichistory.model.SeriesPart;
import com.selmeno.islamichistory.model.responses.FailPartsApiResponse;
import com.selmeno.islamichistory.model.responses.PartsResponse;
import com.selmeno.islamichistory.utils.FontUtils;
import com.selmeno.islamichistory.utils.PreferenceUtils;
import com.selmeno.islamichistory.utils.StringUtils;
import com.selmeno.islamichistory.viewmodels.PartsViewModel;

import java.util.ArrayList;

public class PartsFragment extends DialogFragment {
    /**
     * Used as the log tag, and as the fragment tag when SeriesFragment shows this dialog.
     */
    public final static String TAG = "favouriteTag";
    private static final String KEY_SERIES_ID = "keySeriesId";
    private static final String KEY_SERIES_NAME = "keySeriesName";
    private FragmentPartsBinding binding;
    private FragmentActivity activity;
    private PartsViewModel mViewModel;
    private PartsListAdapter adapter;
    private int seriesId;
    private String seriesName;
    /**
     * Backing list for the adapter. fillPartsData resets it to empty before the cache is read, so
     * it is non-null from the first resume on.
     */
    private ArrayList<SeriesPart> parts;
    private OnPartSelectedListener onPartSelectedListener;
    private PreferenceUtils preferenceUtils;

    /**
     * Builds the dialog with its series id and name stored in the arguments bundle, so onCreate
     * can restore them when the fragment is recreated.
     */
    public static PartsFragment newInstance(int seriesId, String seriesName) {
        PartsFragment fragment = new PartsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SERIES_ID, seriesId);
        args.putString(KEY_SERIES_NAME, seriesName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            seriesId = getArguments().getInt(KEY_SERIES_ID);
            seriesName = getArguments().getString(KEY_SERIES_NAME);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The model is scoped to the host activity, so the same instance is returned here and in
        // onActivityCreated, and it lives longer than the dialog.
        mViewModel = ViewModelProviders.of(activity = getActivity()).get(PartsViewModel.class);

        // The title bar is removed here, before the dialog window receives its content, since a
        // window feature cannot be requested after content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        binding = FragmentPartsBinding.inflate(inflater, container, false);
        // The title is the choose-part string, a space and the series name, passed through
        // StringUtils.convertUTF8ToString.
        binding.titleText.setText(StringUtils
                .convertUTF8ToString((getString(R.string.choose_part) + " " + seriesName)));
        binding.titleText.setTypeface(FontUtils.getAppTypeFace(activity));
        // fillPartsData in onResume reads preferenceUtils, so it depends on onCreateView having
        // run first.
        preferenceUtils = new PreferenceUtils(getContext());

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(activity).get(PartsViewModel.class);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement OnPartSelectedListener; any other host makes attach
        // fail with a RuntimeException.
        if (context instanceof OnPartSelectedListener) {
            onPartSelectedListener = (OnPartSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnPartSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the host after detaching.
        onPartSelectedListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the dialog redraws the cached list and sends a new
        // server request.
        fillPartsData();
    }

    /**
     * The message is only logged; the user always sees the fixed "List is empty" text. Nothing
     * changes when parts already holds items, so 3 cached parts, for example, stay visible after a
     * failed request.
     */
    public void onFail(String result) {
        if (parts.size() == 0) {
            Log.d(TAG, "OnFail: Result: " + result);
            binding.partsRecyclerView.setVisibility(View.INVISIBLE);
            binding.noDataText.setVisibility(View.VISIBLE);
            binding.noDataText.setText("List is empty");
            binding.noDataText.setTypeface(FontUtils.getAppTypeFace(activity));
        }
    }

    /**
     * Rebuilds the layout manager, adapter and refresh listener on each call, so the current
     * contents of parts are shown without a separate update. Pulling to refresh posts a runnable
     * that turns the spinner on and requests the parts again; the observer in fetchFromAPI turns
     * it off.
     */
    private void showAllParts() {
        binding.partsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PartsListAdapter();
        binding.swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                binding.swipeContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        binding.swipeContainer.setRefreshing(true);
                        fetchFromAPI();
                    }
                });
            }
        });
        binding.swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        binding.partsRecyclerView.setAdapter(adapter);
    }

    /**
     * The network request starts first, and the cached list is shown while it runs. Example: with
     * 3 cached parts the progress bar is hidden and 3 rows appear at once; the server list
     * replaces them later.
     */
    private void fillPartsData() {
        fetchFromAPI();
        parts = new ArrayList<>();
        if (preferenceUtils.getSeriesPartsList(String.valueOf(seriesId)) != null) {
            if (preferenceUtils.getSeriesPartsList(String.valueOf(seriesId)).size() > 0) {
                binding.progressBar.setVisibility(View.INVISIBLE);
                parts = preferenceUtils.getSeriesPartsList(String.valueOf(seriesId));
                showAllParts();
            }
        } else {
            fetchFromAPI();
        }
    }

    private void fetchFromAPI() {
        // Each answer hides the progress bar and stops the refresh spinner, then redraws with
        // whatever parts holds before branching on the answer.
        mViewModel.getParts(seriesId).observe(this, new Observer<PartsResponse>() {
            @Override
            public void onChanged(PartsResponse partsResponse) {
                binding.progressBar.setVisibility(View.INVISIBLE);
                binding.swipeContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        binding.swipeContainer.setRefreshing(false);
                    }
                });
                // The cache for this series is dropped on every answer from the server, so a
                // failure keeps it. It is written back only when a non-empty list arrives.
                if (partsResponse != null && !(partsResponse instanceof FailPartsApiResponse))
                    preferenceUtils.deleteSeriesPartList(String.valueOf(seriesId));
                showAllParts();
                adapter.notifyDataSetChanged();
                // A null answer, a failure object and an empty or missing parts list each go to
                // onFail with a different message; only a non-empty list replaces parts.
                if (partsResponse == null)
                    onFail(getString(R.string.general_error));
                else if (partsResponse instanceof FailPartsApiResponse) {
                    onFail(((FailPartsApiResponse) partsResponse).getMessage());
                } else {
                    if (partsResponse.getParts() == null || partsResponse.getParts().isEmpty()) {
                        onFail(getString(R.string.no_parts));
                    } else {
                        // Example: with 3 cached parts the server returns 4. The cache was dropped
                        // above, is now written with the 4, and the list is rebuilt and made
                        // visible.
                        parts = partsResponse.getParts();
                        preferenceUtils.setSeriesPartList(parts, String.valueOf(seriesId));
                        showAllParts();
                        binding.partsRecyclerView.setVisibility(View.VISIBLE);
                        binding.noDataText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    class PartsListAdapter extends RecyclerView.Adapter<PartsListAdapter.PartsViewHolder> {
        private PartsListItemBinding itemBinding;

        @NonNull
        @Override
        public PartsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // The binding is kept in a field because the no-argument PartsViewHolder constructor
            // reads it, so the holder must be built right after this inflate.
            itemBinding = PartsListItemBinding
                    .inflate(LayoutInflater.from(activity), viewGroup, false);
            return new PartsViewHolder();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull PartsViewHolder holder, int i) {
            SeriesPart part = parts.get(i);

            holder.partTitleTxt.setText(StringUtils
                    .convertUTF8ToString(part.getName()));

            holder.partTitleTxt.setTypeface(FontUtils.getAppTypeFace(activity));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, then the choice is stored in the view model
                    // and passed to the host listener.
                    dismiss();
                    mViewModel.selectPart(part);
                    onPartSelectedListener.onPartSelected(part);
                }
            });


        }

        @Override
        public int getItemCount() {
            // Returns 0 while parts is null, before the first resume.
            return parts == null ? 0 : parts.size();
        }

        class PartsViewHolder extends RecyclerView.ViewHolder {
            private TextView partTitleTxt;

            /**
             * Takes its views from the adapter's itemBinding, which is valid only for the holder
             * created in the same onCreateViewHolder call.
             */
            public PartsViewHolder() {
                super(itemBinding.getRoot());
                partTitleTxt = itemBinding.partTitleText;
            }
        }
    }
}
