/*
 * Checks the splash screen's start-up path against a LectureServer on stubs/lectures.tsv. When
 * migration is already recorded it goes straight to MainActivity, which lists the server's
 * categories; otherwise it asks once for storage permission and moves files from the external
 * islamic_history folder into the app's files directory before starting MainActivity. The
 * PreferenceUtils flags for permission requested and migration done are set before SplashActivity
 * is built to pick the path under test.
 */
package com.selmeno.islamichistory;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmeno.islamichistory.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import lectureserver.LectureServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private LectureServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Stub.start(Paths.get("stubs", "lectures.tsv"));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashOpensMainActivityListingTheServersCategoriesInSortOrder() throws Exception {
        // With migration marked done, the splash starts MainActivity and finishes straight away.
        new PreferenceUtils(app).setMigrationDone(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Waits until the adapter holds the stub catalogue's three categories; the first and third
        // titles then show the sort order.
        Stub.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        Stub.idleFor(1);
        assertEquals("The Prophet's Biography",
                ((TextView) list.getChildAt(0).findViewById(R.id.category_title_text)).getText().toString());
        assertEquals("The Umayyads",
                ((TextView) list.getChildAt(2).findViewById(R.id.category_title_text)).getText().toString());
    }

    @Test
    public void firstLaunchAsksForStorageOnceAndMovesOldDownloadsIntoTheAppsFiles() throws Exception {
        File old = new File(Environment.getExternalStorageDirectory(), "islamic_history/100/1000.wav");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1, 2, 3});

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // On a first launch the splash requests WRITE_EXTERNAL_STORAGE and records that it asked,
        // so later starts do not ask again.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(new PreferenceUtils(app).isPermissionRequested());
        // The permission is denied, yet the 3-byte file still moves: it appears at the same
        // relative path under the app's files directory, leaves external storage, and migration is
        // recorded as done.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        Stub.waitFor(splash::isFinishing);
        File moved = new File(app.getFilesDir(), "islamic_history/100/1000.wav");
        assertEquals(3, moved.length());
        assertFalse(old.exists());
        assertTrue(new PreferenceUtils(app).isMigrationDone());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFileThatCannotBeCopiedKeepsTheOldDownloadsForTheNextStart() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "islamic_history/100");
        folder.mkdirs();
        Files.write(new File(folder, "1000.wav").toPath(), new byte[]{1, 2, 3});
        // An entry whose file is gone cannot be read.
        Files.createSymbolicLink(new File(folder, "1001.wav").toPath(), Paths.get("gone.wav"));
        // Marks the permission as already requested, so this launch goes on to migration without a
        // permission result.
        new PreferenceUtils(app).setIsPermissionRequested(true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Stub.waitFor(splash::isFinishing);
        // The readable file is copied, but because the broken link fails, the old folder keeps its
        // copy and migration stays undone for the next start; MainActivity is still opened.
        assertEquals(3, new File(app.getFilesDir(), "islamic_history/100/1000.wav").length());
        assertTrue(new File(folder, "1000.wav").exists());
        assertFalse(new PreferenceUtils(app).isMigrationDone());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
