/*
 * Robolectric tests of AudioService driven the way the app drives it: each case sends intents
 * through startCommand, then reads the service's private player and audioRequest fields by
 * reflection and checks ShadowMediaPlayer states, saved preferences and status broadcasts. Every
 * test starts with both tracks of part 100 placed as downloaded; streamOnly deletes one and
 * registers a shadow media source for it, so that track has to stream with a chosen prepare delay
 * or fail. Tear-down stops playback before the service is destroyed.
 */
package com.selmeno.islamichistory;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selmeno.islamichistory.model.SeriesPart;
import com.selmeno.islamichistory.model.Track;
import com.selmeno.islamichistory.services.AudioService;
import com.selmeno.islamichistory.services.requests.DownloadLegacyAudioRequest;
import com.selmeno.islamichistory.services.requests.LegacyAudioRequest;
import com.selmeno.islamichistory.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of AudioService that the player's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    private Application app;
    private ServiceController<AudioService> audio;
    /**
     * Raised before each command so every startCommand gets a fresh id.
     */
    private int startId = 0;

    /**
     * Reads the field by name; renaming AudioService's player field makes every test here fail
     * with NoSuchFieldException.
     */
    static MediaPlayer player(AudioService service) throws Exception {
        return (MediaPlayer) field(service, "player");
    }

    /**
     * Reads the service's current request by name too, which holds the track and its position in
     * the list.
     */
    static LegacyAudioRequest request(AudioService service) throws Exception {
        return (LegacyAudioRequest) field(service, "audioRequest");
    }

    /**
     * setAccessible opens the private field; the value returned is whatever the service holds at
     * that moment.
     */
    private static Object field(AudioService service, String name) throws Exception {
        Field field = AudioService.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(service);
    }

    @Before
    public void setUp() throws Exception {
        Stub.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Both tracks are present as local files before the service is created, so playback uses
        // them unless streamOnly deletes one.
        PlaybackTest.downloaded(app, "1000.wav", "1001.wav");
        audio = Robolectric.buildService(AudioService.class).create();
    }

    @After
    public void tearDown() {
        // Sends a stop first, so playback ends through the service's own stop handling before
        // destroy runs.
        send(AudioService.ACTION_STOP);
        audio.destroy();
    }

    private LegacyAudioRequest request(int position) {
        // Two tracks of part 100, whose ids 1000 and 1001 match the file names placed as
        // downloaded in setUp.
        ArrayList<Track> tracks = new ArrayList<>(Arrays.asList(
                new Track(1000, "The first revelation", "http://localhost/files/1000.wav", "1:00", 100),
                new Track(1001, "The call in secret", "http://localhost/files/1001.wav", "1:00", 100)));
        // Each call builds a fresh request with the chosen track's local path and part 100 as
        // JSON, so a play with another position is a different request.
        LegacyAudioRequest request = new DownloadLegacyAudioRequest("https://lectures.example/", tracks,
                tracks.get(position).getFile(app).getAbsolutePath(),
                new SeriesPart(100, "The Meccan Years - 1", 10, 2, "http://localhost/files/part.png").getAsJsonString());
        // Sets the chosen track as current, the position that skip and rewind later move.
        request.setCurrentTrackPosition(position);
        return request;
    }

    /**
     * With stopIfPlaying true the new request replaces whatever plays; with false, playing the
     * same request again toggles, as the first test shows.
     */
    private void play(int position, boolean stopIfPlaying) {
        Intent intent = new Intent(AudioService.ACTION_PLAYBACK);
        intent.putExtra(AudioService.EXTRA_PLAY_INFO, request(position));
        intent.putExtra(AudioService.EXTRA_STOP_IF_PLAYING, stopIfPlaying);
        audio.withIntent(intent).startCommand(0, ++startId);
    }

    /**
     * A bare action with no extras, as the stop, skip and rewind commands are sent.
     */
    private void send(String action) {
        audio.withIntent(new Intent(action)).startCommand(0, ++startId);
    }

    /**
     * The state Robolectric's shadow tracks for the service's current player.
     */
    private ShadowMediaPlayer.State state() throws Exception {
        return shadowOf(player(audio.get())).getState();
    }

    @Test
    public void playbackTogglesFromStoppedPausedAndPlaying() throws Exception {
        // Three plays of the same request without stopIfPlaying go start, pause, start.
        play(0, false);
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        play(0, false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());
        play(0, false);
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
    }

    @Test
    public void stopIfPlayingSavesThePositionAndStartsTheNewTrack() throws Exception {
        play(0, false);
        // After at least 5000 ms at track 1000, switching with stopIfPlaying must save a resume
        // position of 5000 ms or more, record 1001 as the last track, and start it.
        Stub.idleFor(5);
        play(1, true);
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        assertEquals(1001, request(audio.get()).getTrack().getId());
        assertEquals(1001, new PreferenceUtils(app).getLastSavedTrackId());
        assertTrue(new PreferenceUtils(app).getResumeTrack() >= 5000);
    }

    @Test
    public void theSavedPositionResumesOnlyTheSavedTrack() throws Exception {
        PreferenceUtils preferences = new PreferenceUtils(app);
        // A saved position of 30000 ms for track 1001 must not seek track 1000, but must seek 1001
        // once that track plays.
        preferences.setResumeTrack(30000);
        preferences.setLastPlayingTrackId(1001);
        play(0, true);
        assertTrue(player(audio.get()).getCurrentPosition() < 30000);
        // The resume values are written again after this stop, so the second play sees the same
        // saved state as the first.
        send(AudioService.ACTION_STOP);
        preferences.setResumeTrack(30000);
        preferences.setLastPlayingTrackId(1001);
        play(1, true);
        assertTrue(player(audio.get()).getCurrentPosition() >= 30000);
    }

    @Test
    public void skipAndRewindOnlyWithANextOrPreviousTrack() throws Exception {
        play(0, false);
        // Rewind on the first track and skip on the last leave the position unchanged; the steps
        // between move it by one.
        send(AudioService.ACTION_REWIND);
        assertEquals(0, request(audio.get()).getCurrentTrackPosition());
        send(AudioService.ACTION_SKIP);
        assertEquals(1, request(audio.get()).getCurrentTrackPosition());
        send(AudioService.ACTION_SKIP);
        assertEquals(1, request(audio.get()).getCurrentTrackPosition());
        send(AudioService.ACTION_REWIND);
        assertEquals(0, request(audio.get()).getCurrentTrackPosition());
    }

    @Test
    public void updatePositionSeeksThePlayer() throws Exception {
        play(0, false);
        LegacyAudioRequest moved = request(0);
        // The assertion allows 42000 or more because a playing player keeps advancing after the
        // seek.
        moved.setSeekPosition(42000);
        Intent intent = new Intent(AudioService.ACTION_UPDATE_POSITION);
        intent.putExtra(AudioService.EXTRA_PLAY_INFO, moved);
        audio.withIntent(intent).startCommand(0, ++startId);
        assertTrue(player(audio.get()).getCurrentPosition() >= 42000);

        // Playing the same request again toggles to pause, so the next seek lands on a paused
        // player.
        play(0, false);
        moved.setSeekPosition(10000);
        audio.withIntent(intent.putExtra(AudioService.EXTRA_PLAY_INFO, moved)).startCommand(0, ++startId);
        Stub.idleFor(1);
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());
        // While paused the position stays exactly at 10000 ms, even after idling for one unit.
        assertEquals(10000, player(audio.get()).getCurrentPosition());
        // Playing again resumes from the paused state.
        play(0, false);
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
    }

    @Test
    public void aTrackNotYetDownloadedStreamsWithoutHoldingUpTheMainThread() throws Exception {
        // Track 1001 loses its file and prepares from the server only after 500 ms.
        streamOnly("1001.wav", 500);
        play(0, false);
        // As on a device, a call that the player's state does not allow throws.
        shadowOf(player(audio.get())).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Right after the skip the command has returned with the player still PREPARING; after
        // idling it has started.
        send(AudioService.ACTION_SKIP);
        assertEquals(ShadowMediaPlayer.State.PREPARING, state());
        Stub.idleFor(1);
        assertEquals(ShadowMediaPlayer.State.STARTED, state());

        // Another track is chosen while the stream is still preparing.
        play(1, true);
        assertEquals(ShadowMediaPlayer.State.PREPARING, state());
        // Switching to the downloaded track mid-prepare starts it at once, without any
        // invalid-state call on the player.
        play(0, true);
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
    }

    @Test
    public void aStreamThatFailsStopsPlaybackAndTellsTheScreen() throws Exception {
        // Collects the status of every AudioService update broadcast during the test.
        List<Integer> statuses = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getIntExtra(AudioService.AudioUpdateIntent.STATUS, -1));
            }
        }, new IntentFilter(AudioService.AudioUpdateIntent.INTENT_NAME));
        // The device cannot open the source.
        streamOnly("1001.wav", 500);
        // Setting this source throws, so the stream cannot even start preparing.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://localhost/files/1001.wav"), new IOException("unreachable"));
        play(0, false);
        send(AudioService.ACTION_SKIP);
        Stub.idleFor(0);
        // The failure must broadcast STOPPED and stop the service itself.
        assertTrue(statuses.contains(AudioService.AudioUpdateIntent.STOPPED));
        assertTrue(shadowOf(audio.get()).isStoppedBySelf());

        // The device reports an error while preparing the stream.
        statuses.clear();
        // A delay of -1 means this stream never finishes preparing, so only the error listener can
        // end it.
        streamOnly("1000.wav", -1);
        play(0, true);
        assertEquals(ShadowMediaPlayer.State.PREPARING, state());
        // Fires the error a device would report during preparation; the service must again
        // broadcast STOPPED.
        shadowOf(player(audio.get())).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        Stub.idleFor(0);
        assertTrue(statuses.contains(AudioService.AudioUpdateIntent.STOPPED));
    }

    /** Removes the downloaded file, so the track plays from the server, prepared in `delay` ms (-1: never). */
    private void streamOnly(String name, int delay) {
        // Deletes the local copy under the files dir for part 100, so the track plays from the
        // server.
        new File(app.getFilesDir(), "islamic_history/100/" + name).delete();
        // Registers a 60000 ms source at the address streaming is expected to use, prepared after
        // delay ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://localhost/files/" + name), new ShadowMediaPlayer.MediaInfo(60000, delay));
    }

    @Test
    public void losingAudioFocusPausesAndDuckingLowersTheVolume() throws Exception {
        play(0, false);
        AudioService service = audio.get();
        // Ducking keeps playback running at DUCK_VOLUME; the delta of 0 requires exactly that
        // value.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(AudioService.DUCK_VOLUME, shadowOf(player(service)).getLeftVolume(), 0);
        assertTrue(player(service).isPlaying());
        // A full loss of focus pauses the player.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player(service).isPlaying());
    }
}
