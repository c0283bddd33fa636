package com.selmeno.islamichistory;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmeno.islamichistory.model.Category;
import com.selmeno.islamichistory.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import lectureserver.LectureServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private LectureServer server;
    private Path data;

    @Before
    public void setUp() throws Exception {
        data = Stub.data();
        server = Stub.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String rowText(View root, int listId, int row, int textId) {
        RecyclerView list = root.findViewById(listId);
        return ((TextView) list.getChildAt(row).findViewById(textId)).getText().toString();
    }

    private static View dialogView(MainActivity main, String tag) {
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    @Test
    public void aCategoryListsItsSeriesUnderItsName() throws Exception {
        MainActivity main = Stub.launchMain();
        Stub.tapRow(main.findViewById(R.id.container), R.id.recycler_view, 0);
        assertEquals("The Prophet's Biography", ((TextView) main.findViewById(R.id.series_title_text)).getText().toString());
        Stub.waitFor(() -> ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildCount() == 2);
        assertEquals("The Meccan Years", rowText(main.findViewById(R.id.container), R.id.recycler_view, 0, R.id.category_title_text));
        assertEquals("The Medinan Years", rowText(main.findViewById(R.id.container), R.id.recycler_view, 1, R.id.category_title_text));
        assertEquals(2, new PreferenceUtils(main).getSeriesList("1").size());
    }

    @Test
    public void aSeriesOffersItsPartsInADialog() throws Exception {
        MainActivity main = Stub.launchMain();
        Stub.tapRow(main.findViewById(R.id.container), R.id.recycler_view, 0);
        Stub.tapRow(main.findViewById(R.id.container), R.id.recycler_view, 0);
        View dialog = dialogView(main, "favouriteTag");
        assertEquals("Choose a part of The Meccan Years", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        Stub.waitFor(() -> ((RecyclerView) dialog.findViewById(R.id.parts_recycler_view)).getChildCount() == 2);
        assertEquals("The Meccan Years - 2", rowText(dialog, R.id.parts_recycler_view, 1, R.id.part_title_text));
        assertEquals(2, new PreferenceUtils(main).getSeriesPartsList("10").size());
    }

    @Test
    public void aPartOpensItsPlayerWithItsTracksDimmedUntilDownloaded() throws Exception {
        MainActivity main = Stub.openPlayer(0, 0, 0);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("playerTag"));
        assertEquals("The Meccan Years", ((TextView) main.findViewById(R.id.series_title_text)).getText().toString());
        assertEquals("The Meccan Years - 1", ((TextView) main.findViewById(R.id.part_title_text)).getText().toString());
        Stub.waitFor(() -> ((RecyclerView) main.findViewById(R.id.tracks_recycler_view)).getChildCount() == 2);
        assertEquals("The call in secret", rowText(main.findViewById(R.id.container), R.id.tracks_recycler_view, 1, R.id.track_title_text));
        View row = ((RecyclerView) main.findViewById(R.id.tracks_recycler_view)).getChildAt(0);
        assertEquals(0.5f, row.getAlpha(), 0);
        assertFalse(row.isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_button).getVisibility());
        Stub.waitFor(() -> ((android.widget.ImageView) main.findViewById(R.id.instructor_image)).getDrawable() != null);
    }

    @Test
    public void cachedCategoriesShowBeforeTheServerAnswers() throws Exception {
        ArrayList<Category> cached = new Gson().fromJson("[{\"CategoryID\":9,\"CategoryName\":\"Cached\",\"SortOrder\":1}]",
                new TypeToken<ArrayList<Category>>() {}.getType());
        new PreferenceUtils(RuntimeEnvironment.getApplication()).setCategories(cached);
        MainActivity main = Stub.launchMain();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        Stub.idleFor(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cached", rowText(main.findViewById(R.id.container), R.id.recycler_view, 0, R.id.category_title_text));
        Stub.waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aCategoryWithoutSeriesShowsListIsEmpty() throws Exception {
        MainActivity main = Stub.launchMain();
        Stub.tapRow(main.findViewById(R.id.container), R.id.recycler_view, 2);
        Stub.waitFor(() -> main.findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE);
        assertEquals("List is empty", ((TextView) main.findViewById(R.id.no_data_text)).getText().toString());
    }

    @Test
    public void aRefusedRequestShowsListIsEmptyWhileNothingIsListed() throws Exception {
        System.setProperty("islamichistory.base.url", server.url() + "missing/");
        MainActivity main = Stub.launchMain();
        Stub.waitFor(() -> main.findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE);
        assertEquals("List is empty", ((TextView) main.findViewById(R.id.no_data_text)).getText().toString());
    }

    @Test
    public void aFailedRefreshKeepsWhatIsListed() throws Exception {
        MainActivity main = Stub.openPlayer(0, 0, 0);
        RecyclerView tracks = main.findViewById(R.id.tracks_recycler_view);
        Stub.waitFor(() -> tracks.getChildCount() == 2);
        System.setProperty("islamichistory.base.url", server.url() + "missing/");
        refresh(main.findViewById(R.id.swipe_container));
        Stub.idleFor(2);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.no_data_text).getVisibility());
        assertEquals(2, tracks.getChildCount());
    }

    @Test
    public void refreshFetchesTheListAgain() throws Exception {
        MainActivity main = Stub.launchMain();
        Stub.tapRow(main.findViewById(R.id.container), R.id.recycler_view, 0);
        Stub.tapRow(main.findViewById(R.id.container), R.id.recycler_view, 0);
        View dialog = dialogView(main, "favouriteTag");
        RecyclerView parts = dialog.findViewById(R.id.parts_recycler_view);
        Stub.waitFor(() -> parts.getAdapter() != null && parts.getAdapter().getItemCount() == 2);
        Files.write(data, "part\t102\t10\tThe Meccan Years - 3\t/files/part.png\n".getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.APPEND);
        SwipeRefreshLayout swipe = dialog.findViewById(R.id.swipe_container);
        refresh(swipe);
        Stub.waitFor(() -> parts.getAdapter().getItemCount() == 3);
        Stub.idleFor(1);
        assertFalse(swipe.isRefreshing());
        assertTrue(new PreferenceUtils(main).getSeriesPartsList("10").size() == 3);
    }

    /** What a pull on the list does: SwipeRefreshLayout calls its refresh listener. */
    private static void refresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
