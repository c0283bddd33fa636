/*
 * Forwards DownloadService's ProgressUpdate broadcasts of one download type to a listener; it
 * hears them only when registered with LocalBroadcastManager, where the service sends them. A
 * plain SimpleDownloadListener gets only success and failure, while a DownloadListener also gets
 * percent and byte counts. With setCanCancelDownload on, an error also starts a cancel, which
 * drops every download queued so far.
 */
package com.selmeno.islamichistory.services.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmeno.islamichistory.services.DownloadService;

/**
 * Passes DownloadService's ProgressUpdate broadcasts of one download type on to a listener.
 */
public class DefaultDownloadReceiver extends BroadcastReceiver {

    /**
     * Outcome-only callbacks; errId is an HTTP status, DownloadService.ERROR_NETWORK, or 0 when
     * the broadcast lacks an id.
     */
    public interface SimpleDownloadListener {
        void handleDownloadSuccess();
        void handleDownloadFailure(int errId);
    }

    /**
     * Extends the outcome callbacks with progress; onReceive calls updateDownloadProgress for each
     * progress broadcast.
     */
    public interface DownloadListener extends SimpleDownloadListener {
        void updateDownloadProgress(int progress, long downloadedSize, long totalSize);
        void updateProcessingProgress(int progress, int processedFiles, int totalFiles);
        void handleDownloadTemporaryError(int errorId);
    }

    /**
     * Kept from construction and used to start the cancel, instead of the context onReceive is
     * given.
     */
    private final Context context;
    /**
     * Must equal the type passed to ServiceIntentHelper.getDownloadIntent for that download's
     * broadcasts to get through the filter.
     */
    private final int downloadType;
    private boolean canCancelDownload = false;
    /**
     * Null until setListener is called; broadcasts that arrive before that are dropped.
     */
    private SimpleDownloadListener listener;

    public DefaultDownloadReceiver(Context context, int downloadType) {
        this.context = context;
        this.downloadType = downloadType;
    }

    /**
     * When set, a failed download also cancels the downloads still queued after it.
     */
    public void setCanCancelDownload(boolean canCancelDownload) {
        this.canCancelDownload = canCancelDownload;
    }

    public void setListener(SimpleDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a type reads as -1 and is dropped unless downloadType is -1.
        if (listener == null || intent.getIntExtra(DownloadService.EXTRA_TYPE, -1) != downloadType) {
            return;
        }
        // A missing or unknown state reads as -1 and matches no case, so nothing is called.
        switch (intent.getIntExtra(DownloadService.EXTRA_STATE, -1)) {
            case DownloadService.STATE_PROGRESS:
                // Plain SimpleDownloadListeners skip progress; a missing total reads as -1, the
                // same value DownloadService sends for an unknown size.
                if (listener instanceof DownloadListener) {
                    ((DownloadListener) listener).updateDownloadProgress(
                            intent.getIntExtra(DownloadService.EXTRA_PROGRESS, 0),
                            intent.getLongExtra(DownloadService.EXTRA_DOWNLOADED_SIZE, 0),
                            intent.getLongExtra(DownloadService.EXTRA_TOTAL_SIZE, -1));
                }
                break;
            case DownloadService.STATE_SUCCESS:
                listener.handleDownloadSuccess();
                break;
            case DownloadService.STATE_ERROR:
                // The cancel raises DownloadService's generation, so downloads already queued are
                // skipped, while ones started later still run.
                if (canCancelDownload) {
                    Intent cancel = new Intent(this.context, DownloadService.class);
                    cancel.setAction(DownloadService.ACTION_CANCEL_DOWNLOADS);
                    this.context.startService(cancel);
                }
                // The id reads as 0 when the broadcast carries none.
                listener.handleDownloadFailure(intent.getIntExtra(DownloadService.EXTRA_ERROR_ID, 0));
                break;
        }
    }
}
