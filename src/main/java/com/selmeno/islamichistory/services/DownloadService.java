/*
 * Runs track downloads one at a time on the IntentService worker thread, streaming each HTTP body
 * into its destination file while updating a progress notification and sending
 * LocalBroadcastManager ProgressUpdate intents tagged with the caller's type. onStartCommand runs
 * on the main thread before the queue: it counts each download in queued and stamps it with the
 * current generation, while a cancel intent raises generation and removes the notification.
 * onHandleIntent and the read loop compare that stamp with the live generation, so one cancel
 * drops the download in progress and every one queued before it, but not downloads started
 * afterwards. Failures delete the file and broadcast an error id; cancellations broadcast nothing.
 */
package com.selmeno.islamichistory.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selmeno.islamichistory.R;
import com.selmeno.islamichistory.services.utils.DismissNotificationReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.selmeno.islamichistory.services.utils.CloseableExtensionKt.closeQuietly;

/**
 * Downloads the queued tracks one after another into their local files, and reports each one as a
 * ProgressUpdate broadcast carrying the download type it was given.
 */
public class DownloadService extends IntentService {

    /**
     * Action set by ServiceIntentHelper; onStartCommand treats any non-null intent that is not a
     * cancel as a download, whatever its action.
     */
    public static final String ACTION_DOWNLOAD          = "com.selmeno.islamichistory.DOWNLOAD";
    /**
     * Action that raises the generation; DefaultDownloadReceiver sends it after a failure when it
     * is allowed to cancel.
     */
    public static final String ACTION_CANCEL_DOWNLOADS  = "com.selmeno.islamichistory.CANCEL_DOWNLOADS";
    /**
     * Action of every broadcast built by newUpdate; receivers filter on it and then on EXTRA_TYPE.
     */
    public static final String PROGRESS_UPDATE          = "com.selmeno.islamichistory.download.ProgressUpdate";
    /**
     * Extras read from a download intent, filled by ServiceIntentHelper.getDownloadIntent.
     */
    public static final String EXTRA_URL                = "url";
    public static final String EXTRA_DESTINATION        = "destination";
    public static final String EXTRA_TITLE              = "title";
    public static final String EXTRA_KEY                = "key";
    /**
     * Echoed back unchanged in every broadcast so each listener can pick out its own downloads;
     * reads as 0 when absent.
     */
    public static final String EXTRA_TYPE               = "type";
    /**
     * Extras of a ProgressUpdate broadcast; progress and sizes are present only in progress
     * updates, the error id only in errors.
     */
    public static final String EXTRA_STATE              = "state";
    public static final String EXTRA_PROGRESS           = "progress";
    public static final String EXTRA_DOWNLOADED_SIZE    = "downloadedSize";
    public static final String EXTRA_TOTAL_SIZE         = "totalSize";
    /**
     * Holds a positive HTTP status such as 404 when the server did not answer 200, or
     * ERROR_NETWORK.
     */
    public static final String EXTRA_ERROR_ID           = "errorId";
    /**
     * Stamped on download intents by onStartCommand and compared in onHandleIntent and the read
     * loop.
     */
    private static final String EXTRA_GENERATION        = "generation";

    /**
     * Values of EXTRA_STATE: a download sends some progress updates, then one success or one error
     * unless it is cancelled.
     */
    public static final int STATE_PROGRESS  = 1;
    public static final int STATE_SUCCESS   = 2;
    public static final int STATE_ERROR     = 3;
    /**
     * Negative so they cannot clash with the HTTP status codes also carried in EXTRA_ERROR_ID.
     */
    public static final int ERROR_NETWORK   = -1;
    /**
     * Used inside download only to delete the file without a broadcast.
     */
    public static final int ERROR_CANCELLED = -2;

    private static final String NOTIFICATION_CHANNEL_ID = "islamic_history_downloads";
    /**
     * One id for every download, so each new notification replaces the one before and a single
     * cancel removes it.
     */
    private static final int NOTIFICATION_ID = 5;

    /**
     * Downloads started and not yet handled; ServiceIntentHelper.isServiceRunning reads it.
     */
    private static volatile int queued = 0;
    /**
     * Raised by each cancel: a download queued under an older generation is dropped.
     */
    private static volatile int generation = 0;

    public DownloadService() {
        super("downloadService");
    }

    /**
     * Turns false once onHandleIntent has finished every download intent started so far, including
     * ones skipped as stale.
     */
    public static boolean isDownloading() {
        return queued > 0;
    }

    /**
     * Runs on the main thread as each startService call arrives, before the worker reaches the
     * intent, so a cancel takes effect at once even while a download is mid-stream.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL_DOWNLOADS.equals(intent.getAction())) {
            // Every download stamped with the old value now fails the generation check; e.g. two
            // queued downloads stamped 3 are skipped once generation becomes 4, while the next
            // download is stamped 4 and runs.
            generation++;
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        } else if (intent != null) {
            // Incremented only for downloads, matching the decrement in onHandleIntent's finally,
            // which cancel and null intents never reach because they return first.
            queued++;
            intent.putExtra(EXTRA_GENERATION, generation);
        }
        // The cancel intent is queued to the worker too, where onHandleIntent returns on it at
        // once.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the single worker thread, one intent at a time in arrival order.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || ACTION_CANCEL_DOWNLOADS.equals(intent.getAction())) {
            return;
        }
        try {
            // A download queued before a later cancel carries an older stamp and is dropped
            // without any broadcast; a missing stamp reads as 0.
            if (intent.getIntExtra(EXTRA_GENERATION, 0) == generation) {
                download(intent);
            }
        } finally {
            // In finally so the counter drops even when download throws, which keeps isDownloading
            // from staying true.
            queued--;
        }
    }

    /**
     * Streams one download and, when it ends normally, sends a success broadcast, an error
     * broadcast, or nothing if it was cancelled; errorId stays 0 only on success.
     */
    private void download(Intent intent) {
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        File destination = new File(intent.getStringExtra(EXTRA_DESTINATION));
        NotificationCompat.Builder notification = showNotification(intent.getStringExtra(EXTRA_TITLE));
        InputStream in = null;
        OutputStream out = null;
        // 0 means success; otherwise it holds the HTTP status, ERROR_NETWORK or ERROR_CANCELLED.
        int errorId = 0;
        try {
            // A malformed URL, a failed connection and a file that cannot be created all throw
            // IOException and end in the catch as ERROR_NETWORK.
            HttpURLConnection connection = (HttpURLConnection) new URL(intent.getStringExtra(EXTRA_URL)).openConnection();
            // Any status other than 200 is reported as that code; e.g. a 404 reaches the listener
            // as errorId 404 and no file is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                errorId = connection.getResponseCode();
            } else {
                // -1 when the server sends no Content-Length, which keeps progress at 0 and the
                // notification bar indeterminate.
                long totalSize = connection.getContentLengthLong();
                // Creates any missing folders of the destination before the file is opened.
                destination.getParentFile().mkdirs();
                in = connection.getInputStream();
                out = new FileOutputStream(destination);
                byte[] buffer = new byte[8192];
                long downloadedSize = 0;
                int lastProgress = -1;
                int len;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = in.read(buffer)) > 0) {
                    // Checked after each read and before writing, so a cancel stops the download
                    // within one 8192-byte buffer.
                    if (intent.getIntExtra(EXTRA_GENERATION, 0) != generation) {
                        errorId = ERROR_CANCELLED;
                        break;
                    }
                    out.write(buffer, 0, len);
                    downloadedSize += len;
                    // The percent is computed in long arithmetic so large files cannot overflow;
                    // e.g. 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                    int progress = totalSize > 0 ? (int) (downloadedSize * 100 / totalSize) : 0;
                    // The notification and broadcast go out only when the whole percent changes,
                    // so a known size gives about one update per percent and an unknown size a
                    // single update at 0.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        // Shows an indeterminate bar when the size is unknown.
                        notification.setProgress(100, progress, totalSize <= 0);
                        notify(notification);
                        Intent update = newUpdate(type, STATE_PROGRESS);
                        update.putExtra(EXTRA_PROGRESS, progress);
                        update.putExtra(EXTRA_DOWNLOADED_SIZE, downloadedSize);
                        update.putExtra(EXTRA_TOTAL_SIZE, totalSize);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(update);
                    }
                }
            }
        } catch (IOException e) {
            // Also reached when reading or writing fails midway, after part of the file was
            // written.
            errorId = ERROR_NETWORK;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        // The notification was already removed above whatever the outcome; the next download posts
        // a new one from showNotification.
        if (errorId != 0) {
            // No partial file is left behind.
            destination.delete();
            // Cancellations end silently; only HTTP and network failures reach listeners.
            if (errorId != ERROR_CANCELLED) {
                Intent update = newUpdate(type, STATE_ERROR);
                update.putExtra(EXTRA_ERROR_ID, errorId);
                LocalBroadcastManager.getInstance(this).sendBroadcast(update);
            }
        } else {
            // Sent only after the streams are closed, so listeners find a complete file.
            LocalBroadcastManager.getInstance(this).sendBroadcast(newUpdate(type, STATE_SUCCESS));
        }
    }

    /**
     * Every broadcast of this service goes through here, so each one carries the caller's type and
     * a state.
     */
    private Intent newUpdate(int type, int state) {
        Intent update = new Intent(PROGRESS_UPDATE);
        update.putExtra(EXTRA_TYPE, type);
        update.putExtra(EXTRA_STATE, state);
        return update;
    }

    /**
     * Dismissing the notification cancels the downloads through DismissNotificationReceiver.
     */
    private NotificationCompat.Builder showNotification(String title) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0 (API 26); below that the builder
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.downloading), NotificationManager.IMPORTANCE_LOW));
        }
        // With request code 0 and the same intent, the notification of every download gets the
        // same broadcast PendingIntent.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, DismissNotificationReceiver.class), 0);
        // Starts with an indeterminate bar that the first progress update replaces.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.downloading))
                .setContentText(title)
                .setProgress(100, 0, true)
                .setDeleteIntent(deleteIntent);
        // Posted before the connection opens, so the notification shows even for downloads that
        // then fail.
        notify(builder);
        return builder;
    }

    /**
     * Rebuilds the builder and reposts it under the fixed id, replacing the notification on
     * screen.
     */
    private void notify(NotificationCompat.Builder builder) {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
    }
}
