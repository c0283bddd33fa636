/*
 * Builds the intent that starts a DownloadService download and reports whether the service still
 * has work, so callers need not know its extras or counter. A download intent carries the track's
 * path as the URL, its local file as the destination, and a caller-chosen type that returns in
 * every ProgressUpdate broadcast for DefaultDownloadReceiver to filter on.
 */
package com.selmeno.islamichistory.services.utils;

import android.content.Context;
import android.content.Intent;

import com.selmeno.islamichistory.model.Track;
import com.selmeno.islamichistory.services.DownloadService;

public class ServiceIntentHelper {

    /**
     * The intent that queues the download of one track into its local file.
     */
    public static Intent getDownloadIntent(Context context, Track track, String title, String key, int type) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(DownloadService.ACTION_DOWNLOAD);
        // Used as is for the connection; a relative path makes new URL in DownloadService throw,
        // which is reported as ERROR_NETWORK.
        intent.putExtra(DownloadService.EXTRA_URL, track.getPath());
        // The same file the track resolves to, so a finished download lands where track.getFile
        // points.
        intent.putExtra(DownloadService.EXTRA_DESTINATION, track.getFile(context).getAbsolutePath());
        intent.putExtra(DownloadService.EXTRA_TITLE, title);
        intent.putExtra(DownloadService.EXTRA_KEY, key);
        // Echoed back in every broadcast of this download; a DefaultDownloadReceiver built with
        // the same type passes it on.
        intent.putExtra(DownloadService.EXTRA_TYPE, type);
        return intent;
    }

    /**
     * True while DownloadService has downloads queued or running.
     */
    public static boolean isServiceRunning(Context context) {
        // The context is not used; the answer comes from DownloadService's static counter in this
        // process.
        return DownloadService.isDownloading();
    }
}
