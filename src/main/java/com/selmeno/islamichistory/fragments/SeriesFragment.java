/*
 * Lists the series of one category and opens the parts dialog for a tapped series. The category id
 * and name come from the arguments set by newInstance. On each resume the fragment sets the host
 * background, shows the series cached in PreferenceUtils for the category, and starts a request
 * through the activity-scoped SeriesViewModel. The observer for that request replaces the cache
 * and the list with the server answer, or shows an empty message. Tapping a row records the series
 * in the view model and shows PartsFragment for it; that dialog's host must implement
 * OnPartSelectedListener.
 */
package com.selmeno.islamichistory.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmeno.islamichistory.R;
import com.selmeno.islamichistory.databinding.CategoriesListItemBinding;
import com.selmeno.islamichistory.databinding.FragmentSeriesBinding;
import com.selmeno.islamichistory.listeners.NavigationListener;
import com.selmeno.islamichistory.model.Series;
import com.selmeno.islamichistory.model.responses.FailSeriesApiResponse;
import com.selmeno.islamichistory.model.responses.SeriesResponse;
import com.selmeno.islamichistory.utils.FontUtils;
import com.selmeno.islamichistory.utils.PreferenceUtils;
import com.selmeno.islamichistory.utils.StringUtils;
import com.selmeno.islamichistory.viewmodels.SeriesViewModel;

import java.util.ArrayList;

public class SeriesFragment extends BaseFragment {
    /**
     * Log tag used by onFail.
     */
    public final static String TAG = "sereisTag";
    private static final String CATEGORY_ID_PARAM = "categoryIdParam";
    private static final String CATEGORY_NAME_PARAM = "categoryNameParam";
    private FragmentSeriesBinding binding;
    private FragmentActivity activity;
    private SeriesViewModel mViewModel;
    private SeriesListAdapter adapter;
    private ArrayList<Series> seriesList;
    private int categoryId;
    private String categoryName;
    private PreferenceUtils preferenceUtils;

    /**
     * Stores the category id and name in the arguments bundle so onCreate can read them back after
     * recreation.
     */
    public static SeriesFragment newInstance(int categoryId, String categoryName) {
        SeriesFragment fragment = new SeriesFragment();
        Bundle args = new Bundle();
        args.putInt(CATEGORY_ID_PARAM, categoryId);
        args.putString(CATEGORY_NAME_PARAM, categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getInt(CATEGORY_ID_PARAM);
            categoryName = getArguments().getString(CATEGORY_NAME_PARAM);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentSeriesBinding.inflate(inflater, container, false);
        // The activity is saved here because onActivityCreated, the adapter and selectSeries use
        // it, so onActivityCreated depends on this having run first.
        activity = getActivity();
        preferenceUtils = new PreferenceUtils(getContext());

        binding.seriesTitleText.setTypeface(FontUtils.getAppTypeFace(activity));
        // The title is the category name passed through StringUtils.convertUTF8ToString.
        binding.seriesTitleText.setText(StringUtils.convertUTF8ToString(categoryName));
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the host activity, so the model outlives this fragment and is shared with
        // anything else that requests it from the same activity.
        mViewModel = ViewModelProviders.of(activity).get(SeriesViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // navigationListener is inherited from BaseFragment. It is set only when the host
        // implements NavigationListener, and the main background is reapplied on each resume.
        if (activity instanceof NavigationListener) {
            navigationListener = (NavigationListener) activity;
            navigationListener.setMainBackground();
        }
        fillSeriesData();
    }

    /**
     * Starts the request, then resets seriesList to empty and shows the cached series if there are
     * any. Example: 5 cached series appear at once with the progress bar hidden, and the server
     * answer replaces them later.
     */
    private void fillSeriesData() {
        fetchFromAPI();
        seriesList = new ArrayList<>();
        if (preferenceUtils.getSeriesList(String.valueOf(categoryId)) != null) {
            if (preferenceUtils.getSeriesList(String.valueOf(categoryId)).size() > 0) {
                binding.progressBar.setVisibility(View.INVISIBLE);
                seriesList = preferenceUtils.getSeriesList(String.valueOf(categoryId));
                showAllSeries();
            }
        } else {
            fetchFromAPI();
        }
    }

    private void fetchFromAPI() {
        // Each answer hides the progress bar and stops the refresh spinner, then redraws with the
        // current seriesList before handling the result.
        mViewModel.getSeries(categoryId).observe(this, new Observer<SeriesResponse>() {
            @Override
            public void onChanged(SeriesResponse seriesResponse) {
                binding.progressBar.setVisibility(View.INVISIBLE);
                binding.swipeContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        binding.swipeContainer.setRefreshing(false);
                    }
                });
                // The cache for this category is cleared on every answer from the server, so a
                // failure keeps it. It is rewritten below only when a non-empty list arrives.
                if (seriesResponse != null && !(seriesResponse instanceof FailSeriesApiResponse))
                    preferenceUtils.deleteSeriesList(String.valueOf(categoryId));
                showAllSeries();
                adapter.notifyDataSetChanged();
                // A null answer, a failure object and an empty list go to onFail; only a non-empty
                // list replaces seriesList and the cache.
                if (seriesResponse == null)
                    onFail(getString(R.string.general_error));
                else if (seriesResponse instanceof FailSeriesApiResponse) {
                    onFail(((FailSeriesApiResponse) seriesResponse).getMessage());
                } else {
                    if (seriesResponse.getSeries().isEmpty()) {
                        onFail(getString(R.string.no_series));
                    } else {
                        // Example: with 5 cached series the server returns 7. The cache was
                        // cleared above, now holds the 7, and the list is redrawn and made
                        // visible.
                        seriesList = seriesResponse.getSeries();
                        preferenceUtils.setSeriesList(seriesList, String.valueOf(categoryId));
                        binding.recyclerView.setVisibility(View.VISIBLE);
                        binding.noDataText.setVisibility(View.INVISIBLE);
                        showAllSeries();
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    /**
     * Creates a new layout manager and adapter and rebinds the refresh listener on each call;
     * because the adapter reads seriesList, this alone shows its current contents. Pulling to
     * refresh turns the spinner on and requests the series again.
     */
    public void showAllSeries() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SeriesListAdapter();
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
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * The passed message is only logged. The fixed "List is empty" text appears only when
     * seriesList is empty, so cached rows stay visible after a failure.
     */
    public void onFail(String result) {
        if (seriesList.size() == 0) {
            Log.d(TAG, "OnFail: Result: " + result);
            binding.recyclerView.setVisibility(View.INVISIBLE);
            binding.noDataText.setVisibility(View.VISIBLE);
            binding.noDataText.setText("List is empty");
            binding.noDataText.setTypeface(FontUtils.getAppTypeFace(activity));
        }
    }

    /**
     * The dialog is shown through the activity's fragment manager, under PartsFragment.TAG, with
     * the id and name of the tapped series.
     */
    private void selectSeries(Series series) {
        mViewModel.selectSeries(series);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        PartsFragment partsFragment = PartsFragment.newInstance(series.getId(), series.getName());
        partsFragment.show(fragmentManager, PartsFragment.TAG);
    }


    class SeriesListAdapter extends RecyclerView.Adapter<SeriesListAdapter.ViewHolder> {
        CategoriesListItemBinding itemBinding;

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Kept in a field because the ViewHolder constructor takes its views from it, so the
            // holder must be created right after this inflate.
            itemBinding = CategoriesListItemBinding
                    .inflate(LayoutInflater.from(activity), viewGroup, false);
            return new ViewHolder();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            Series series = seriesList.get(i);
            // The item layout carries a download image and hearLayout; series rows hide both and
            // set only the title.
            viewHolder.downloadImage.setVisibility(View.GONE);
            viewHolder.hearLayout.setVisibility(View.GONE);
            viewHolder.titleTxt.setText(StringUtils
                    .convertUTF8ToString(series.getName()));
            viewHolder.titleTxt.setTypeface(FontUtils.getAppTypeFace(activity));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSeries(series);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns 0 while seriesList is null, before the first resume.
            return seriesList == null ? 0 : seriesList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView titleTxt, tracksCountTxt;

            LinearLayout hearLayout;

            ImageView downloadImage;

            /**
             * Reads the adapter's itemBinding, which is valid only for the holder built in the
             * same onCreateViewHolder call.
             */
            public ViewHolder() {
                super(itemBinding.getRoot());
                titleTxt = itemBinding.categoryTitleText;
                tracksCountTxt = itemBinding.tracksCountText;
                hearLayout = itemBinding.hearLayout;
                downloadImage = itemBinding.listItemDownloadImage;
            }
        }
    }
}
