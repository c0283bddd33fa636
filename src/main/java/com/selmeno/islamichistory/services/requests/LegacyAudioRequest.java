/*
 * Base for audio requests that Android components pass to each other as a Parcel. It holds an
 * ordered track list and a cursor, currentTrackPosition, which getTrack, getUrl and the next and
 * previous methods read or move, along with a seek offset and a JSON string. Subclasses extend the
 * parcel by calling super(Parcel) and super.writeToParcel before handling their own fields.
 */
package com.selmeno.islamichistory.services.requests;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selmeno.islamichistory.model.Track;

import java.util.ArrayList;

public abstract class LegacyAudioRequest implements Parcelable {
    private String baseUrl = null;
    private int seekPosition = 0;
    private int currentTrackPosition = 0;
    private String partJsonStr;
    private ArrayList<Track> tracks;

    /**
     * Reads fields in exactly the order writeToParcel writes them: URL, seek, track list, index,
     * then JSON. Changing one side without the other would misread every later field.
     */
    public LegacyAudioRequest(Parcel in) {
        baseUrl = in.readString();
        seekPosition = in.readInt();
        tracks = in.readArrayList(Track.class.getClassLoader());
        currentTrackPosition = in.readInt();
        partJsonStr = in.readString();
    }

    public LegacyAudioRequest(String baseUrl, ArrayList<Track> tracks, int seekPosition, int currentTrack, String partJsonStr) {
        this.baseUrl = baseUrl;
        this.seekPosition = seekPosition;
        this.tracks = tracks;
        this.currentTrackPosition = currentTrack;
        this.partJsonStr = partJsonStr;
    }

    public LegacyAudioRequest(String baseUrl, ArrayList<Track> tracks){
        // Begins at track 0 with offset 0 and an empty JSON object as the part string.
        this(baseUrl, tracks, 0, 0, "{}");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseUrl);
        dest.writeInt(seekPosition);
        dest.writeList(tracks);
        dest.writeInt(currentTrackPosition);
        dest.writeString(partJsonStr);
    }

    /**
     * Gives the current track's absolute local file path when that file exists on the device, and
     * otherwise falls back to the track's own path.
     */
    public String getUrl(Context mContext) {
        Track t = tracks.get(currentTrackPosition);
        if (t.isFileExist(mContext)) {
            return t.getFile(mContext).getAbsolutePath();
        } else {
            return t.getPath();
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public ArrayList<Track> getTracks() {
        return tracks;
    }

    public Track getTrack(){
        return tracks.get(currentTrackPosition);
    }

    public Track getTrack(int position){
        return tracks.get(position);
    }

    public int getCurrentTrackPosition() {
        return currentTrackPosition;
    }

    public void setCurrentTrackPosition(int currentTrackPosition) {
        this.currentTrackPosition = currentTrackPosition;
    }

    public void setTracks(ArrayList<Track> tracks) {
        this.tracks = tracks;
    }

    /**
     * Replaces the element in the held list in place, so position must already be within the
     * list's size.
     */
    public void setTrack(Track track, int position) {
        this.tracks.set(position, track);
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    public boolean hasNext() {
        return currentTrackPosition != tracks.size() - 1;
    }

    /**
     * Call only after hasNext returns true, because there is no bounds check here and an index
     * past the end makes getTrack and getUrl throw.
     */
    public void goToNextTrack() {
        currentTrackPosition += 1;
    }

    public boolean hasPrevious() {
        return currentTrackPosition != 0;
    }

    public void goToPreviousTrack() {
        currentTrackPosition -= 1;
    }

    public String getPartJsonStr() {
        return partJsonStr;
    }

    public void setPartJsonStr(String partJsonStr) {
        this.partJsonStr = partJsonStr;
    }
}
