/*
 * Covers the favourite parts list: adding a part from the player, opening the list from the menu,
 * tapping a row to open that part's player, and removing rows. Each test runs against a
 * LectureServer on stubs/lectures.tsv, and favourites are seeded and read through PreferenceUtils,
 * so the stored list and the shown dialog are checked against each other. The list is the dialog
 * fragment tagged "favouriteTag"; its views are found through the dialog window's decor view
 * because they are not in the activity's layout.
 */
package com.selmeno.islamichistory;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selmeno.islamichistory.model.SeriesPart;
import com.selmeno.islamichistory.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import lectureserver.LectureServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private LectureServer server;

    @Before
    public void setUp() throws Exception {
        server = Stub.start(Paths.get("stubs", "lectures.tsv"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static DialogFragment favourites(MainActivity main) {
        // Returns null when the list is not showing, which the tests use to check that it never
        // opened or has closed.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("favouriteTag");
    }

    private static View favouritesView(MainActivity main) {
        return favourites(main).getDialog().getWindow().getDecorView();
    }

    @Test
    public void theFavouriteButtonAddsThePartOnceAndListsIt() throws Exception {
        MainActivity main = Stub.playerWithTracks(0, 2);
        main.findViewById(R.id.fav_button).performClick();
        Stub.idleFor(1);
        main.findViewById(R.id.fav_button).performClick();
        Stub.idleFor(1);
        // Two clicks on the favourite button still store exactly one entry, and the list then
        // shows that part's title.
        assertEquals(1, new PreferenceUtils(main).getFavouriteParts().size());
        View list = favouritesView(main);
        Stub.waitFor(() -> ((RecyclerView) list.findViewById(R.id.fav_recycler_view)).getChildCount() == 1);
        assertEquals("The Meccan Years - 1", ((TextView) list.findViewById(R.id.series_title_text)).getText().toString());
    }

    @Test
    public void theMenuShowsNoFavouritesOrOpensThemAndATapOpensThePartsPlayer() throws Exception {
        MainActivity main = Stub.launchMain();
        Stub.openMenuItem(main, R.id.fav_item);
        // With nothing stored, the menu item only shows a toast and adds no list fragment.
        assertEquals(main.getString(R.string.no_fav), ShadowToast.getTextOfLatestToast());
        assertNull(favourites(main));

        new PreferenceUtils(main).addPartToFavourite(new SeriesPart(101, "The Meccan Years - 2", 10, 1, "http://localhost/files/part.png"));
        Stub.openMenuItem(main, R.id.fav_item);
        // Tapping the first row opens the player for part 101, whose single track fills one row.
        Stub.tapRow(favouritesView(main), R.id.fav_recycler_view, 0);
        Stub.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("playerTag") != null);
        assertEquals("The Meccan Years - 2", ((TextView) main.findViewById(R.id.part_title_text)).getText().toString());
        Stub.waitFor(() -> ((RecyclerView) main.findViewById(R.id.tracks_recycler_view)).getChildCount() == 1);
    }

    @Test
    public void removingTakesOutThatPartAndRemovingTheLastClosesTheList() throws Exception {
        MainActivity main = Stub.launchMain();
        PreferenceUtils preferences = new PreferenceUtils(main);
        preferences.addPartToFavourite(new SeriesPart(100, "The Meccan Years - 1", 10, 2, "http://localhost/files/part.png"));
        preferences.addPartToFavourite(new SeriesPart(101, "The Meccan Years - 2", 10, 1, "http://localhost/files/part.png"));
        Stub.openMenuItem(main, R.id.fav_item);
        RecyclerView list = favouritesView(main).findViewById(R.id.fav_recycler_view);
        Stub.waitFor(() -> list.getChildCount() == 2);
        // Removing the second row deletes part 101 and keeps 100; removing the last remaining row
        // also closes the list, so the fragment is gone.
        list.getChildAt(1).findViewById(R.id.remove_image).performClick();
        Stub.idleFor(1);
        assertEquals(1, preferences.getFavouriteParts().size());
        assertEquals(100, preferences.getFavouriteParts().get(0).getId());
        Stub.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.remove_image).performClick();
        Stub.idleFor(1);
        assertEquals(0, preferences.getFavouriteParts().size());
        assertNull(favourites(main));
    }
}
