/*
 * Shows one selected series part with its track list and playback controls, and drives an audio
 * service and a download service through intents while mirroring their local broadcasts back into
 * the views. On each resume it reads the selected part and series from activity-scoped view
 * models. It fills the track list from a per-part preference cache and a server request, and
 * registers receivers that onPause unregisters. Taps, seeks and speed changes become service
 * intents carrying a LegacyAudioRequest. The audio receiver copies the service's reported track,
 * state and seek position into the seekbar, title and play button. Missing files are queued one
 * download intent per track, and only the first track gets a progress dialog and is played once it
 * finishes.
 */
package com.selmeno.islamichistory.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.selmeno.islamichistory.MainActivity;
import com.selmeno.islamichistory.R;
import com.selmeno.islamichistory.databinding.FragmentPlayerBinding;
import com.selmeno.islamichistory.databinding.TracksListItemBinding;
import com.selmeno.islamichistory.model.Series;
import com.selmeno.islamichistory.model.SeriesPart;
import com.selmeno.islamichistory.model.Track;
import com.selmeno.islamichistory.model.responses.FailTracksApiResponse;
import com.selmeno.islamichistory.model.responses.TracksResponse;
import com.selmeno.islamichistory.services.AudioService;
import com.selmeno.islamichistory.services.requests.DownloadLegacyAudioRequest;
import com.selmeno.islamichistory.services.requests.LegacyAudioRequest;
import com.selmeno.islamichistory.services.utils.DefaultDownloadReceiver;
import com.selmeno.islamichistory.services.utils.ServiceIntentHelper;
import com.selmeno.islamichistory.utils.FontUtils;
import com.selmeno.islamichistory.utils.NetworkUtils;
import com.selmeno.islamichistory.utils.PreferenceUtils;
import com.selmeno.islamichistory.utils.StringUtils;
import com.selmeno.islamichistory.viewmodels.PartsViewModel;
import com.selmeno.islamichistory.viewmodels.SeriesViewModel;
import com.selmeno.islamichistory.viewmodels.TracksViewModel;

import java.util.ArrayList;

/**
 * Acts as its own click, seekbar and download listener, so every control and download callback
 * lands in this class. The state that these paths share is tracks, currentTrackPosition and
 * audioRequest.
 */
public class PlayerFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DefaultDownloadReceiver.SimpleDownloadListener, DefaultDownloadReceiver.DownloadListener {
    public static final String TAG = "playerTag";
    private FragmentPlayerBinding binding;
    /**
     * Null until a part is selected and fillTracksData runs, then replaced by the cached list or a
     * non-empty server list. Code that indexes it checks for null and range first.
     */
    private ArrayList<Track> tracks;
    /**
     * Index into tracks of the track shown in the player. It is taken from audioRequest on
     * completion broadcasts and on resume, and from the saved track id otherwise.
     */
    private int currentTrackPosition = 0;

    private PartsViewModel partsViewModel;
    private SeriesViewModel seriesViewModel;
    private TracksViewModel tracksViewModel;

    private PreferenceUtils preferenceUtils;
    private TracksListAdapter tracksListAdapter;
    /**
     * Static, so it is shared by every instance. It is set to 1 while the download offer is
     * pending in this visit, and put back to 0 by onPause, onStop and the offer's "No" button.
     */
    public static int flag;
    /**
     * Request last sent to or received from the audio service; null means no playback is known.
     * The next, previous, hear and row taps clear it so that playTrack builds a new request
     * instead of resuming.
     */
    private LegacyAudioRequest audioRequest = null;
    /**
     * Dialog for the first-track download only; setUpProgressBar configures it and the download
     * callbacks update or dismiss it.
     */
    ProgressDialog progressDialog;
    private DefaultDownloadReceiver downloadReceiver = null;
    private WifiManager.WifiLock wifiLock;
    MainActivity mainActivity;

    private FragmentActivity activity;
    private SeriesPart part;

    public static PlayerFragment newInstance() {
        return new PlayerFragment();
    }

    /**
     * Takes a request for playback already in progress, so onResume shows that track and seek
     * position instead of the last saved one.
     */
    public static PlayerFragment newInstance(LegacyAudioRequest audioRequest) {
        PlayerFragment fragment = new PlayerFragment();
        fragment.audioRequest = audioRequest;
        return fragment;
    }

    /**
     * Receives the audio service's update broadcasts while the fragment is resumed. A completion
     * extra switches the view to the service's current track; otherwise the status extra picks the
     * playing, paused or stopped branch.
     */
    private BroadcastReceiver audioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean isComplete = intent.getBooleanExtra("isComplete", false);
                int state = intent.getIntExtra("status", -1);
                // Without a seekPosition extra, the stored request's position is kept, or 0 when
                // there is no request.
                int seekPosition = intent.getIntExtra("seekPosition", audioRequest == null ? 0 : audioRequest.getSeekPosition());
                LegacyAudioRequest request = intent.getParcelableExtra("request");
                // A request in the broadcast replaces ours, so the track and position follow the
                // service, for example after it moves on to the next track by itself.
                if (request != null) {
                    audioRequest = request;
                }
                // Reads the seekbar as it stands before this broadcast's seek position is applied
                // further down.
                updateDurationTexts();
                if (isComplete) {
                    // Completion is ignored until both a request and a track list exist, because
                    // the lines below read from both.
                    if (audioRequest == null || tracks == null) {
                        return;
                    }
                    binding.playerSeekbar.setEnabled(true);
                    currentTrackPosition = audioRequest.getCurrentTrackPosition();
                    Track currentTrack = audioRequest.getTrack();
                    binding.trackTitleText.setText(StringUtils.convertUTF8ToString(currentTrack.getName()));
                    binding.playerSeekbar.setMax(currentTrack.getIntDuration(getContext()));
                    resetDurationTexts();
                } else if (state == AudioService.AudioUpdateIntent.PLAYING) {
                    binding.playImage.setBackgroundResource(R.drawable.player_pause);
                    binding.playImage.setTag("pause");
                    binding.playerSeekbar.setProgress(seekPosition);
                    audioRequest.setSeekPosition(seekPosition);
                    // The title is rewritten only when it differs, ignoring case, from the
                    // request's track name.
                    if (!binding.trackTitleText.getText().
                            toString().equalsIgnoreCase(StringUtils.convertUTF8ToString(audioRequest.getTrack().getName()))) {
                        binding.trackTitleText.setText(StringUtils.convertUTF8ToString(StringUtils.convertUTF8ToString((audioRequest.getTrack().getName()))));
                    }
                } else if (state == AudioService.AudioUpdateIntent.PAUSED) {
                    binding.playImage.setBackgroundResource(R.drawable.player_play);
                    binding.playImage.setTag("play");
                    if (!binding.trackTitleText.getText().
                            toString().equalsIgnoreCase(StringUtils.convertUTF8ToString(audioRequest.getTrack().getName()))) {
                        binding.trackTitleText.setText(StringUtils.convertUTF8ToString(StringUtils.convertUTF8ToString((audioRequest.getTrack().getName()))));
                    }
                } else if (state == AudioService.AudioUpdateIntent.STOPPED) {
                    binding.playImage.setBackgroundResource(R.drawable.player_play);
                    binding.playImage.setTag("play");
                    // Dropping the request makes seek drags do nothing in onStopTrackingTouch and
                    // makes the next play build a new request.
                    audioRequest = null;
                    binding.playerSeekbar.setEnabled(false);
                    resetDurationTexts();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        activity = getActivity();
        // Creates a full-mode wifi lock tagged for downloads from the application context.
        wifiLock = ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "downloadLock");
        preferenceUtils = new PreferenceUtils(getContext());

        progressDialog = new ProgressDialog(activity);

        binding = FragmentPlayerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Receivers are registered here and removed in onPause, so broadcasts reach the fragment only
     * while it is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        mainActivity = (MainActivity) activity;
        mainActivity.setPlayerBackground();
        mainActivity.findViewById(R.id.home_button).setVisibility(View.VISIBLE);
        LocalBroadcastManager.getInstance(activity).registerReceiver(audioReceiver,
                new IntentFilter("com.selmeno.islamichistory.audio.AudioUpdate"));

        // A new receiver for each resume; the 1 passed here is the same value downloadTrack passes
        // to getDownloadIntent.
        downloadReceiver = new DefaultDownloadReceiver(activity, 1);
        downloadReceiver.setCanCancelDownload(true);
        LocalBroadcastManager.getInstance(activity).registerReceiver(downloadReceiver,
                new IntentFilter("com.selmeno.islamichistory.download.ProgressUpdate"));
        // Routes success, failure and progress callbacks to the handle and update methods of this
        // fragment.
        downloadReceiver.setListener(this);

        // Scoped to the activity, so selections made on other screens are visible here.
        partsViewModel = ViewModelProviders.of(activity).get(PartsViewModel.class);
        tracksViewModel = ViewModelProviders.of(activity).get(TracksViewModel.class);
        seriesViewModel = ViewModelProviders.of(activity).get(SeriesViewModel.class);

        setTextsTypeFace();
        part = partsViewModel.getSelectedPart();
        final Series series = seriesViewModel.getSelectedSeries();

        // Without a selected part nothing is loaded and tracks stays null, so every control tap in
        // onClick only shows the no-tracks toast.
        if (part != null) {
            Glide.with(this)
                    .load(part.getImageLink())
                    .into(binding.instructorImage);
            if (series != null) {
                binding.seriesTitleText.setText(StringUtils.convertUTF8ToString(series.getName()));
            }
            binding.partTitleText.setText(StringUtils.convertUTF8ToString(part.getName()));
            fillTracksData();
        }

        // With no live request, the view restores the last saved track and seek position from
        // preferences. This can work only when fillTracksData found a cached list, because the
        // server answer arrives later.
        if (audioRequest == null) {

            resetDurationTexts();
            updateViewForPreLoadedFile();
        } else {
            currentTrackPosition = audioRequest.getCurrentTrackPosition();
            Track currentTrack = audioRequest.getTrack();
            binding.playerSeekbar.setMax(currentTrack.getIntDuration(getContext()));
            binding.playerSeekbar.setProgress(audioRequest.getSeekPosition());
            binding.trackTitleText.setText(StringUtils.convertUTF8ToString(currentTrack.getName()));
        }
        // Listeners are attached after the views are filled, so the first tap sees the restored
        // state.
        setListeners();
    }

    /**
     * Builds a new adapter over the current tracks on every call, which is how fetchFromAPI
     * refreshes the list after replacing it.
     */
    private void showTracks() {
        binding.tracksRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        tracksListAdapter = new TracksListAdapter();
        tracksListAdapter.setTracksList(this.tracks);
        binding.tracksRecyclerView.setAdapter(tracksListAdapter);
        // A pull turns the indicator off, then turns it on again and starts fetchFromAPI in a
        // runnable posted to the container, so the fetch runs on a later pass of the main thread.
        binding.swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                binding.swipeContainer.setRefreshing(false);
                binding.swipeContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        binding.swipeContainer.setRefreshing(true);
                        fetchFromAPI();
                    }
                });

            }

        });
        binding.swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // True when at least one track has no local file. An empty list leaves it false, so no
        // download offer appears.
        boolean isDownloadingAll = false;
        for (int i = 0; i < tracks.size(); i++) {
            if (!tracks.get(i).isFileExist(activity)) {
                isDownloadingAll = true;
                break;
            }
        }
        // Offered once per visit (flag), and never again for a part after "No".
        if (!ServiceIntentHelper.isServiceRunning(getContext()) && isDownloadingAll
                && !preferenceUtils.getIsDialogShown(String.valueOf(part.getId())) && flag == 0) {
            // Set before the dialog opens so that later showTracks calls in the same visit, such
            // as after the server answer, don't open a second one.
            flag = 1;
            showDialog(part);
        }
    }

    /**
     * Starts with an empty list so that onFail and the size checks don't meet null, and requests
     * the server list straight away. A non-empty cache is shown at once and is replaced when the
     * server answers.
     */
    private void fillTracksData() {
        tracks = new ArrayList<>();
        fetchFromAPI();
       if (preferenceUtils.getTracks(String.valueOf(part.getId())) !=null) {
           if (preferenceUtils.getTracks(String.valueOf(part.getId())).size() > 0) {
               binding.progressBar.setVisibility(View.INVISIBLE);
               this.tracks = preferenceUtils.getTracks(String.valueOf(part.getId()));
               showTracks();
           }
       }
       else {
           fetchFromAPI();
       }
    }

    /**
     * Observes the view model's tracks with this fragment as the lifecycle owner; each call adds
     * another observer. The progress bar and refresh indicator stop on any answer, null included.
     */
    private void fetchFromAPI() {
        tracksViewModel.getTracks(part.getId()).observe(this, new Observer<TracksResponse>() {
            @Override
            public void onChanged(TracksResponse tracksResponse) {
                binding.progressBar.setVisibility(View.INVISIBLE);
                binding.swipeContainer.setRefreshing(false);
                // The cache for this part is cleared on every answer from the server. It is
                // written again only when the answer holds a non-empty list, so an empty answer
                // leaves no cache and a failure keeps it.
                if (tracksResponse != null && !(tracksResponse instanceof FailTracksApiResponse))
                    preferenceUtils.deleteTracks(String.valueOf(part.getId()));
               // Redraws with the list held before this answer: the cached list, or the empty list
               // from fillTracksData.
               showTracks();
                tracksListAdapter.notifyDataSetChanged();
                // Null gives the general error, a fail response gives its message, and a non-empty
                // list replaces tracks and the cache. An empty or missing list gives the no-tracks
                // message.
                if (tracksResponse == null) {
                    onFail(getString(R.string.general_error));
                } else if (tracksResponse instanceof FailTracksApiResponse) {
                    onFail(((FailTracksApiResponse) tracksResponse).getMessage());
                } else if (tracksResponse.getTracks() != null && !tracksResponse.getTracks().isEmpty()) {
                    tracks = tracksResponse.getTracks();
                    preferenceUtils.setTracks(tracks, String.valueOf(part.getId()));
                    // The adapter above was built on the previous list.
                    showTracks();
                    binding.tracksRecyclerView.setVisibility(View.VISIBLE);
                    binding.noDataText.setVisibility(View.INVISIBLE);
                } else {
                    onFail(getString(R.string.no_tracks));
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Changes the view only when nothing is shown, so a failure while cached tracks are listed
     * keeps them. The message passed in is only logged.
     */
    private void onFail(String result) {

        if (tracks.size() == 0) {
            Log.d("playerTag", "OnFail: Result: " + result);
            binding.tracksRecyclerView.setVisibility(View.INVISIBLE);
            binding.noDataText.setVisibility(View.VISIBLE);
            binding.noDataText.setText("List is empty");
        }
    }

    private void setTextsTypeFace() {
        binding.trackTitleText.setTypeface(FontUtils.getAppTypeFace(activity));
        binding.seriesTitleText.setTypeface(FontUtils.getAppTypeFace(activity));
        binding.partTitleText.setTypeface(FontUtils.getAppTypeFace(activity));
        binding.noDataText.setTypeface(FontUtils.getAppTypeFace(activity));

    }

    /**
     * Every control goes to onClick, which tells them apart by view id.
     */
    private void setListeners() {
        binding.playImage.setOnClickListener(this);
        binding.prevImage.setOnClickListener(this);
        binding.prevImage.setOnClickListener(this);
        binding.favButton.setOnClickListener(this);
        binding.shareButton.setOnClickListener(this);
        binding.downloadButton.setOnClickListener(this);
        binding.hearButton.setOnClickListener(this);
        binding.playerSeekbar.setOnSeekBarChangeListener(this);
        binding.nextImage.setOnClickListener(this);
        binding.prevImage.setOnClickListener(this);
        binding.speedRight.setOnClickListener(this);
        binding.SpeedLeft.setOnClickListener(this);
    }

    /**
     * Resetting flag lets the download offer appear again on the next visit. The download receiver
     * is detached and dropped because onResume creates a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        flag = 0;
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(audioReceiver);
        if (downloadReceiver != null) {
            downloadReceiver.setListener(null);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Gets the same view models that onResume gets again on every resume.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        partsViewModel = ViewModelProviders.of(activity).get(PartsViewModel.class);
        tracksViewModel = ViewModelProviders.of(activity).get(TracksViewModel.class);
        seriesViewModel = ViewModelProviders.of(activity).get(SeriesViewModel.class);

    }

    /**
     * Hides the home button that onResume made visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        flag = 0;
        mainActivity.findViewById(R.id.home_button).setVisibility(View.INVISIBLE);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(audioReceiver);
    }

    /**
     * Returns for a missing list or an index past the end. Otherwise it first queues downloads of
     * any missing tracks, and plays only if the chosen track's file exists; when it doesn't, only
     * downloads are queued. View changes go through runOnUiThread because audioDownlandAsyncTask
     * calls this from a background thread.
     */
    private void playTrack(final int position) {
        if (tracks == null || position > tracks.size() - 1) {
            return;
        }
        downloadPart();
        if (tracks.get(position).isFileExist(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    binding.playerSeekbar.setEnabled(true);
                }
            });

            // Same track with a live request means resume. For example, after pausing track 2 and
            // tapping play, the request is kept and 2 equals 2, so STOP_IF_PLAYING is false and
            // the service is not told to restart.
            final boolean isSameTrack = audioRequest != null && position == currentTrackPosition;
            currentTrackPosition = position;

            if (!isSameTrack) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetDurationTexts();
                    }
                });
            }

            final Track track = tracks.get(position);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    binding.trackTitleText.setText(StringUtils.convertUTF8ToString(track.getName()));
                }
            });
            // A new request carries the whole list, the chosen file's absolute path and the part
            // as JSON; an existing one only gets the current list.
            if (audioRequest == null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.playerSeekbar.setMax(track.getIntDuration(getContext()));
                    }
                });
                audioRequest = new DownloadLegacyAudioRequest("https://lectures.example/", tracks, track.getFile(activity).getAbsolutePath(), part.getAsJsonString());
            } else {
                audioRequest.setTracks(tracks);
            }
            audioRequest.setCurrentTrackPosition(currentTrackPosition);

            Intent intent = new Intent(activity, AudioService.class);
            intent.setAction("com.selmeno.islamichistory.action.PLAYBACK");
            // The key is spelled as the service expects it here and carries the track id, not the
            // list index.
            intent.putExtra("POSTION", track.getId());
            intent.putExtra("com.selmeno.islamichistory.PLAY_INFO", audioRequest);
            intent.putExtra("com.selmeno.islamichistory.STOP_IF_PLAYING", !isSameTrack);
            // From Android O on, the service is started as a foreground service; earlier versions
            // use a plain start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(intent);
            } else {
                activity.startService(intent);
            }
        }
    }

    /**
     * Offers to download the whole part. "No" stores a per-part mark that showTracks checks, and
     * "Yes" asks again for confirmation when the device is not on wifi.
     */
    private void showDialog(final SeriesPart part) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.download_part);
        builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                flag = 0;
                preferenceUtils.setIsDialogShown(String.valueOf(part.getId()));
            }
        });
        builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!NetworkUtils.isOnWifiNetwork(activity)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.download_non_wifi_prompt);
                    builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            builder.setCancelable(true);
                        }
                    });
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            downloadPart();
                        }
                    });
                    builder.show();
                } else {
                    downloadPart();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Sends the pause action only; the button changes when the service's PAUSED broadcast arrives.
     */
    private void stopTrack() {
        Intent intent = new Intent(activity, AudioService.class);
        intent.setAction("com.selmeno.islamichistory.action.PAUSE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    /**
     * Does nothing for an existing file or an index past the end. Only position 0 opens the
     * progress dialog and stores the downloading position, which handleDownloadSuccess uses to
     * start playback.
     */
    private void downloadTrack(int position, boolean showToast) {
        if (tracks == null || position > tracks.size() - 1) {
            return;
        }
        final Track track = tracks.get(position);
        if (!track.isFileExist(activity)) {
            if (position == 0) {
                // playTrack, which gets here, also runs in audioDownlandAsyncTask.doInBackground.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUpProgressBar();
                    }
                });
                preferenceUtils.setKeyDownloadingPosition(position);
            }
            // One download service intent per missing track, started on every call.
            Intent intent = ServiceIntentHelper.getDownloadIntent(activity, track, StringUtils.convertUTF8ToString(track.getName()), "DOWNLOAD_TRACKS", 1);
            activity.startService(intent);
        }
    }

    /**
     * Determinate scale from 0 to 100 for the percentages that updateDownloadProgress passes. It
     * can't be cancelled, so the download callbacks dismiss it.
     */
    private void setUpProgressBar() {
        progressDialog.setMessage(getString(R.string.downloading));
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    /**
     * Skipped while the download service runs, so the call that each playTrack makes doesn't queue
     * downloads during one in progress. For example, with five tracks where only 2 and 4 are
     * missing, two intents go out and no dialog appears, because track 0 exists.
     */
    private void downloadPart() {
        if (tracks == null || tracks.isEmpty()) {
            return;
        }
        if (!ServiceIntentHelper.isServiceRunning(getContext())) {
            for (int i = 0; i < tracks.size(); i++) {
                Track track = tracks.get(i);
                if (!track.isFileExist(activity)) {
                    downloadTrack(i, false);
                }
            }
        }
    }

    /**
     * Elapsed text comes from the seekbar progress and remaining text from progress and the
     * current track's duration, both in the seekbar's units.
     */
    private void updateDurationTexts() {
        if (tracks == null || currentTrackPosition > tracks.size() - 1) {
            return;
        }
        int progress = binding.playerSeekbar.getProgress();
        int duration = tracks.get(currentTrackPosition).getIntDuration(getContext());
        binding.startPlayerTime.setText(StringUtils.getElapsedText(progress));
        binding.endPlayerTime.setText(StringUtils.getRemainingText(progress, duration));
    }

    /**
     * Puts the seekbar at 0 and shows elapsed 0 and remaining equal to the current track's full
     * duration.
     */
    private void resetDurationTexts() {
        if (tracks == null || currentTrackPosition > tracks.size() - 1) {
            return;
        }
        binding.playerSeekbar.setProgress(0);
        int duration = tracks.get(currentTrackPosition).getIntDuration(getContext());
        binding.startPlayerTime.setText(StringUtils.getElapsedText(0));
        binding.endPlayerTime.setText(StringUtils.getRemainingText(0, duration));

        preferenceUtils.getLastSavedTrackId();
    }

    /**
     * Looks up the last played track by id. If it is absent from the current list, or no list is
     * loaded because no part is selected, the view is left unchanged.
     */
    private void updateViewForPreLoadedFile() {
        if (tracks == null) {
            return;
        }
        Track currentTrack = null;
        for (int i = 0; i < tracks.size(); i++) {
            Track t = tracks.get(i);
            // The first track whose id matches the saved id becomes current.
            if (t.getId() == preferenceUtils.getLastSavedTrackId()) {
                currentTrackPosition = i;
                currentTrack = tracks.get(currentTrackPosition);
                break;
            }
        }
        if (currentTrack != null) {
            // The saved resume position, written by onStopTrackingTouch, restores the seekbar and
            // both time labels.
            int seekPosition = preferenceUtils.getResumeTrack();
            binding.playerSeekbar.setMax(currentTrack.getIntDuration(getContext()));
            binding.playerSeekbar.setProgress(seekPosition);
            int duration = tracks.get(currentTrackPosition).getIntDuration(getContext());
            binding.startPlayerTime.setText(StringUtils.getElapsedText(seekPosition));
            binding.endPlayerTime.setText(StringUtils.getRemainingText(seekPosition, duration));
            binding.trackTitleText.setText(StringUtils.convertUTF8ToString(currentTrack.getName()));
        }
    }


    @Override
    public void onClick(View view) {
        // Every control, share and favourite included, needs a loaded non-empty list.
        if (tracks == null || tracks.isEmpty()) {
            Toast.makeText(activity, R.string.no_tracks, Toast.LENGTH_LONG).show();
            return;
        }
        switch (view.getId()) {
            case R.id.play_image: {
                // The tag holds "play" or "pause" as set by the audio receiver.
                if (view.getTag().equals("play")) {
                    playTrack(currentTrackPosition);
                } else {
                    stopTrack();
                }
                break;
            }

            case R.id.share_button: {

                // Takes the text before the first " - " in the part name. For "Umayyads - Part 3"
                // that is "Umayyads". A name without the separator yields itself, and a name
                // starting with " - " yields an empty first piece, which falls back to the full
                // name.
                String[] splited = partsViewModel.getSelectedPart().getName().split(" - ");
                String seriesName = (splited[0] != null && !splited[0].isEmpty()) ? splited[0] : partsViewModel.getSelectedPart().getName();
                String shareSeries = getString(R.string.share_series_message, preferenceUtils.getCategory());
                String teacherName = getString(R.string.share_teacher_message, binding.seriesTitleText.getText());
                String partName = getString(R.string.share_series_part_message, seriesName);
                String shareApp = getString(R.string.share_app_message);
                String shareLink = getString(R.string.app_link);
                String shareSeries2 = getString(R.string.share_series_message2);
                String shareLink2 = getString(R.string.app_link2);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareSeries + " - " + teacherName + " - " + partName + "\n" + shareApp + "\n" + shareLink + "\n" + shareSeries2 + "\n"+ shareLink2);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
                break;
            }
            // Adds the selected part to the favourites and opens the favourites dialog fragment.
            case R.id.fav_button: {
                PreferenceUtils preferenceUtils = new PreferenceUtils(activity.getApplicationContext());
                preferenceUtils.addPartToFavourite(part);
                FragmentManager fm = activity.getSupportFragmentManager();
                FavouriteFragment fav = FavouriteFragment.newInstance();
                fav.show(fm, "favouriteTag");
            }
            break;

            // Downloads at once on wifi; otherwise asks first, with -1 standing for the whole
            // part.
            case R.id.download_button: {
                if (NetworkUtils.isOnWifiNetwork(activity)) {
                    downloadPart();
                } else {
                    showDownload3gDialog(-1);
                }
                break;
            }

            // Plays the part from the first track with a new request.
            case R.id.hear_button: {
                audioRequest = null;
                playTrack(0);
                break;
            }
            // At the last index nothing happens. For example, with 3 tracks at index 2 the tap
            // returns, while at index 1 it plays index 2 with a new request.
            case R.id.next_image: {
                if (currentTrackPosition == tracks.size() - 1) {
                    return;
                }
                audioRequest = null;
                playTrack(currentTrackPosition + 1);
                break;
            }
            case R.id.prev_image: {
                if (currentTrackPosition == 0) {
                    return;
                }
                audioRequest = null;
                playTrack(currentTrackPosition - 1);
                break;
            }

            // Lowers the stored speed by 0.25 with a floor of 1. For example, 1.5 becomes 1.25,
            // and 1.0 becomes 0.75, which is raised back to 1. The new value travels only through
            // preferences, not in the UpdateSpeed intent.
            case R.id.speedRight: {

                float speedValue = preferenceUtils.getSpeed() - 0.25f;
                if (speedValue <= 1) {
                    speedValue = 1;
                }
                preferenceUtils.setSpeed(speedValue);
                Toast.makeText(getContext(), String.valueOf(speedValue) + "x", Toast.LENGTH_SHORT).show();
                resumePlayer();
                break;
            }
            case R.id.SpeedLeft: {
                // Raises the stored speed by 0.25 with no upper limit.
                float speedValue = preferenceUtils.getSpeed() + 0.25f;
                preferenceUtils.setSpeed(speedValue);
                Toast.makeText(getContext(), String.valueOf(speedValue) + "x", Toast.LENGTH_SHORT).show();
                resumePlayer();
                break;
            }
        }
    }

    /**
     * Public so that the hosting activity can forward its back press to the download dialog.
     */
    public void onBackPressed() {
        progressDialog.onBackPressed();
    }

    private void resumePlayer() {
        Intent intent = new Intent(activity, AudioService.class);
        intent.setAction("com.selmeno.islamichistory.action.UpdateSpeed");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    /**
     * The time labels are not updated while dragging, only when the thumb is released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Ignored without a live request. Otherwise it stores the position as the resume point and
     * sends it to the service with STOP_IF_PLAYING false, so the current track seeks instead of
     * restarting.
     */
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (audioRequest == null) {
            return;
        }
        updateDurationTexts();
        preferenceUtils.setResumeTrack(progress);
        audioRequest.setSeekPosition(progress);

        Intent intent = new Intent(activity, AudioService.class);
        intent.setAction("com.selmeno.islamichistory.action.UPDATE_POSITION");
        intent.putExtra("com.selmeno.islamichistory.PLAY_INFO", audioRequest);
        intent.putExtra("com.selmeno.islamichistory.STOP_IF_PLAYING", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    /**
     * Confirms a download on mobile data; -1 means the whole part, and any other value is a track
     * index.
     */
    private void showDownload3gDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.download_non_wifi_prompt);
        builder.setNegativeButton(R.string.dialog_no, null);
        builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (position == -1) {
                    downloadPart();
                } else {
                    downloadTrack(position, true);
                }
            }
        });
        builder.create().show();
    }


    /**
     * Redraws the rows so that the downloaded track turns opaque and enabled. If the stored
     * downloading position is 0, it clears that position, plays track 0 and closes the dialog.
     */
    @Override
    public void handleDownloadSuccess() {
        Toast.makeText(activity, "تم تنزيل الملف بنجاح", Toast.LENGTH_LONG).show();
        int keyDownloadingPosition = preferenceUtils.getKeyDownloadingPosition();
        tracksListAdapter.notifyDataSetChanged();
        if (keyDownloadingPosition == 0) {
            preferenceUtils.removeKeyDownloadingPosition();
            playTrack(keyDownloadingPosition);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Closes the first-track dialog and asks the user to retry; the stored downloading position is
     * left as it is.
     */
    @Override
    public void handleDownloadFailure(int errorId) {
        Log.e("hello", String.valueOf(errorId));

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(activity.getApplicationContext(), getString(R.string.download_error_network_retry), Toast.LENGTH_SHORT).show();


    }

    /**
     * Progress is shown only while the first-track dialog is open; other downloads report nothing
     * here.
     */
    @Override
    public void updateDownloadProgress(int progress, long downloadedSize, long totalSize) {
        if (progressDialog.isShowing()) {
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void updateProcessingProgress(int progress, int processedFiles, int totalFiles) {

    }

    /**
     * Closes the dialog without telling the user and logs the error id.
     */
    @Override
    public void handleDownloadTemporaryError(int errorId) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e("hello", String.valueOf(errorId));
    }

    /**
     * Lists the part's tracks; rows without a local file are dimmed and disabled. Each row has a
     * play tap, a download icon and a hear icon.
     */
    class TracksListAdapter extends RecyclerView.Adapter<TracksListAdapter.ViewHolder> {

        ArrayList<Track> tracksList;
        /**
         * Holds the binding just inflated in onCreateViewHolder; the ViewHolder's field
         * initializers read it, so each holder must be built right after its own inflation.
         */
        TracksListItemBinding itemBinding;

        @Override
        public PlayerFragment.TracksListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            itemBinding = TracksListItemBinding.inflate(LayoutInflater.from(activity), viewGroup, false);
            return new ViewHolder();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {

            Track track = tracksList.get(position);
            viewHolder.titleTxt.setText(StringUtils.convertUTF8ToString(track.getName()));
            if (!track.isFileExist(activity)) {
                viewHolder.itemView.setAlpha(0.5f);
                viewHolder.itemView.setEnabled(false);
            } else {
                viewHolder.itemView.setAlpha(1f);
                viewHolder.itemView.setEnabled(true);
            }
            viewHolder.titleTxt.setTypeface(FontUtils.getAppTypeFace(activity));
            // The position is captured at bind time, and the click plays that index with a new
            // request.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audioRequest = null;
                    playTrack(position);
                }
            });

            // Downloads the row's track on wifi; otherwise it asks for confirmation with that
            // index.
            viewHolder.downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isOnWifiNetwork(activity)) {
                        downloadTrack(position, true);
                    } else {
                        showDownload3gDialog(position);
                    }
                }
            });

            viewHolder.hearImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the saved resume point and last track id, then plays through the task
                    // so that its dialog shows while playTrack runs off the main thread.
                    preferenceUtils.setResumeTrack(0);
                    preferenceUtils.setLastPlayingTrackId(0);
                    new audioDownlandAsyncTask(position).execute();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows until a list is set.
            return tracksList == null ? 0 : tracksList.size();
        }

        void setTracksList(ArrayList<Track> trackList) {
            this.tracksList = trackList;
        }

        /**
         * Views come from the adapter's current itemBinding, so the holder belongs to the row
         * inflated just before it.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleTxt = itemBinding.trackTitleText;
            ImageView hearImage = itemBinding.hearImage;
            ImageView downloadImage = itemBinding.listItemDownloadImage;

            public ViewHolder() {
                super(itemBinding.getRoot());
            }
        }
    }

    /**
     * Shows its own dialog while playTrack runs in the background and closes it afterwards. It is
     * separate from the fragment's download dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private class audioDownlandAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        int position;

        public audioDownlandAsyncTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Downloading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread, which is why playTrack posts its view changes to the UI
            // thread.
            playTrack(position);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }
}
