package com.selmeno.islamichistory;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selmeno.islamichistory.utils.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import lectureserver.LectureServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the lecture server stand-in for a test and plays the device's part around it.
 */
final class Stub {

    /** A copy of stubs/lectures.tsv and its files, with the given lines added. */
    static Path data(String... lines) throws java.io.IOException {
        Path dir = Files.createTempDirectory("lectures");
        Files.createDirectory(dir.resolve("files"));
        try (java.util.stream.Stream<Path> files = Files.list(Paths.get("stubs", "files"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, dir.resolve("files").resolve(file.getFileName()));
            }
        }
        Path data = Files.copy(Paths.get("stubs", "lectures.tsv"), dir.resolve("lectures.tsv"));
        Files.write(data, Arrays.asList(lines), StandardOpenOption.APPEND);
        return data;
    }

    /** What a new process starts with: no broadcast receivers of earlier tests, no offer made yet. */
    static void freshProcess() throws Exception {
        java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        com.selmeno.islamichistory.fragments.PlayerFragment.flag = 0;
    }

    static LectureServer start(Path data) throws Exception {
        freshProcess();
        LectureServer server = new LectureServer(0, data);
        server.start();
        System.setProperty("islamichistory.base.url", server.url());
        // Retrofit delivers callbacks on the main thread only where it sees the Android VM.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        return server;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Runs the main looper for the given seconds, letting network answers in as they come. */
    static void runFor(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** MainActivity as SplashActivity opens it once the migration is done. */
    static MainActivity launchMain() {
        new PreferenceUtils(RuntimeEnvironment.getApplication()).setMigrationDone(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps row `row` of the list `listId` under `root` once the list shows it. */
    static void tapRow(View root, int listId, int row) throws InterruptedException {
        waitFor(() -> ((RecyclerView) root.findViewById(listId)).getChildCount() > row);
        ((RecyclerView) root.findViewById(listId)).getChildAt(row).performClick();
        idleFor(1);
    }

    /** From the categories, taps the given rows through series and parts to a part's player. */
    static MainActivity openPlayer(int category, int series, int part) throws InterruptedException {
        MainActivity main = launchMain();
        tapRow(main.findViewById(R.id.container), R.id.recycler_view, category);
        tapRow(main.findViewById(R.id.container), R.id.recycler_view, series);
        View parts = ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("favouriteTag")).getDialog().getWindow().getDecorView();
        tapRow(parts, R.id.parts_recycler_view, part);
        return main;
    }

    /** openPlayer, once the part's `count` tracks are listed. */
    static MainActivity playerWithTracks(int part, int count) throws InterruptedException {
        MainActivity main = openPlayer(0, 0, part);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.tracks_recycler_view)).getChildCount() == count);
        return main;
    }

    /** Opens MainActivity's menu and picks the item. */
    static void openMenuItem(MainActivity main, int itemId) {
        main.showMenu(main.findViewById(R.id.container));
        org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        idleFor(1);
    }

    /** Lets the main looper's clock run on, e.g. past a delayed post. */
    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
