/*
 * Exercises downloading lecture audio end to end under Robolectric: a local LectureServer serves a
 * stub catalogue, and one DownloadService controller stands in for the running service. The tests
 * click the player's download controls, then check the files under the app's files directory, the
 * rows, toasts, dialogs and notification. Robolectric only records service starts, so
 * runStartedServices drains those records, feeds each DownloadService intent to the one controller
 * and keeps the rest, such as the playback request, for assertions. tearDown destroys the service
 * before stopping the server.
 */
package com.selmeno.islamichistory;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmeno.islamichistory.model.Track;
import com.selmeno.islamichistory.services.AudioService;
import com.selmeno.islamichistory.services.DownloadService;
import com.selmeno.islamichistory.services.utils.ServiceIntentHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lectureserver.LectureServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private LectureServer server;
    /**
     * Catalogue given to the server; the dismissal test writes an extra audio file into the
     * "files" folder beside it, which the server then serves under files/.
     */
    private Path data;
    private Application app;
    private ServiceController<DownloadService> downloads;
    /**
     * Start id for startCommand, raised before each use so every delivered intent gets a new,
     * increasing id, as the system would give.
     */
    private int startId = 0;
    /** What the screens started besides downloads, e.g. playback. */
    private final List<Intent> otherServices = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Adds part 102, whose only track names a file the server lacks, for the missing-file
        // test; each row is tab-separated fields.
        data = Stub.data("part\t102\t10\tThe Meccan Years - 3\t/files/part.png",
                "track\t1020\t102\tA lost lecture\t/files/missing.wav\t0:01");
        server = Stub.start(data);
        app = RuntimeEnvironment.getApplication();
        downloads = Robolectric.buildService(DownloadService.class).create();
        // Every test starts on Wi-Fi, so a download click starts a download without the
        // mobile-data prompt; offWifiThePlayerAsksFirst switches to mobile afterwards.
        onNetwork(ConnectivityManager.TYPE_WIFI);
        // The device's media framework knows the downloaded files' length.
        for (String name : new String[]{"1000.wav", "1001.wav"}) {
            // Registers a duration of "1000" for the paths the two part-100 tracks download to, so
            // metadata reads of those files return it.
            ShadowMediaMetadataRetriever.addMetadata(fileOf(100, name).getAbsolutePath(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        }
    }

    @After
    public void tearDown() {
        downloads.destroy();
        server.stop();
    }

    private void onNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected one of the given type, so connectivity
        // checks during the test see that type.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Plays the system's part: every DownloadService start goes to the one running service. */
    private void runStartedServices() throws InterruptedException {
        // Keeps taking recorded starts until none is left, so starts recorded while an earlier one
        // is handled are delivered in the same drain.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(DownloadService.class.getName())) {
                downloads.withIntent(started).startCommand(0, ++startId);
            } else {
                otherServices.add(started);
            }
        }
        // Returns only once the service reports no download in progress, then idles so results
        // posted afterwards, such as row updates and toasts, can be asserted.
        Stub.waitFor(() -> !DownloadService.isDownloading());
        Stub.idleFor(1);
    }

    private static File fileOf(int partId, String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "islamic_history/" + partId + "/" + name);
    }

    @Test
    public void thePartDownloadsIntoTheAppsFilesAndTheFirstTrackPlays() throws Exception {
        MainActivity main = Stub.playerWithTracks(0, 2);
        main.findViewById(R.id.download_button).performClick();
        runStartedServices();

        // Both tracks of part 100 land under islamic_history/100 in the app's files directory with
        // the byte length the server serves.
        assertEquals(8044, fileOf(100, "1000.wav").length());
        assertEquals(8044, fileOf(100, "1001.wav").length());
        RecyclerView tracks = main.findViewById(R.id.tracks_recycler_view);
        // A row is enabled only once its track's file exists; here both rows are.
        assertTrue(tracks.getChildAt(0).isEnabled());
        assertTrue(tracks.getChildAt(1).isEnabled());
        assertEquals("تم تنزيل الملف بنجاح", ShadowToast.getTextOfLatestToast());
        // A second drain collects the start the player makes after the download; the last
        // non-download start must be the playback request.
        runStartedServices();
        Intent play = otherServices.get(otherServices.size() - 1);
        assertEquals(AudioService.ACTION_PLAYBACK, play.getAction());
        assertEquals(1000, play.getIntExtra(AudioService.POSTIONITEM, -1));
    }

    @Test
    public void aRowDownloadsItsTrackOnly() throws Exception {
        MainActivity main = Stub.playerWithTracks(0, 2);
        RecyclerView tracks = main.findViewById(R.id.tracks_recycler_view);
        // The second row's download icon fetches only that track: 1001.wav appears, 1000.wav does
        // not, so the first row stays disabled.
        tracks.getChildAt(1).findViewById(R.id.list_item_download_image).performClick();
        runStartedServices();
        assertTrue(fileOf(100, "1001.wav").exists());
        assertFalse(fileOf(100, "1000.wav").exists());
        assertTrue(tracks.getChildAt(1).isEnabled());
        assertFalse(tracks.getChildAt(0).isEnabled());
    }

    @Test
    public void offWifiThePlayerAsksFirst() throws Exception {
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        MainActivity main = Stub.playerWithTracks(0, 2);
        main.findViewById(R.id.download_button).performClick();
        // On mobile data the click shows a confirmation and records no service start; only the
        // positive button lets the normal drain download the part.
        Stub.idleFor(1);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.download_non_wifi_prompt),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(app).peekNextStartedService());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stub.idleFor(0);
        runStartedServices();
        assertTrue(fileOf(100, "1000.wav").exists());
    }

    /** The part-download offers shown so far. */
    private static List<AlertDialog> offers(Context context) {
        // Keeps only dialogs whose message is the part-download text, so other dialogs shown in
        // the test are not counted as offers.
        List<AlertDialog> offers = new ArrayList<>();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null && message.getText().toString().equals(context.getString(R.string.download_part))) {
                offers.add((AlertDialog) dialog);
            }
        }
        return offers;
    }

    @Test
    public void thePartIsOfferedOnceAVisitAndNeverAgainAfterNo() throws Exception {
        Stub.playerWithTracks(0, 2);
        Stub.idleFor(3);
        // One offer after the first visit; after No, reopening the player leaves the total at one,
        // so no second offer was shown.
        assertEquals(1, offers(app).size());
        offers(app).get(0).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Stub.idleFor(0);

        Stub.playerWithTracks(0, 2);
        Stub.idleFor(3);
        assertEquals(1, offers(app).size());
    }

    @Test
    public void aFileMissingOnTheServerFailsAndLeavesNoFile() throws Exception {
        MainActivity main = Stub.playerWithTracks(2, 1);
        main.findViewById(R.id.download_button).performClick();
        runStartedServices();
        // The track's file is absent on the server, so no partial file may remain and the retry
        // toast must be the latest one.
        assertFalse(fileOf(102, "missing.wav").exists());
        assertEquals(main.getString(R.string.download_error_network_retry), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dismissingTheNotificationCancelsTheCurrentAndPendingDownloads() throws Exception {
        // A 256 KiB file, so the first download is still running when held at its first progress
        // report.
        Files.write(data.resolveSibling("files").resolve("long.wav"), new byte[256 * 1024]);
        // Both tracks point at the stub server with https in its URL turned into http; the second
        // is queued behind the first.
        Track current = new Track(1, "Long", server.url().replace("https", "http") + "files/long.wav", "0:01", 200);
        Track pending = new Track(2, "Next", server.url().replace("https", "http") + "files/1000.wav", "0:01", 200);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Holding the broadcast manager's lock stops the download at its first progress report.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        synchronized (receivers.get(LocalBroadcastManager.getInstance(app))) {
            downloads.withIntent(ServiceIntentHelper.getDownloadIntent(app, current, "Long", "DOWNLOAD_TRACKS", 1)).startCommand(0, ++startId);
            downloads.withIntent(ServiceIntentHelper.getDownloadIntent(app, pending, "Next", "DOWNLOAD_TRACKS", 1)).startCommand(0, ++startId);
            // Polls every 20 ms for at most 500 rounds, about 10 seconds, until the download
            // notification is posted.
            for (int i = 0; i < 500 && shadowOf(manager).size() == 0; i++) {
                Thread.sleep(20);
            }
            Notification notification = shadowOf(manager).getAllNotifications().get(0);
            // Sending the notification's delete intent simulates dismissal; the cancel request it
            // produces is recorded as a service start.
            notification.deleteIntent.send();
            Stub.idleFor(0);
            // The service must still be running after the dismissal, so the cancel is delivered
            // while the lock still holds the download.
            assertTrue(ServiceIntentHelper.isServiceRunning(app));
            deliverTheCancel();
        }
        // Once the lock is released the held download can go on; after the drain neither the
        // current nor the pending track's file may exist.
        runStartedServices();
        assertFalse(current.getFile(app).exists());
        assertFalse(pending.getFile(app).exists());
    }

    private void deliverTheCancel() {
        // The very next recorded start must be the cancel action; it goes to the same controller
        // with a fresh start id.
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.ACTION_CANCEL_DOWNLOADS, cancel.getAction());
        downloads.withIntent(cancel).startCommand(0, ++startId);
    }
}
