/*
 * Robolectric tests of MainActivity's browsing screens against a local LectureServer that serves
 * lines from a data file, checking what each list and dialog shows, what PreferenceUtils caches,
 * and how refresh, failed loads and a restored activity behave. Lines added with append reach the
 * app only when it asks the server again, which lets a test tell a refetch from a kept or cached
 * list. Failures are caused by pointing the islamichistory.base.url system property at a path of
 * the same server that has no data.
 */
package com.selmeno.islamichistory;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmeno.islamichistory.fragments.PlayerFragment;
import com.selmeno.islamichistory.model.Category;
import com.selmeno.islamichistory.model.Track;
import com.selmeno.islamichistory.model.responses.PartsResponse;
import com.selmeno.islamichistory.model.responses.SeriesResponse;
import com.selmeno.islamichistory.model.responses.TracksResponse;
import com.selmeno.islamichistory.utils.PreferenceUtils;
import com.selmeno.islamichistory.viewmodels.PartsViewModel;
import com.selmeno.islamichistory.viewmodels.SeriesViewModel;
import com.selmeno.islamichistory.viewmodels.TracksViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lectureserver.LectureServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Started for each test in setUp and stopped in tearDown.
     */
    private LectureServer server;
    /**
     * The data file the server reads; append adds tab-separated lines to it.
     */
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

    /**
     * getChildAt counts the rows currently laid out, not adapter positions, so the row must be on
     * screen.
     */
    private static String rowText(View root, int listId, int row, int textId) {
        RecyclerView list = root.findViewById(listId);
        return ((TextView) list.getChildAt(row).findViewById(textId)).getText().toString();
    }

    /**
     * A dialog's views live in its own window, not under the activity's container, so they are
     * searched from its decor view.
     */
    private static View dialogView(MainActivity main, String tag) {
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    @Test
    public void aCategoryListsItsSeriesUnderItsName() throws Exception {
        MainActivity main = Stub.launchMain();
        // Tapping the first category opens its series list titled with the category name; its two
        // series are then cached under the key "1".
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
        // A second tap on the first series opens the parts dialog tagged favouriteTag; its two
        // parts are cached under the key "10".
        Stub.tapRow(main.findViewById(R.id.container), R.id.recycler_view, 0);
        View dialog = dialogView(main, "favouriteTag");
        assertEquals("Choose a part of The Meccan Years", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        Stub.waitFor(() -> ((RecyclerView) dialog.findViewById(R.id.parts_recycler_view)).getChildCount() == 2);
        assertEquals("The Meccan Years - 2", rowText(dialog, R.id.parts_recycler_view, 1, R.id.part_title_text));
        assertEquals(2, new PreferenceUtils(main).getSeriesPartsList("10").size());
    }

    @Test
    public void aPartOpensItsPlayerWithItsTracksDimmedUntilDownloaded() throws Exception {
        // The player screen shows the series and part names and lists the part's two tracks.
        MainActivity main = Stub.openPlayer(0, 0, 0);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("playerTag"));
        assertEquals("The Meccan Years", ((TextView) main.findViewById(R.id.series_title_text)).getText().toString());
        assertEquals("The Meccan Years - 1", ((TextView) main.findViewById(R.id.part_title_text)).getText().toString());
        Stub.waitFor(() -> ((RecyclerView) main.findViewById(R.id.tracks_recycler_view)).getChildCount() == 2);
        assertEquals("The call in secret", rowText(main.findViewById(R.id.container), R.id.tracks_recycler_view, 1, R.id.track_title_text));
        View row = ((RecyclerView) main.findViewById(R.id.tracks_recycler_view)).getChildAt(0);
        // The first track is not downloaded here, so its row is shown at half alpha and disabled.
        assertEquals(0.5f, row.getAlpha(), 0);
        assertFalse(row.isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_button).getVisibility());
        // Waits for the part's image to be loaded into the instructor image.
        Stub.waitFor(() -> ((android.widget.ImageView) main.findViewById(R.id.instructor_image)).getDrawable() != null);
    }

    @Test
    public void cachedCategoriesShowBeforeTheServerAnswers() throws Exception {
        // A single cached category with id 9, stored before launch.
        ArrayList<Category> cached = new Gson().fromJson("[{\"CategoryID\":9,\"CategoryName\":\"Cached\",\"SortOrder\":1}]",
                new TypeToken<ArrayList<Category>>() {}.getType());
        new PreferenceUtils(RuntimeEnvironment.getApplication()).setCategories(cached);
        MainActivity main = Stub.launchMain();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // After one idle the cache alone fills the list with one row; waiting then gives the
        // server's three.
        Stub.idleFor(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cached", rowText(main.findViewById(R.id.container), R.id.recycler_view, 0, R.id.category_title_text));
        Stub.waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aCategoryWithoutSeriesShowsListIsEmpty() throws Exception {
        MainActivity main = Stub.launchMain();
        // The third category has no series on the server, so the empty text shows.
        Stub.tapRow(main.findViewById(R.id.container), R.id.recycler_view, 2);
        Stub.waitFor(() -> main.findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE);
        assertEquals("List is empty", ((TextView) main.findViewById(R.id.no_data_text)).getText().toString());
    }

    @Test
    public void aRefusedRequestShowsListIsEmptyWhileNothingIsListed() throws Exception {
        // Set before launch, so the first request already fails and with nothing cached or listed
        // the empty text shows.
        System.setProperty("islamichistory.base.url", server.url() + "missing/");
        MainActivity main = Stub.launchMain();
        Stub.waitFor(() -> main.findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE);
        assertEquals("List is empty", ((TextView) main.findViewById(R.id.no_data_text)).getText().toString());
    }

    @Test
    public void aFailedLoadKeepsWhatIsListedAndCached() throws Exception {
        MainActivity main = Stub.openPlayer(0, 0, 0);
        RecyclerView tracks = main.findViewById(R.id.tracks_recycler_view);
        Stub.waitFor(() -> tracks.getChildCount() == 2);
        // Only requests made from here on go to the missing path; the two tracks already listed
        // stay.
        System.setProperty("islamichistory.base.url", server.url() + "missing/");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        refresh(swipe);
        Stub.idleFor(0);
        Stub.waitFor(() -> !swipe.isRefreshing());
        // A failed refresh must not show the empty text over rows still listed, nor remove them.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.no_data_text).getVisibility());
        assertEquals(2, tracks.getChildCount());
        // Back on the series and in the parts dialog, whose loads fail too.
        main.onBackPressed();
        // Goes back to the series list and opens the parts dialog again, whose loads fail as well.
        Stub.tapRow(main.findViewById(R.id.container), R.id.recycler_view, 0);
        Stub.runFor(2);
        PreferenceUtils preferences = new PreferenceUtils(main);
        // All three caches keep their two entries through the failed loads.
        assertEquals(2, preferences.getTracks("100").size());
        assertEquals(2, preferences.getSeriesList("1").size());
        assertEquals(2, preferences.getSeriesPartsList("10").size());
    }

    @Test
    public void theServersTracksReplaceAnOlderCachedList() throws Exception {
        // One stale cached track for part 100; the server's reply of two must replace it rather
        // than add to it.
        new PreferenceUtils(RuntimeEnvironment.getApplication()).setTracks(new ArrayList<>(Collections.singletonList(
                new Track(1000, "The first revelation", "/files/1000.wav", "0:01", 100))), "100");
        MainActivity main = Stub.openPlayer(0, 0, 0);
        Stub.waitFor(() -> ((RecyclerView) main.findViewById(R.id.tracks_recycler_view)).getChildCount() == 2);
    }

    @Test
    public void aLoadedListIsNotFetchedAgainByItself() throws Exception {
        MainActivity main = Stub.launchMain();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        Stub.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // A fourth category on the server, which must not appear until the app asks again.
        append("category\t4\tThe Abbasids\t4");
        Stub.runFor(8);
        assertEquals(3, list.getAdapter().getItemCount());
        Stub.tapRow(main.findViewById(R.id.container), R.id.recycler_view, 0);
        RecyclerView series = main.findViewById(R.id.recycler_view);
        Stub.waitFor(() -> series.getChildCount() == 2);
        append("series\t12\t1\tThe Conquest");
        // The same holds one level down: a series added to the server stays out of the loaded
        // list.
        Stub.runFor(3);
        assertEquals(2, series.getChildCount());
    }

    @Test
    public void aReplyToAnEarlierRequestStaysOutOfTheLaterList() throws Exception {
        // Each view model gets a first request and then a second; only the second id's reply may
        // reach the observed data, and each list sees exactly one reply.
        SeriesViewModel seriesViewModel = new SeriesViewModel();
        List<SeriesResponse> series = new ArrayList<>();
        seriesViewModel.getSeries(1);
        seriesViewModel.getSeries(2).observeForever(series::add);
        PartsViewModel partsViewModel = new PartsViewModel();
        List<PartsResponse> parts = new ArrayList<>();
        partsViewModel.getParts(10);
        partsViewModel.getParts(11).observeForever(parts::add);
        TracksViewModel tracksViewModel = new TracksViewModel();
        List<TracksResponse> tracks = new ArrayList<>();
        tracksViewModel.getTracks(100);
        tracksViewModel.getTracks(101).observeForever(tracks::add);
        Stub.runFor(2);
        assertEquals(1, series.size());
        // The series of category 2 start with id 20, part list 11 is empty, and the tracks of part
        // 101 start with id 1010.
        assertEquals(20, series.get(0).getSeries().get(0).getId());
        assertEquals(1, parts.size());
        assertTrue(parts.get(0).getParts().isEmpty());
        assertEquals(1, tracks.size());
        assertEquals(1010, tracks.get(0).getTracks().get(0).getId());
    }

    @Test
    public void aRestoredActivityShowsOnlyItsRestoredScreen() throws Exception {
        MainActivity main = Stub.openPlayer(0, 0, 0);
        Bundle saved = new Bundle();
        // Saves the state with the player on screen, as the system does before the process is
        // killed.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, saved);
        // A new process: the view models are new, and the player has no part selected.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        Stub.idleFor(1);
        List<Fragment> shown = new ArrayList<>();
        // Counts only fragments placed in the container, leaving out any shown elsewhere such as
        // dialogs.
        for (Fragment fragment : restored.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.container) {
                shown.add(fragment);
            }
        }
        // Exactly one: restoring must not stack another screen on the restored player.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof PlayerFragment);
    }

    @Test
    public void refreshFetchesTheListAgain() throws Exception {
        MainActivity main = Stub.launchMain();
        Stub.tapRow(main.findViewById(R.id.container), R.id.recycler_view, 0);
        Stub.tapRow(main.findViewById(R.id.container), R.id.recycler_view, 0);
        View dialog = dialogView(main, "favouriteTag");
        RecyclerView parts = dialog.findViewById(R.id.parts_recycler_view);
        Stub.waitFor(() -> parts.getAdapter() != null && parts.getAdapter().getItemCount() == 2);
        // A third part of series 10 on the server, added after the dialog has loaded two.
        append("part\t102\t10\tThe Meccan Years - 3\t/files/part.png");
        SwipeRefreshLayout swipe = dialog.findViewById(R.id.swipe_container);
        // The refresh refetches, so the third part appears in the dialog and in the cache.
        refresh(swipe);
        Stub.waitFor(() -> parts.getAdapter().getItemCount() == 3);
        Stub.idleFor(1);
        // The spinner must be off once the reply is in.
        assertFalse(swipe.isRefreshing());
        assertTrue(new PreferenceUtils(main).getSeriesPartsList("10").size() == 3);
    }

    /** Adds a line to the server's data. */
    private void append(String line) throws Exception {
        // Appends in UTF-8 with a trailing newline, so each call adds one whole line to the file.
        Files.write(data, (line + "\n").getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.APPEND);
    }

    /** What a pull on the list does: SwipeRefreshLayout calls its refresh listener. */
    private static void refresh(SwipeRefreshLayout swipe) throws Exception {
        // Depends on SwipeRefreshLayout keeping its listener in the private field mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
