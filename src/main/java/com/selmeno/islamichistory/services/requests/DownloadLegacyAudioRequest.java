/*
 * Parcelable download request that adds a local directory path to the track list, seek offset,
 * track index and JSON string carried by LegacyAudioRequest. The parent writes and reads its
 * fields first, and this class writes or reads the path after them, so both sides of the parcel
 * keep the same order.
 */
package com.selmeno.islamichistory.services.requests;

import android.os.Parcel;

import com.selmeno.islamichistory.model.Track;

import java.util.ArrayList;

public class DownloadLegacyAudioRequest extends LegacyAudioRequest {

    @Override
    public int describeContents() {
        return 0;
    }

    private String localDirectoryPath = null;

    public static final Creator<DownloadLegacyAudioRequest> CREATOR = new Creator<DownloadLegacyAudioRequest>() {
        public DownloadLegacyAudioRequest createFromParcel(Parcel in) {
            return new DownloadLegacyAudioRequest(in);
        }

        public DownloadLegacyAudioRequest[] newArray(int size) {
            return new DownloadLegacyAudioRequest[size];
        }
    };

    /**
     * Used by CREATOR, and super must run first so the parcel is already past the parent's fields
     * when the path is read.
     */
    DownloadLegacyAudioRequest(Parcel in) {
        super(in);
        localDirectoryPath = in.readString();
    }

    public DownloadLegacyAudioRequest(String baseUrl, ArrayList<Track> tracks, int seekPosition, int currentTrack, String localPath, String partJsonStr) {
        super(baseUrl, tracks, seekPosition, currentTrack, partJsonStr);
        this.localDirectoryPath = localPath;
    }

    /**
     * Starts at the first track with a seek offset of 0.
     */
    public DownloadLegacyAudioRequest(String baseUrl, ArrayList<Track> tracks, String localPath, String partJsonStr) {
        this(baseUrl, tracks, 0, 0, localPath, partJsonStr);
    }

    public String getLocalPath() {
        return localDirectoryPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(localDirectoryPath);
    }
}
