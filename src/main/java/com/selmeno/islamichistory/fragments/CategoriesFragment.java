/*
 * Shows the list of categories, first from a copy cached in preferences and then from the
 * activity-scoped view model once it delivers a response. Each fresh non-empty response is sorted
 * by sort order, saved back to preferences and used to rebuild the list adapter. A failure or
 * empty result shows a placeholder text only when no categories are held. Tapping a row records
 * the category in the view model and preferences and swaps in the series screen. The list sits in
 * a static field shared by the fragment and its inner adapter, so every rebuild reads whatever
 * that field holds at that moment.
 */
package com.selmeno.islamichistory.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmeno.islamichistory.R;
import com.selmeno.islamichistory.databinding.CategoriesFragmentBinding;
import com.selmeno.islamichistory.databinding.CategoriesListItemBinding;
import com.selmeno.islamichistory.listeners.NavigationListener;
import com.selmeno.islamichistory.model.Category;
import com.selmeno.islamichistory.model.responses.CategoriesResponse;
import com.selmeno.islamichistory.model.responses.FailCategoriesApiResponse;
import com.selmeno.islamichistory.utils.FontUtils;
import com.selmeno.islamichistory.utils.PreferenceUtils;
import com.selmeno.islamichistory.utils.StringUtils;
import com.selmeno.islamichistory.viewmodels.CategoriesViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CategoriesFragment extends BaseFragment {

    public static final String TAG = "categoriesTag";
    private CategoriesFragmentBinding binding;

    private FragmentActivity activity;
    private CategoriesViewModel mViewModel;
    /**
     * Static, so the list outlives this fragment instance and is read directly by the adapter;
     * rows change only after the field is replaced and a new adapter or notify call follows.
     */
    private static ArrayList<Category> categories;
    private PreferenceUtils preferenceUtils;
    private CategoriesListAdapter categoriesListAdapter;

    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = CategoriesFragmentBinding.inflate(
                inflater, container, false);
        activity = getActivity();
        // Preferences are created here, so fillCategoriesData and the observer depend on
        // onCreateView having run first.
        preferenceUtils = new PreferenceUtils(getContext());
        binding.mainTopicsTitle.setTypeface(FontUtils.getAppTypeFace(activity));
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the same ViewModel and its categories survive moving between
        // fragments. It is set here, before onResume calls refetch.
        mViewModel = ViewModelProviders.of(activity).get(CategoriesViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data loads only when the host activity implements NavigationListener; otherwise the
        // progress bar stays.
        if (activity instanceof NavigationListener) {
            navigationListener = (NavigationListener) activity;
            navigationListener.setMainBackground();
            fillCategoriesData();
        }

    }

    /**
     * refetch registers the observer for fresh data, and the cached list from preferences is shown
     * at once. The list is reset to empty just before the cache check, so the later branches test
     * that new empty list.
     */
    private void fillCategoriesData() {
        refetch();
        categories = new ArrayList<>();
        // With a non-empty cache the list appears at once and the progress bar hides; with an
        // empty or absent cache nothing is shown until the observer answers.
        if (preferenceUtils.getCategories() != null) {
            if (preferenceUtils.getCategories().size() > 0) {
                binding.progressBar.setVisibility(View.INVISIBLE);
                // The cached list replaces the empty one, and the adapter built next reads it.
                categories = preferenceUtils.getCategories();
                showAllCategories();
            } else {
                if (categories != null && categories.size() > 0) {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                    binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    categoriesListAdapter = new CategoriesListAdapter();
                    binding.recyclerView.setAdapter(categoriesListAdapter);
                }
            }
        } else if (categories != null && categories.size() > 0) {
            binding.progressBar.setVisibility(View.INVISIBLE);
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            categoriesListAdapter = new CategoriesListAdapter();
            binding.recyclerView.setAdapter(categoriesListAdapter);
        }
    }

    public void showAllCategories() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        categoriesListAdapter = new CategoriesListAdapter();
        binding.recyclerView.setAdapter(categoriesListAdapter);
        // The refresh listener is attached only here, so pull-to-refresh works once the list has
        // been shown at least once, from cache or from the network.
        binding.swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting runs setRefreshing(true) and refetch on a later pass of the view's
                // message queue instead of inside the refresh callback.
                binding.swipeContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        binding.swipeContainer.setRefreshing(true);
                        refetch();
                    }
                });
            }
        });
        // Configure the refreshing colors
        binding.swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void refetch() {
        // The observer is tied to this fragment's lifecycle, so it stops getting updates once the
        // fragment is destroyed; a null response is handled as a general error.
        mViewModel.getCategories().observe(this, new Observer<CategoriesResponse>() {
            @Override
            public void onChanged(CategoriesResponse categoriesResponse) {
                if (categoriesResponse == null) {
                    onFail(getString(R.string.general_error));
                    return;
                }
                if (categoriesResponse instanceof FailCategoriesApiResponse) {
                    onFail(((FailCategoriesApiResponse) categoriesResponse).getMessage());
                } else {
                    // An empty result counts as a failure, so any list already held stays on
                    // screen.
                    if (categoriesResponse.getCategories().isEmpty()) {
                        onFail(getString(R.string.no_categories));
                    } else {
                        categories = categoriesResponse.getCategories();
                        // Sorts ascending by sort order: for orders 3 and 1 the comparator returns
                        // 2, so the category with order 1 comes first.
                        Collections.sort(categories, new Comparator<Category>() {
                            @Override
                            public int compare(final Category object1, final Category object2) {
                                return object1.getSortOrder() - object2.getSortOrder();
                            }
                        });
                        // Saving the sorted list is what lets the next visit show it at once from
                        // preferences.
                        preferenceUtils.setCategories(categories);
                        binding.progressBar.setVisibility(View.INVISIBLE);
                        binding.recyclerView.setVisibility(View.VISIBLE);

                        binding.noDataText.setVisibility(View.INVISIBLE);
                        // Ends the spinner started by pull-to-refresh; on a first load it is not
                        // refreshing, so nothing changes.
                        if (binding.swipeContainer.isRefreshing()) {
                            binding.swipeContainer.setRefreshing(false);
                        }
                        // Rebuilds the adapter from the fresh list; fillCategoriesData would fetch
                        // it again.
                        showAllCategories();

                        if (categoriesListAdapter != null) {
                            categoriesListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * The placeholder appears only when no categories are held; with a cached or earlier list the
     * failure is just logged and the list stays visible.
     */
    public void onFail(String result) {
        Log.d(TAG, "OnFail: Result: " + result);
        if (categories.size() == 0) {
            binding.recyclerView.setVisibility(View.INVISIBLE);
            binding.noDataText.setVisibility(View.VISIBLE);
            binding.noDataText.setText("List is empty");
            binding.noDataText.setTypeface(FontUtils.getAppTypeFace(activity));
        }

    }

    /**
     * Stores the choice in the shared view model and preferences before replacing the container
     * with the series screen; the back-stack entry lets Back return to this list.
     */
    private void selectCategory(Category category) {
        mViewModel.selectCategory(category);
        preferenceUtils.setCategory(category.getName());

        Fragment seriesFragment = SeriesFragment.newInstance(category.getId(), category.getName());
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, seriesFragment, "sereisTag");

        fragmentTransaction.addToBackStack(null).commit();
    }

    class CategoriesListAdapter extends RecyclerView.Adapter<CategoriesListAdapter.ViewHolder> {

        /**
         * Holds the binding inflated most recently; ViewHolder reads its views from it, so a
         * holder must be built right after the inflate that set it.
         */
        CategoriesListItemBinding itemBinding;

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            itemBinding = CategoriesListItemBinding.inflate(
                    LayoutInflater.from(activity), viewGroup, false);
            return new ViewHolder();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

            final Category category = categories.get(position);
            // The download icon and listen row are hidden on every category row; only the title is
            // filled.
            viewHolder.downloadImage.setVisibility(View.GONE);
            viewHolder.hearLayout.setVisibility(View.GONE);
            viewHolder.titleTxt.setText(StringUtils.convertUTF8ToString(category.getName()));
            viewHolder.titleTxt.setTypeface(FontUtils.getAppTypeFace(activity));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCategory(category);
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories == null ? 0 : categories.size();
        }

        /**
         * Field initializers run after the super call, and both read the same itemBinding, so each
         * holder's views belong to the layout inflated just before it.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView titleTxt = itemBinding.categoryTitleText;
            TextView tracksCountTxt = itemBinding.tracksCountText;
            LinearLayout hearLayout = itemBinding.hearLayout;
            ImageView downloadImage = itemBinding.listItemDownloadImage;

            public ViewHolder() {
                super(itemBinding.getRoot());
            }

        }
    }


}
