/*
 * Plays the tracks of a LegacyAudioRequest through one MediaPlayer in a started service, driven by
 * intent actions, media-session callbacks, the becoming-noisy broadcast and audio focus changes.
 * Requests enter through onStartCommand and pass to the process*Request methods, which move the
 * State field among Stopped, Preparing, Playing and Paused; playAudio loads the current track, and
 * onPrepared, onSeekComplete and onCompletion carry playback on from there. Clients learn status,
 * the current request and the position through local AudioUpdateIntent broadcasts, and a timer
 * task sends the position every half second. PreferenceUtils keeps the resume position, track ids,
 * part and speed, so a later load of the same track resumes where it stopped. A foreground media
 * notification offers buttons that send action intents back to this service.
 */
package com.selmeno.islamichistory.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.session.MediaButtonReceiver;

import com.google.gson.Gson;
import com.selmeno.islamichistory.MainActivity;
import com.selmeno.islamichistory.R;
import com.selmeno.islamichistory.model.SeriesPart;
import com.selmeno.islamichistory.model.Track;
import com.selmeno.islamichistory.services.requests.LegacyAudioRequest;
import com.selmeno.islamichistory.utils.PreferenceUtils;
import com.selmeno.islamichistory.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The service registers itself as the MediaPlayer and audio focus listener. onStartCommand, those
 * callbacks, the handler, the receivers and the media session callback all read and change the
 * same player, state, audioFocus and audioRequest fields.
 */
public class AudioService extends IntentService implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Actions recognised by onStartCommand. An intent with any other action, or with no action, is
     * passed to MediaButtonReceiver.handleIntent.
     */
    public static final String ACTION_PLAY                  = "com.selmeno.islamichistory.action.PLAY";
    public static final String ACTION_PLAYBACK              = "com.selmeno.islamichistory.action.PLAYBACK";
    public static final String ACTION_PAUSE                 = "com.selmeno.islamichistory.action.PAUSE";
    public static final String ACTION_STOP                  = "com.selmeno.islamichistory.action.STOP";
    public static final String ACTION_SKIP                  = "com.selmeno.islamichistory.action.SKIP";
    public static final String ACTION_REWIND                = "com.selmeno.islamichistory.action.REWIND";
    public static final String ACTION_CONNECT               = "com.selmeno.islamichistory.action.CONNECT";
    public static final String ACTION_UpdateSpeed           = "com.selmeno.islamichistory.action.UpdateSpeed";
    /**
     * When true on a PLAYBACK or UPDATE_POSITION intent, the request in the intent replaces the
     * current one only while state is Stopped.
     */
    public static final String EXTRA_IGNORE_IF_PLAYING      = "com.selmeno.islamichistory.IGNORE_IF_PLAYING";
    public static final String EXTRA_STOP_IF_PLAYING        = "com.selmeno.islamichistory.STOP_IF_PLAYING";
    /**
     * Extra key for a parcelable LegacyAudioRequest. It is read from incoming intents and is also
     * attached to the STOPPED broadcast sent when a local file is missing.
     */
    public static final String EXTRA_PLAY_INFO              = "com.selmeno.islamichistory.PLAY_INFO";
    public static final String ACTION_UPDATE_POSITION       = "com.selmeno.islamichistory.action.UPDATE_POSITION";
    public static final String ACTION_UPDATE_VOLUME         = "com.selmeno.islamichistory.action.UPDATE_VOLUME";
    /**
     * Float extra applied to both channels by ACTION_UPDATE_VOLUME. When it is absent, DUCK_VOLUME
     * is used.
     */
    public static final String EXTRA_PLAY_VOLUME            = "com.selmeno.islamichistory.PLAY_VOLUME";
    public static final String POSTIONITEM                  = "POSTION";


    /**
     * ServiceHandler answers MSG_START_AUDIO by calling configAndStartMediaPlayer().
     */
    public static final int MSG_START_AUDIO                 = 1;
    public static final int MSG_UPDATE_AUDIO_POS            = 2;
    // The volume we set the media player to when we lose audio focus, but are allowed to reduce
    // the volume instead of stopping playback.
    public static final float DUCK_VOLUME                   = 0.1f;

    /**
     * Both notification builders use this channel id. The channel itself is created only on API 26
     * and later.
     */
    private static final String NOTIFICATION_CHANNEL_ID     = "islamic_hostory_audio_playback";

    /**
     * Read from resources in onCreate. It colours both notifications and fills the 1x1 displayIcon
     * bitmap.
     */
    private int notificationColor;
    /**
     * Null until the first playAudio and again after relaxResources releases it. While it exists,
     * each load reuses it after a reset. SeekUpdaterTask reads this field from the Timer thread.
     */
    private MediaPlayer player              = null;
    /**
     * Holds the tracks and the current track index. PLAYBACK and UPDATE_POSITION intents replace
     * it, goToNextTrack and goToPreviousTrack move its index, and the timer task writes the latest
     * position into it.
     */
    private LegacyAudioRequest audioRequest                = null;
    /**
     * Created in onCreate without a Looper argument, so it posts to the main thread. Stop, pause
     * and destroy clear it with removeCallbacksAndMessages(null).
     */
    private Handler handler;
    /**
     * scheduleTimer cancels and replaces this timer. A cancelled Timer cannot take new tasks, so a
     * fresh one is built each time.
     */
    private Timer                           seekTimer;
    /**
     * Used to continuously notify the client UI of the playback position.
     */
    private SeekUpdaterTask timerTask;
    /**
     * Acquired by playAudio only for http(s) sources. relaxResources releases it whenever it is
     * held.
     */
    private WifiManager.WifiLock            wifiLock;
    /**
     * Persists the resume position, the last track ids, the series part and the playback speed
     * across loads.
     */
    private PreferenceUtils preferenceUtils;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver noisyAudioStreamReceiver;

    /**
     * Main playback state. playAudio sets Stopped and then Preparing, onPrepared sets Playing,
     * pause sets Paused, and the stop paths, onError and onDestroy return it to Stopped.
     */
    private AudioService.State state                       = AudioService.State.Stopped;
    /**
     * onAudioFocusChange, tryToGetAudioFocus and giveUpAudioFocus change this value.
     * configAndStartMediaPlayer reads it to choose between pausing, ducking and full volume.
     */
    private AudioService.AudioFocus audioFocus             = AudioService.AudioFocus.NoFocusNoDuck;
    /**
     * Set true after startForeground and cleared by relaxResources when foreground is stopped.
     * playAudio calls setUpAsForeground only while it is false.
     */
    private boolean                         isSetupAsForeground     = false;
    /**
     * Indicates whether the Service should stop itself
     * after the current media player has prepared.
     */
    private boolean                         shouldStop              = false;
    /**
     * Saved position that onPrepared seeks a stream to; 0 starts it from the beginning.
     */
    private int                             streamResumePosition    = 0;
    /**
     * Request codes keep the PendingIntents apart. Stop and delete share REQUEST_CODE_STOP with an
     * identical intent, so both resolve to one PendingIntent.
     */
    private static final int REQUEST_CODE_MAIN = 0;
    private static final int REQUEST_CODE_PREVIOUS = 1;
    private static final int REQUEST_CODE_PAUSE = 2;
    private static final int REQUEST_CODE_SKIP = 3;
    private static final int REQUEST_CODE_STOP = 4;
    private static final int REQUEST_CODE_RESUME = 5;
    /**
     * startForeground, updateNotification and pauseNotification all post under this id, so each
     * one replaces whichever notification is showing.
     */
    final int NOTIFICATION_ID = 7;
    private NotificationManager notificationManager;
    /**
     * Built once in setUpAsForeground and reused afterwards. Only the content text, ticker and
     * content intent change per track.
     */
    private NotificationCompat.Builder notificationBuilder = null;
    private NotificationCompat.Builder pausedNotificationBuilder = null;
    /**
     * Created in onCreate. It is activated when a MediaPlayer is created and deactivated when the
     * player is released.
     */
    private MediaSessionCompat mediaSession;
    /**
     * Broadcasts sent through LocalBroadcastManager reach only receivers in this app's process.
     */
    private LocalBroadcastManager broadcastManager = null;
    private boolean aBoolean;
    public int trackId = 0;
    /**
     * A cached composite of the launcher icon over a solid background, built on the first
     * setUpAsForeground that succeeds.
     */
    private Bitmap notificationIcon;
    private Bitmap displayIcon;

    public AudioService() {
        super("audioService");
    }

    // Reacts to audio focus changes
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Each case only records the new focus value and lets configAndStartMediaPlayer(false)
        // pause, duck or restore the volume. Focus values not listed leave everything unchanged.
        switch (focusChange) {
            // Regaining focus resumes the player only if the service still considers itself
            // Playing.
            case AudioManager.AUDIOFOCUS_GAIN:
                audioFocus = AudioFocus.Focused;
                // resume playback
                if (State.Playing == state) configAndStartMediaPlayer(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus: pause playback
                audioFocus = AudioFocus.NoFocusNoDuck;
                // A loss pauses the player but leaves state as it is. If state was Playing, a
                // later AUDIOFOCUS_GAIN restarts the player through the case above.
                if (player != null && player.isPlaying()) configAndStartMediaPlayer(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                audioFocus = AudioFocus.NoFocusCanDuck;
                // The player keeps running at DUCK_VOLUME. It is already playing, so
                // configAndStartMediaPlayer does not start it again.
                if (player != null && player.isPlaying()) configAndStartMediaPlayer(false);
                break;
        }
    }

    /**
     * The first call builds the player and registers this service for the prepared, completion,
     * error and seek-complete callbacks. Later calls reset the existing player to Idle so that
     * setDataSource can be called on it again.
     */
    private void createMediaPlayerIfNeeded() {
        if ( player == null ) {
            player = new MediaPlayer();
            // Make sure the media player will acquire a wake-lock while
            // playing. If we don't do that, the CPU might go to sleep while the
            // song is playing, causing playback to stop.
            player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnSeekCompleteListener(this);
            // Deactivated again by relaxResources when the player is released.
            mediaSession.setActive(true);

        }
        else {
            player.reset();
        }
    }

    @Override
    public void onCreate() {
        // onCreate runs on the main thread, so this handler and every player call in
        // onStartCommand share that thread. Only SeekUpdaterTask runs elsewhere.
        handler = new ServiceHandler(this);
        // The first scheduleTimer cancels and replaces this Timer before any task is scheduled on
        // it.
        seekTimer = new Timer();
        final Context context = getApplicationContext();
        preferenceUtils = new PreferenceUtils(context);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The lock is only created here. playAudio acquires it for streamed sources.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "IslamicHistoryLock");
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        broadcastManager = LocalBroadcastManager.getInstance(context);
        noisyAudioStreamReceiver = new NoisyAudioStreamReceiver();
        // A system broadcast, so it is registered on the context rather than the local manager.
        // NoisyAudioStreamReceiver pauses playback when it arrives.
        registerReceiver(noisyAudioStreamReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        ComponentName appPackage = new ComponentName(this, MediaButtonReceiver.class);
        // Passing the MediaButtonReceiver component lets media button events reach this session.
        // MediaSessionCallback maps the session callbacks onto the process*Request methods.
        mediaSession = new MediaSessionCompat(context, "TrackMediaSession", appPackage, null);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(new MediaSessionCallback());

        // NotificationChannel exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupNotificationChannel();
        }

        notificationColor = ContextCompat.getColor(this, R.color.mainTextColor);
        // A 1x1 bitmap filled with notificationColor. If memory runs out, displayIcon stays null.
        try{
            displayIcon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas =new Canvas(displayIcon);
            canvas.drawColor(notificationColor);
        }catch (OutOfMemoryError exp){
            exp.printStackTrace();
        }

    }

    /**
     * Every branch returns START_NOT_STICKY, so the system does not recreate the service on its
     * own after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Check the request.
        if (intent == null) {
            // A null intent carries no action. The service ends itself only when nothing is
            // playing; otherwise it carries on unchanged.
            if ( AudioService.State.Stopped == state ) {
                // If we stopped the service and we're not playing, release all our resources.
                handler.removeCallbacksAndMessages(null);
                stopSelf();
            }
            return Service.START_NOT_STICKY;
        }
        String action = intent.getAction();
        // A client asking for the current status. While Stopped, the forced stop broadcasts
        // STOPPED and ends the service. Otherwise one broadcast carries status, request, track,
        // seek position and url.
        if (ACTION_CONNECT.equals(action)) {
            if ( AudioService.State.Stopped == state ) {
                // Songs stopped.
                processStopRequest(true);
            }
            else {
                // Send status.
                // 1 -> Status.
                // 2 -> Playing song.
                // 3 -> Seek position.
                // 4 -> Url.
                int status = AudioUpdateIntent.PLAYING;
                String url = "";
                int seekPosition = -1;
                Track track = null;
                if ( AudioService.State.Paused == state ) {
                    status = AudioUpdateIntent.PAUSED;
                }

                if ( audioRequest != null) {
                    // Get the current playing track.
                    audioRequest.getTracks();
                    int trackIndex = audioRequest.getCurrentTrackPosition();
                    track = audioRequest.getTrack(trackIndex);
                    seekPosition = audioRequest.getSeekPosition();
                    url = audioRequest.getUrl(this);
                }
                Intent audioRequestIntent = new Intent(AudioUpdateIntent.INTENT_NAME);
                audioRequestIntent.putExtra(AudioUpdateIntent.STATUS, status);
                audioRequestIntent.putExtra(AudioUpdateIntent.REQUEST, audioRequest);
                audioRequestIntent.putExtra(AudioUpdateIntent.TRACK, track);
                audioRequestIntent.putExtra(AudioUpdateIntent.SEEK_POSITION, seekPosition);
                audioRequestIntent.putExtra(AudioUpdateIntent.URL, url);
                broadcastManager.sendBroadcast(audioRequestIntent);
            }
        }
        else if (ACTION_PLAYBACK.equals(action)) {
            // A missing request keeps the current one. The toggle below then plays from Paused or
            // Stopped and pauses from Playing or Preparing. For example, state Playing with
            // EXTRA_IGNORE_IF_PLAYING true ignores the new request and pauses. With
            // EXTRA_STOP_IF_PLAYING true, the same intent reloads instead.
            final LegacyAudioRequest request = intent.getParcelableExtra(EXTRA_PLAY_INFO);
            if ( null != request ) {
                if ( AudioService.State.Stopped == state || !intent.getBooleanExtra(EXTRA_IGNORE_IF_PLAYING, false) ) {
                    audioRequest = request;
                }
            }
            // Saving the position and forcing Stopped makes the toggle below reload the track
            // through playAudio instead of pausing it. A stream still preparing cannot be
            // stopped; playAudio resets it.
            if ( intent.getBooleanExtra(EXTRA_STOP_IF_PLAYING, false) ) {
                if ( player != null && AudioService.State.Preparing != state ) {
                    int resumeTrack = player.getCurrentPosition();
                    preferenceUtils.setResumeTrack(resumeTrack);
                    player.stop();
                }
                state = AudioService.State.Stopped;
            }
            processTogglePlaybackRequest();
        }
        else if (ACTION_PLAY.equals(action)) {
            processPlayRequest();
        }
        else if (ACTION_PAUSE.equals(action)) {
            processPauseRequest();
        }
        else if (ACTION_SKIP.equals(action)) {
            processSkipRequest();
        }
        else if (ACTION_STOP.equals(action)) {
            processStopRequest();
        }
        else if (ACTION_REWIND.equals(action)) {
            processRewindRequest();
        }
        else if(ACTION_UpdateSpeed.equals(action)){
            processUpdateSpeed();
        }
        else if ( ACTION_UPDATE_POSITION.equals(action)) {
            final LegacyAudioRequest request = intent.getParcelableExtra(EXTRA_PLAY_INFO);
            if ( null != request ) {
                if ( AudioService.State.Stopped == state || !intent.getBooleanExtra(EXTRA_IGNORE_IF_PLAYING, false) ) {
                    audioRequest = request;
                }
            }

            updateAudioPlayPosition();
        }
        else if (ACTION_UPDATE_VOLUME.equals(action)) {
            // The volume set here lasts only until configAndStartMediaPlayer next runs, which
            // resets it to 1.0 or DUCK_VOLUME according to focus.
            Float volume = intent.getFloatExtra(EXTRA_PLAY_VOLUME, DUCK_VOLUME);
            if ( player != null ) {
                player.setVolume(volume, volume);
            }
        }
        else {
            // MediaButtonReceiver.handleIntent turns a media button intent into the matching
            // MediaSessionCallback call.
            MediaButtonReceiver.handleIntent(mediaSession, intent);
        }

        return Service.START_NOT_STICKY;
    }


    /**
     * Forcing Stopped makes the toggle reach playAudio. playAudio reloads the current track,
     * applies preferenceUtils.getSpeed() through changePlayerSpeed, and resumes at the saved
     * position when the saved track id matches. The player is not stopped first;
     * createMediaPlayerIfNeeded resets it. The resume position is the one the timer last saved, at
     * most about 500 ms old while playing.
     */
    private void processUpdateSpeed() {

        if(player!=null && this.audioRequest != null)
        {
            state = AudioService.State.Stopped;

            processTogglePlaybackRequest();
        }



    }

    /**
     * Seeks to the position held in audioRequest, usually one just copied from the intent. On API
     * 26 and later, SEEK_CLOSEST_SYNC moves to the nearest sync frame. onSeekComplete then
     * restarts the player if state is Playing.
     */
    private void updateAudioPlayPosition(){
        if(player != null && this.audioRequest != null){
            try{
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
                    player.seekTo(audioRequest.getSeekPosition(),
                            MediaPlayer.SEEK_CLOSEST_SYNC);
                }else{
                    player.seekTo(audioRequest.getSeekPosition());
                }


            }catch (Exception exp){
                exp.printStackTrace();
                Toast.makeText(getApplicationContext(),exp.getLocalizedMessage(),Toast.LENGTH_LONG).show();
            }
        }
    }

    private void processTogglePlaybackRequest() {

        if ( AudioService.State.Paused == state || AudioService.State.Stopped == state ) {
            processPlayRequest();
        }
        else {
            processPauseRequest();
        }
    }

    /**
     * The timer is restarted and focus requested before state is examined. Stopped loads the track
     * through playAudio, and Paused resumes the existing player. In Playing or Preparing, only the
     * timer and focus steps take effect.
     */
    private void processPlayRequest() {
        // Check audio request object.
        if ( this.audioRequest == null ) return;

        scheduleTimer();
        tryToGetAudioFocus();

        if ( AudioService.State.Stopped == state ) {
            playAudio();
        }
        else if (AudioService.State.Paused == state ) {
            state = AudioService.State.Playing;
            // This reposts the playing notification under the same id, replacing the paused one.
            setUpAsForeground();
            configAndStartMediaPlayer(false);
            notifyAudioStatus(AudioUpdateIntent.PLAYING);
        }
    }

    /**
     * The timer is stopped first, so no PLAYING position broadcast follows the pause. From
     * Preparing or Paused, only the timer stop and the track and part save happen.
     */
    private void processPauseRequest() {
        stopTimer();
        saveLatestPositionFromPlayer();
        if ( AudioService.State.Playing == state ) {
            state = AudioService.State.Paused;
            handler.removeCallbacksAndMessages(null);
            player.pause();
            int resumePosition = player.getCurrentPosition();
            // The persisted position lets a later playAudio of the same track seek back here.
            preferenceUtils.setResumeTrack(resumePosition);
            setState(PlaybackStateCompat.STATE_PAUSED);
            // This only drops the Wi-Fi lock. The player and foreground status stay, so a resume
            // needs no reload.
            relaxResources(false, false);
            // Swaps in the paused notification, with play and stop buttons, under the same id.
            pauseNotification();
            notifyAudioStatus(AudioUpdateIntent.PAUSED);
        }
        else if ( AudioService.State.Stopped == state ) {
            setState(PlaybackStateCompat.STATE_STOPPED);
            stopSelf();
        }
    }

    /**
     * Acts only while Playing or Paused and only when a previous track exists. playAudio then
     * loads that track from its start, unless the saved resume data belongs to it.
     */
    private void processRewindRequest() {
        if ( this.audioRequest != null &&
                this.audioRequest.hasPrevious() &&
                (AudioService.State.Playing == state || AudioService.State.Paused == state )) {

            this.audioRequest.goToPreviousTrack();
            scheduleTimer();
            setState(PlaybackStateCompat.STATE_REWINDING);

            tryToGetAudioFocus();
            playAudio();
        }
    }

    /**
     * The same conditions apply as for rewind, in the forward direction. At the last track,
     * nothing happens.
     */
    private void processSkipRequest() {
        if ( this.audioRequest != null &&
                this.audioRequest.hasNext() &&
                (AudioService.State.Playing == state || AudioService.State.Paused == state )) {

            scheduleTimer();
            this.audioRequest.goToNextTrack();
            setState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT);
            tryToGetAudioFocus();
            playAudio();
        }
    }

    private void processStopRequest() {
        this.processStopRequest(false);
    }

    /**
     * Stores the current track's id through setPart and the request's series part, parsed from its
     * JSON with Gson. No playback position is written here. Nothing happens without a request.
     */
    private void saveLatestPositionFromPlayer(){
        if ( this.audioRequest == null ) return;
        Track currentTrack = this.audioRequest.getTrack(this.audioRequest.getCurrentTrackPosition());

        String partStr = this.audioRequest.getPartJsonStr();
        SeriesPart part = new Gson().fromJson(partStr, SeriesPart.class);
        preferenceUtils.setPart(currentTrack.getId());
        preferenceUtils.setPlayerSeriesPart(part);



    }
    /**
     * The session is marked stopped first. While Preparing, shouldStop defers the stop: onPrepared
     * sets Playing and then calls processStopRequest() again, which reaches the teardown below.
     * Stopped without force only stops the timer, saves the track and updates the session.
     */
    private void processStopRequest(boolean force) {
        // stop timer.
        stopTimer();
        //save latest position
        saveLatestPositionFromPlayer();

        // Stop preparing if we do.
        setState(PlaybackStateCompat.STATE_STOPPED);
        // Clears queued messages so that no pending MSG_START_AUDIO can start the player after the
        // stop.
        handler.removeCallbacksAndMessages(null);
        if ( AudioService.State.Preparing == state ) {
            shouldStop = true;
            // We're stopping while preping.
            relaxResources(false, true);
        }
        // force is used when nothing should remain: a connect while Stopped, the last track
        // completing, or a missing or unreadable source.
        if ( force || AudioService.State.Playing == state || AudioService.State.Paused == state ) {
            state = AudioService.State.Stopped;
            // let go of all resources...
            relaxResources(true, true);
            giveUpAudioFocus();
            handler.removeCallbacksAndMessages(null);
            notifyAudioStatus(AudioUpdateIntent.STOPPED);
            stopSelf();
        }
    }

    /**
     * This broadcast carries only the status. Receivers get no request, track or position with it.
     */
    private void notifyAudioStatus(int status) {

        Intent audioRequestIntent = new Intent(AudioUpdateIntent.INTENT_NAME);
        audioRequestIntent.putExtra(AudioUpdateIntent.STATUS, status);
        broadcastManager.sendBroadcast(audioRequestIntent);
    }

    /**
     * Cancelling first means only one SeekUpdaterTask runs at a time. The first run comes after
     * 500 ms, then every 500 ms.
     */
    private void scheduleTimer() {
        stopTimer();
        seekTimer = new Timer();
        timerTask = new SeekUpdaterTask();
        seekTimer.scheduleAtFixedRate(timerTask,500,500);
    }

    /**
     * Can be called repeatedly. Both fields are null afterwards.
     */
    private void stopTimer() {
        if ( seekTimer != null ) {
            seekTimer.cancel();
            seekTimer = null;
        }
        if ( timerTask != null ) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * release_media_player frees the player and deactivates the session; stop_foreground removes
     * the notification and leaves foreground. The Wi-Fi lock is released in every case.
     */
    private void relaxResources(boolean release_media_player, boolean stop_foreground) {
        if (stop_foreground) {
            stopForeground(true);
            isSetupAsForeground = false;
        }
        if (release_media_player && player != null) {
            player.reset();
            player.release();
            player = null;
            mediaSession.setActive(false);

        }
        if (wifiLock.isHeld()) wifiLock.release();
    }

    private void giveUpAudioFocus() {
        // The focus request is abandoned whatever is held, ducking or a transient loss included,
        // so the listener does not outlive playback.
        if (abandonFocus()) {
            audioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    /**
     * Reconfigures player appropriately to audio focus settings and
     * starts playback.
     */
    private void configAndStartMediaPlayer() {
        this.configAndStartMediaPlayer(true);
    }

    /**
     * Without focus, a running player is paused with its position saved, and nothing else happens.
     * Otherwise the volume follows focus; for example, NoFocusCanDuck sets 0.1 on both channels. A
     * pending shouldStop ends playback instead of starting it, and the player is started only if
     * it is not already running.
     */
    private void configAndStartMediaPlayer(boolean updateSopt) {
        if (audioFocus == AudioFocus.NoFocusNoDuck){
            // If we don't have audio focus and can't duck, we have to pause,
            // even if state is State.Playing. But we stay in the Playing state
            // so that we know we have to resume playback once we get the
            // focus back.
            if (player.isPlaying()){
                int resumePosition = player.getCurrentPosition();
                // Saved before pausing so that a reload of the same track resumes here.
                preferenceUtils.setResumeTrack(resumePosition);
                player.pause();
            }
            return;
        }
        else if(audioFocus == AudioFocus.NoFocusCanDuck){
            player.setVolume(DUCK_VOLUME, DUCK_VOLUME);
            // we'll be relatively quiet
        }
        else{
            player.setVolume(1.0f, 1.0f);
            // we can be loud
        }

        if ( shouldStop )
        {
            // We've been told to stop.
            processStopRequest();
            shouldStop = false;
            return;
        }
        if(!player.isPlaying()){
            player.start();
        }
    }


    /**
     * PlaybackParams exists only from API 23. On older systems the saved speed is not applied.
     */
    private void changePlayerSpeed(float speed){
        if(player!=null){
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                PlaybackParams playbackParams = new PlaybackParams();
                playbackParams.setSpeed(speed);
                player.setPlaybackParams(playbackParams);
            }
        }
    }




    /**
     * A denied request leaves audioFocus unchanged, so configAndStartMediaPlayer then pauses or
     * ducks.
     */
    private void tryToGetAudioFocus() {
        if (audioFocus != AudioFocus.Focused ){
            if (requestFocus() ) audioFocus = AudioFocus.Focused;
        }
    }

    private void playAudio(){
        playAudio(false);}

    /**
     * Loads the current track of the audio request into the MediaPlayer,
     * prepares it and resumes from the saved position when it is the
     * last saved track.
     */
    private void playAudio(boolean playRepeatSeparator) {
        // Reset to Stopped before loading, so any failure path below ends in the Stopped state.
        // relaxResources here releases only the Wi-Fi lock.
        state = AudioService.State.Stopped;
        relaxResources(false, false); // release everything except MediaPlayer

        try {
            String audioUrl = this.audioRequest == null ? null : this.audioRequest.getUrl(this);
            // Without a request or a url, clients are told STOPPED and a forced stop ends the
            // service.
            if ( this.audioRequest == null || null == audioUrl ) {
                // Notify client to clear position for current track.
                Intent audioRequestIntent = new Intent(AudioUpdateIntent.INTENT_NAME);
                audioRequestIntent.putExtra(AudioUpdateIntent.STATUS, AudioUpdateIntent.STOPPED);
                broadcastManager.sendBroadcast(audioRequestIntent);
                processStopRequest(true);
                return;
            }
            else {
                // Only the "http:" and "https:" prefixes count as streams. Anything else is
                // treated as a file path that must exist on disk.
                boolean streaming = audioUrl.startsWith("http:") || audioUrl.startsWith("https:");
                File file=new File(audioUrl);
                if ( !streaming && !file.exists()) {
                    // Notify client to clear position for current track.
                    Intent audioRequestIntent = new Intent(AudioUpdateIntent.INTENT_NAME);
                    audioRequestIntent.putExtra(AudioUpdateIntent.STATUS, AudioUpdateIntent.STOPPED);
                    // The request is included so the client knows which track's file was missing.
                    audioRequestIntent.putExtra(EXTRA_PLAY_INFO, audioRequest);
                    broadcastManager.sendBroadcast(audioRequestIntent);
                    processStopRequest(true);
                    return;
                }


                // set the source of the media player
                createMediaPlayerIfNeeded();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                setState(PlaybackStateCompat.STATE_CONNECTING);
                try {
                    // An IllegalStateException here means the player was not Idle. It is reset
                    // once and the call retried, and an IOException goes to the outer catch.
                    player.setDataSource(audioUrl);
                } catch (IllegalStateException e) {
                    player.reset();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setDataSource(audioUrl);
                }
                state = AudioService.State.Preparing;
                // While already in foreground, the notification text is refreshed later by
                // updateNotification in onPrepared.
                if ( !isSetupAsForeground ) {
                    setUpAsForeground();
                }

                changePlayerSpeed(preferenceUtils.getSpeed());
                // prepare() is synchronous and blocks the calling thread, this main thread, until
                // the source is ready. For http(s) sources that includes network time, so a stream
                // is prepared asynchronously and onPrepared starts it.
                streamResumePosition = 0;
                if (streaming) player.prepareAsync();
                else player.prepare();
                // Resumes from the saved position only when that position is nonzero and the saved
                // track id equals the current track's id. seekTo completes asynchronously, and
                // onSeekComplete calls start again. A stream is moved there once prepared.
                if(preferenceUtils.getResumeTrack()!=0 && preferenceUtils.getLastSavedTrackId()==this.audioRequest.getTrack().getId()){
                    if (streaming) {
                        streamResumePosition = preferenceUtils.getResumeTrack();
                    } else {
                        player.seekTo(preferenceUtils.getResumeTrack());
                        player.start();
                    }
                }

                // If we are streaming from the internet, we want to hold a
                // Wifi lock, which prevents the Wifi radio from going to
                // sleep while the song is playing.
                if (streaming) wifiLock.acquire();
                else if (wifiLock.isHeld()) wifiLock.release();
                // The id is recorded after the source has loaded.
                preferenceUtils.setLastPlayingTrackId(this.audioRequest.getTrack().getId());
            }

        } catch(IOException ex) {
            // Reached when setDataSource or prepare cannot read the source.
            ex.printStackTrace();
            // The source cannot be read: playback stops, clients are told and the service ends.
            state = AudioService.State.Stopped;
            processStopRequest(true);
        }


    }

    /**
     * Publishes the state to the media session. The position is the player's only while it is
     * actually playing and 0 otherwise; processPauseRequest, for instance, calls this after
     * pause(), so it reports 0. The speed is always 1, and every state advertises the same action
     * set.
     */
    private void setState(int playbackState) {
        long position = 0;
        if ( null != player && player.isPlaying() ) {
            position = player.getCurrentPosition();
        }
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        builder.setState(playbackState, position, 1);
        builder.setActions(
                PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_STOP |
                        PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_REWIND  |
                        PlaybackStateCompat.ACTION_FAST_FORWARD);
        mediaSession.setPlaybackState(builder.build());
    }

    /**
     * onStartCommand is overridden without calling IntentService's version, which is what queues
     * intents for this method, so no intent arrives here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * The service works only as a started service. Any attempt to bind throws.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Uses the older stream-based API with this service as the listener. Its result decides
     * whether tryToGetAudioFocus records Focused.
     */
    public boolean requestFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //noinspection deprecation
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Returns true only when the system grants the abandon request. giveUpAudioFocus resets
     * audioFocus only in that case.
     */
    public boolean abandonFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //noinspection deprecation
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    /** Called when MediaPlayer has completed a seek */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // A completed seek starts the player only in the Playing state, so a seek made while
        // paused stays paused. The posted MSG_UPDATE_AUDIO_POS has no case in ServiceHandler.
        if (AudioService.State.Playing == state) player.start();
        handler.sendEmptyMessageDelayed(MSG_UPDATE_AUDIO_POS, 100);
    }

    /** Called when MediaPlayer has finished playing the current track */
    @Override
    public void onCompletion(MediaPlayer whichPlayer) {
        // With a next track, the request advances and the new track loads. The broadcast after it
        // carries IS_COMPLETE and the updated request but no STATUS. After the last track, a
        // forced stop ends the service. The position timer keeps running across the change.
        if ( this.audioRequest != null && this.audioRequest.hasNext() ) {
            this.audioRequest.goToNextTrack();
            playAudio();
            // Notify client
            Intent audioRequestIntent = new Intent(AudioUpdateIntent.INTENT_NAME);
            audioRequestIntent.putExtra(AudioUpdateIntent.IS_COMPLETE, true);
            audioRequestIntent.putExtra(AudioUpdateIntent.REQUEST, audioRequest);
            broadcastManager.sendBroadcast(audioRequestIntent);
        }
        else {
            processStopRequest(true);
        }
    }

    /** Called when media player is done preparing. */
    @Override
    public void onPrepared(MediaPlayer player) {
        // The media player is done preparing. That means we can start playing if we
        // have audio focus.
        state = AudioService.State.Playing;
        if ( shouldStop ) {
            // We're stopping.
            processStopRequest();
            shouldStop = false;
            return;
        }
        updateNotification();
        // The seek is issued before configAndStartMediaPlayer starts the player. onSeekComplete
        // then calls start again while state is Playing. The parameter shadows the field, but both
        // refer to the same prepared player.
        if (streamResumePosition != 0) player.seekTo(streamResumePosition);
        configAndStartMediaPlayer();
    }

    /**
     * Requires setUpAsForeground to have built notificationBuilder and a non-null audioRequest.
     * The content intent is rebuilt so that tapping the notification opens MainActivity with the
     * current request.
     */
    void updateNotification() {
        final Context context = getApplicationContext();
        Intent notifyIntent = new Intent(context, MainActivity.class);
        notifyIntent.putExtra("request", audioRequest);
        notifyIntent.putExtra("fromNotificationKey", true);
        // PendingIntents match by request code and intent regardless of extras.
        // FLAG_UPDATE_CURRENT therefore refreshes the extras on the one PendingIntent both
        // builders already hold.
        PendingIntent mainIntent = PendingIntent.getActivity(context, REQUEST_CODE_MAIN, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Update notification.
        notificationBuilder.setContentIntent(mainIntent);
        notificationBuilder.setContentText(StringUtils.convertUTF8ToString(audioRequest.getTrack().getName()));
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Requires setUpAsForeground to have built pausedNotificationBuilder. It posts under
     * NOTIFICATION_ID, replacing the playing notification.
     */
    void pauseNotification() {
        pausedNotificationBuilder.setContentText(StringUtils.convertUTF8ToString(audioRequest.getTrack().getName()));
        notificationManager.notify(NOTIFICATION_ID, pausedNotificationBuilder.build());
    }

    /**
     * Builds an explicit intent to this service carrying only an action. Notification buttons use
     * these intents.
     */
    public Intent getAudioIntent(Context context, String action) {
        Intent intent = new Intent(context, AudioService.class);
        intent.setAction(action);
        return intent;
    }

    /**
     * Called when there's an error playing media. When this happens, the MediaPlayer
     * goes to the Error state. We release the media player and give up audio focus.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true keeps MediaPlayer from calling onCompletion after the error. Clients are
        // told that playback stopped.
        state = AudioService.State.Stopped;
        stopTimer();
        relaxResources(true, true);
        giveUpAudioFocus();
        notifyAudioStatus(AudioUpdateIntent.STOPPED);
        return true; // true indicates we handled the error
    }

    private void setupNotificationChannel() {
        String channelName = getString(R.string.islamic_history_audio_channel);
        // IMPORTANCE_LOW posts without sound. The channel is created only when the lookup returns
        // null.
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
        if ( null == notificationManager.getNotificationChannel(channelName) ) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void setUpAsForeground() {
        notificationManager.cancel(2);
        notificationManager.cancel(5);
        final Context context = getApplicationContext();
        Intent notifyIntent = new Intent(context, MainActivity.class);
        notifyIntent.putExtra("request", audioRequest);
        notifyIntent.putExtra("fromNotificationKey", true);

        PendingIntent mainIntent = PendingIntent.getActivity(context, REQUEST_CODE_MAIN, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent stopIntent = PendingIntent.getService(context, REQUEST_CODE_STOP, getAudioIntent(this, ACTION_STOP), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent previousIntent = PendingIntent.getService(context, REQUEST_CODE_PREVIOUS, getAudioIntent(this, ACTION_REWIND), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent skipIntent = PendingIntent.getService(context, REQUEST_CODE_SKIP, getAudioIntent(this, ACTION_SKIP), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pauseIntent = PendingIntent.getService(context, REQUEST_CODE_PAUSE, getAudioIntent(this, ACTION_PAUSE), PendingIntent.FLAG_UPDATE_CURRENT);
        // Resume sends ACTION_PLAYBACK with no request extra. The current request therefore stays,
        // and from Paused the toggle plays.
        PendingIntent resumeIntent = PendingIntent.getService(context, REQUEST_CODE_RESUME, getAudioIntent(this, ACTION_PLAYBACK), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent deleteIntent = PendingIntent.getService(context, REQUEST_CODE_STOP, getAudioIntent(this, ACTION_STOP), PendingIntent.FLAG_UPDATE_CURRENT);

        // Draws the launcher bitmap over a solid seekbar-coloured rectangle of the same size. If
        // memory runs out, the icon stays null and the next call tries again.
        if(notificationIcon==null){
            try {
                Resources resources = context.getResources();
                Bitmap bmpOriginal = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
                int width = bmpOriginal.getWidth();
                int height = bmpOriginal.getHeight();
                Drawable drawable = new ColorDrawable(ContextCompat.getColor(context,R.color.seekbarBackgroundColor));
                Bitmap bmpDisplay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas comboImage = new Canvas(bmpDisplay);
                drawable.setBounds(0, 0, comboImage.getWidth(), comboImage.getHeight());
                drawable.draw(comboImage);
                comboImage.drawBitmap(bmpOriginal, 0f, 0f, null);
                notificationIcon = bmpDisplay;
            }catch (OutOfMemoryError exp){
                exp.printStackTrace();
            }

        }

        // Requires audioRequest to be non-null. The track name passes through
        // StringUtils.convertUTF8ToString before display.
        String name = StringUtils.convertUTF8ToString(audioRequest.getTrack().getName());

        // The compact view shows actions 0, 1 and 2: previous, pause and next.
        if(notificationBuilder==null){
              notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setColor(notificationColor)
                        .setOngoing(true)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentIntent(mainIntent)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .addAction(R.drawable.ic_previous, getString(R.string.previous), previousIntent)
                        .addAction(R.drawable.ic_pause, getString(R.string.pause), pauseIntent)
                        .addAction(R.drawable.ic_next, getString(R.string.next), skipIntent)
                        .setShowWhen(false)
                        .setWhen(0)
                        .setLargeIcon(notificationIcon)
                        .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                                .setShowActionsInCompactView(0, 1, 2)
                                .setMediaSession(mediaSession.getSessionToken()));
        }

        notificationBuilder.setTicker(name);
        notificationBuilder.setContentText(name);

        // Create the paused notification.
        if(pausedNotificationBuilder ==null )
        {
            // The two stop actions share one PendingIntent, so both send ACTION_STOP.
            pausedNotificationBuilder =  new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setColor(notificationColor)
                            .setOngoing(true)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentIntent(mainIntent)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .addAction(R.drawable.ic_play, getString(R.string.play), resumeIntent)
                            .addAction(R.drawable.ic_stop, getString(R.string.stop), stopIntent)
                            .addAction(R.drawable.ic_cancel, getString(R.string.stop), deleteIntent)
                            .setShowWhen(false)
                            .setWhen(0)
                            .setLargeIcon(notificationIcon)
                            .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                                    .setShowActionsInCompactView(0, 1, 2)
                                    .setMediaSession(mediaSession.getSessionToken()));

        }
        pausedNotificationBuilder.setContentText(name);
        // Show the playing notification.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
        isSetupAsForeground = true;
    }


    /**
     * Releases what onCreate acquired, plus the timer, player, focus and foreground.
     */
    @Override
    public void onDestroy() {
        // The handler and timer are cleared first, so no queued message or timer run touches the
        // player once it is released.
        handler.removeCallbacksAndMessages(null);
        stopTimer();
        unregisterReceiver(noisyAudioStreamReceiver);
        state = AudioService.State.Stopped;
        relaxResources(true, true);
        giveUpAudioFocus();
        mediaSession.release();
    }

    /**
     * Holding the service weakly lets it be collected while messages are still queued. Message
     * types other than MSG_START_AUDIO are ignored.
     */
    private static class ServiceHandler extends Handler {

        // Using a weak reference means you won't prevent garbage collection
        private WeakReference<AudioService> serviceRef;
        public ServiceHandler(AudioService service) {
            serviceRef = new WeakReference<>( service );
        }

        @Override
        public void handleMessage(Message msg) {
            AudioService service = serviceRef.get();
            if ( null != service && null != msg ) {
                switch(msg.what) {
                    case MSG_START_AUDIO:
                        service.configAndStartMediaPlayer();
                        break;
                }
            }
        }
    }

    /**
     * Runs on the Timer thread every 500 ms. Each run broadcasts PLAYING with the current position
     * and copies that position into audioRequest, so a CONNECT reply reports it. The resume
     * position is persisted only while the player is actually playing.
     */
    class SeekUpdaterTask extends TimerTask {

        @Override
        public void run() {
            // Read once: the main thread may release the player and null the field meanwhile.
            final MediaPlayer player = AudioService.this.player;
            if(player == null){
                return;
            }
            int resumePosition = player.getCurrentPosition();
            Intent audioRequestIntent = new Intent(AudioUpdateIntent.INTENT_NAME);
            audioRequestIntent.putExtra(AudioUpdateIntent.STATUS, AudioUpdateIntent.PLAYING );
            audioRequestIntent.putExtra(AudioUpdateIntent.REQUEST, audioRequest );
            audioRequestIntent.putExtra(AudioUpdateIntent.SEEK_POSITION, resumePosition );
            if (player.isPlaying()) {
                preferenceUtils.setResumeTrack(resumePosition);
            }
            if ( null != audioRequest ) {
                audioRequest.setSeekPosition(resumePosition);
            }
            broadcastManager.sendBroadcast(audioRequestIntent);
        }
    }

    /**
     * Pauses exactly as a pause button would, for example when headphones are unplugged.
     */
    private class NoisyAudioStreamReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                processPauseRequest();
            }
        }
    }

    /**
     * Each session command maps onto the matching request method. onStop uses the non-forced stop,
     * so a stop during Preparing is deferred until onPrepared.
     */
    private class MediaSessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            processPlayRequest();
        }
        @Override
        public void onSkipToNext() {
            processSkipRequest();
        }
        @Override
        public void onSkipToPrevious() {
            processRewindRequest();
        }
        @Override
        public void onPause() {
            processPauseRequest();
        }
        @Override
        public void onStop() {
            processStopRequest();
        }
    }

    /**
     * Keys and status values for the local broadcasts. Not every broadcast carries every key:
     * notifyAudioStatus sends only STATUS, and completion sends only IS_COMPLETE and REQUEST.
     */
    public static class AudioUpdateIntent {
        public static final String INTENT_NAME = "com.selmeno.islamichistory.audio.AudioUpdate";
        public static final String STATUS = "status";
        public static final String REQUEST = "request";
        public static final String IS_COMPLETE = "isComplete";
        public static final String TRACK = "track";
        public static final String URL = "url";
        public static final int PLAYING = 1;
        public static final int PAUSED = 2;
        public static final int STOPPED = 0;
        public static final String SEEK_POSITION = "seekPosition";
    }

    /**
     * Preparing lasts from setDataSource until onPrepared. Playing is set by onPrepared and by
     * resuming from Paused.
     */
    private enum State {
        Stopped,    // playback stopped
        Preparing,  // playback preparing
        Playing,    // playback active (media player ready!)
        Paused     // playback paused (media player ready!)
    }

    /**
     * A denied focus request leaves the current value in place.
     */
    private enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume (aka DUCK)
        Focused           // we have full audio focus
    }
}
