package com.selmeno.islamichistory;

import android.app.Application;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmeno.islamichistory.fragments.PlayerFragment;
import com.selmeno.islamichistory.services.AudioService;
import com.selmeno.islamichistory.utils.PreferenceUtils;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import lectureserver.LectureServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private LectureServer server;
    private Application app;
    private ServiceController<AudioService> audio;
    private int startId = 0;

    /** Downloads the part's two tracks and tells the device's media framework about them (60 s each). */
    static void downloaded(Context context, String... names) throws Exception {
        for (String name : names) {
            File file = new File(context.getFilesDir(), "islamic_history/100/" + name);
            file.getParentFile().mkdirs();
            Files.copy(Paths.get("stubs", "files", name), file.toPath());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
            ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Stub.start(Paths.get("stubs", "lectures.tsv"));
        app = RuntimeEnvironment.getApplication();
        downloaded(app, "1000.wav", "1001.wav");
        audio = Robolectric.buildService(AudioService.class).create();
    }

    @After
    public void tearDown() {
        audio.withIntent(new Intent(AudioService.ACTION_STOP)).startCommand(0, ++startId);
        audio.destroy();
        server.stop();
    }

    /** Plays the system's part: the started AudioService intents go to the running service. */
    private Intent runAudio() {
        Intent last = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(AudioService.class.getName())) {
                audio.withIntent(started).startCommand(0, ++startId);
                last = started;
            }
        }
        Stub.idleFor(0);
        return last;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static PlayerFragment fragment(MainActivity main) {
        return (PlayerFragment) main.getSupportFragmentManager().findFragmentByTag("playerTag");
    }

    private MainActivity playing() throws InterruptedException {
        MainActivity main = Stub.playerWithTracks(0, 2);
        main.findViewById(R.id.play_image).performClick();
        runAudio();
        ImageView play = main.findViewById(R.id.play_image);
        Stub.waitFor(() -> "pause".equals(play.getTag()));
        return main;
    }

    @Test
    public void playThenPauseFollowsTheService() throws Exception {
        MainActivity main = playing();
        assertEquals("The first revelation", text(main, R.id.track_title_text));
        assertEquals("00:00:00", text(main, R.id.start_player_time));
        assertTrue(text(main, R.id.end_player_time).startsWith("-00:0"));
        main.findViewById(R.id.play_image).performClick();
        assertEquals(AudioService.ACTION_PAUSE, runAudio().getAction());
        assertEquals("play", main.findViewById(R.id.play_image).getTag());
    }

    @Test
    public void nextAndPreviousStopAtTheEnds() throws Exception {
        MainActivity main = playing();
        main.findViewById(R.id.next_image).performClick();
        Intent next = runAudio();
        assertEquals(1001, next.getIntExtra(AudioService.POSTIONITEM, -1));
        assertTrue(next.getBooleanExtra(AudioService.EXTRA_STOP_IF_PLAYING, false));
        assertEquals("The call in secret", text(main, R.id.track_title_text));
        main.findViewById(R.id.next_image).performClick();
        assertNull(runAudio());
        main.findViewById(R.id.prev_image).performClick();
        assertEquals(1000, runAudio().getIntExtra(AudioService.POSTIONITEM, -1));
        main.findViewById(R.id.prev_image).performClick();
        assertNull(runAudio());
    }

    @Test
    public void hearStartsFromTheBeginningAndARowPlaysItsTrack() throws Exception {
        MainActivity main = Stub.playerWithTracks(0, 2);
        main.findViewById(R.id.hear_button).performClick();
        assertEquals(1000, runAudio().getIntExtra(AudioService.POSTIONITEM, -1));

        RecyclerView tracks = main.findViewById(R.id.tracks_recycler_view);
        tracks.getChildAt(1).findViewById(R.id.hear_image).performClick();
        Stub.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(1001, runAudio().getIntExtra(AudioService.POSTIONITEM, -1));
        assertTrue(AudioServiceTest.player(audio.get()).getCurrentPosition() < 1000);

        tracks.getChildAt(0).performClick();
        assertEquals(1000, runAudio().getIntExtra(AudioService.POSTIONITEM, -1));
        assertEquals("The first revelation", text(main, R.id.track_title_text));
    }

    @Test
    public void seekingMovesThePlayerAndSavesTheResumePoint() throws Exception {
        MainActivity main = playing();
        SeekBar seekBar = main.findViewById(R.id.player_seekbar);
        seekBar.setProgress(30000);
        fragment(main).onStopTrackingTouch(seekBar);
        assertEquals(AudioService.ACTION_UPDATE_POSITION, runAudio().getAction());
        assertEquals(30000, new PreferenceUtils(app).getResumeTrack());
        assertTrue(AudioServiceTest.player(audio.get()).getCurrentPosition() >= 30000);
    }

    @Test
    public void speedChangesBy025WithAFloorOf1AndTheServiceAppliesIt() throws Exception {
        MainActivity main = playing();
        main.findViewById(R.id.SpeedLeft).performClick();
        assertEquals(1.25f, new PreferenceUtils(app).getSpeed(), 0);
        assertEquals(AudioService.ACTION_UpdateSpeed, runAudio().getAction());
        // The service starts the track again at the new speed (the device's player keeps no speed to read).
        assertTrue(AudioServiceTest.player(audio.get()).isPlaying());
        main.findViewById(R.id.speedRight).performClick();
        main.findViewById(R.id.speedRight).performClick();
        assertEquals(1f, new PreferenceUtils(app).getSpeed(), 0);
    }

    @Test
    public void aFinishedTrackMovesToTheNextAndTheLastStops() throws Exception {
        MainActivity main = playing();
        Stub.idleFor(61);
        assertEquals("The call in secret", text(main, R.id.track_title_text));
        Stub.idleFor(61);
        assertEquals("play", main.findViewById(R.id.play_image).getTag());
    }

    @Test
    public void theNotificationControlsActOnTheService() throws Exception {
        MainActivity main = playing();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification playingNotification = shadowOf(manager).getNotification(7);
        assertEquals(3, playingNotification.actions.length);
        send(playingNotification.actions[2]);
        assertEquals("The call in secret", AudioServiceTest.request(audio.get()).getTrack().getName());
        send(playingNotification.actions[0]);
        assertEquals("The first revelation", AudioServiceTest.request(audio.get()).getTrack().getName());
        send(playingNotification.actions[1]);
        assertEquals("play", main.findViewById(R.id.play_image).getTag());

        Notification paused = shadowOf(manager).getNotification(7);
        send(paused.actions[0]);
        assertTrue(AudioServiceTest.player(audio.get()).isPlaying());
        send(paused.actions[1]);
        assertEquals("play", main.findViewById(R.id.play_image).getTag());
        assertNull(AudioServiceTest.player(audio.get()));
    }

    private void send(Notification.Action action) {
        audio.withIntent(shadowOf(action.actionIntent).getSavedIntent()).startCommand(0, ++startId);
        Stub.idleFor(0);
    }

    @Test
    public void aStoppedPartIsResumedOnTheNextLaunchAndFromTheNotification() throws Exception {
        MainActivity main = playing();
        Intent notificationIntent = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(7).contentIntent).getSavedIntent();
        audio.withIntent(new Intent(AudioService.ACTION_STOP)).startCommand(0, ++startId);
        PreferenceUtils preferences = new PreferenceUtils(app);
        assertEquals(100, preferences.getPlayerSeriesPart().getId());
        assertEquals(1000, preferences.getPart());

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(next.getSupportFragmentManager().findFragmentByTag("playerTag"));
        assertEquals("The Meccan Years - 1", text(next, R.id.part_title_text));

        assertTrue(notificationIntent.getBooleanExtra(MainActivity.FROM_NOTIFICATION_KEY, false));
        MainActivity fromNotification = Robolectric.buildActivity(MainActivity.class, notificationIntent).setup().get();
        assertEquals("The first revelation", text(fromNotification, R.id.track_title_text));
    }

    @Test
    public void homeForgetsThePartAndShowsTheCategories() throws Exception {
        MainActivity main = playing();
        audio.withIntent(new Intent(AudioService.ACTION_STOP)).startCommand(0, ++startId);
        main.findViewById(R.id.home_button).performClick();
        Stub.idleFor(1);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("categoriesTag"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("playerTag"));
        assertEquals(0, new PreferenceUtils(app).getPart());
        assertEquals(-1, new PreferenceUtils(app).getLastSavedTrackId());
    }

    @Test
    public void theBackKeyReturnsScreenByScreenAndLeavesFromTheFirst() throws Exception {
        MainActivity main = Stub.playerWithTracks(0, 2);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        pressBack(main);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("playerTag"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("sereisTag"));
        assertFalse(main.isFinishing());
        pressBack(main);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("categoriesTag"));
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Stub.idleFor(1);
    }

    @Test
    public void hearOnATrackWhileTheFirstIsNotDownloadedShowsTheDownload() throws Exception {
        new File(app.getFilesDir(), "islamic_history/100/1000.wav").delete();
        MainActivity main = Stub.playerWithTracks(0, 2);
        RecyclerView tracks = main.findViewById(R.id.tracks_recycler_view);
        tracks.getChildAt(1).findViewById(R.id.hear_image).performClick();
        List<String> started = new ArrayList<>();
        Stub.waitFor(() -> {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                started.add(intent.getComponent().getShortClassName());
            }
            return started.contains(".services.DownloadService");
        });
        Stub.idleFor(1);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void thePlayerHasItsOwnBackground() throws Exception {
        MainActivity main = Stub.playerWithTracks(0, 2);
        assertEquals(R.drawable.player_bg,
                shadowOf(main.findViewById(R.id.main_layout).getBackground()).getCreatedFromResId());
    }
}
