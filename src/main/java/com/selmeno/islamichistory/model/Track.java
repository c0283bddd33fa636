/*
 * Describes one audio track of a part, filled by Gson from JSON keys such as "Track_Path" and
 * passed between Android components as a Parcelable. Its path maps to a local file under the app's
 * files directory, kept in a folder per part id and named after the last path segment. Whether
 * that file exists and how long it plays are read from disk: the length comes from the media
 * metadata, is formatted by StringUtils, and is then parsed back into milliseconds.
 */
package com.selmeno.islamichistory.model;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selmeno.islamichistory.utils.StringUtils;

import java.io.File;
import java.io.IOException;

public class Track implements  Parcelable {

    @SerializedName("Track_ID")
    private int id;
    @SerializedName("Track_Name")
    private String name;
    @SerializedName("Track_Path")
    private String path;
    @SerializedName("Track_Duration")
    private String duration;
    @SerializedName("P_ID")
    private int partId;

    public Track() {
    }

    public Track(int id, String name, String path, String duration, int partId) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.partId = partId;
    }

    public Track(Parcel source) {
        // Fields are read in exactly the order writeToParcel writes them; changing one side
        // without the other shifts every later value.
        this.id = source.readInt();
        this.name = source.readString();
        this.path = source.readString();
        this.duration = source.readString();
        this.partId = source.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        // Same upgrade as SeriesPart: a path without "https" has each "http" replaced, and the
        // stored path stays as given.
        if (path.contains("https")){
            return path;
        }else{
            return path.replace("http","https");
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    /**
     * Android uses this creator to rebuild Track objects and arrays from a Parcel through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {

        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the parcel holds only ints and strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.duration);
        dest.writeInt(this.partId);
    }

    public String getFileName(){
        if (path == null){
            return "";
        }
        return path.substring(path.lastIndexOf("/")+1);
    }

    public File getFile(Context mContext){
        return new File(getDirFile(mContext),getFileName());
    }

    public File getDirFile(Context mContext){
        // Builds filesDir/islamic_history/<partId>, creating missing folders; the results of
        // mkdirs are not checked, so the returned directory is not guaranteed to exist.
        File appFileDir = mContext.getFilesDir();
        File appDir = new File(appFileDir,"islamic_history");
        if (!appDir.exists()){
            appDir.mkdirs();
        }
        if (!appDir.exists()){
            appDir.mkdirs();
        }

        File dir = new File(appDir,String.valueOf(partId));
        if (!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    public boolean isFileExist(Context mContext){
        return getFile(mContext).exists();
    }

    // Duration of the downloaded file in milliseconds, parsed from its formatted "h:m:s" length.
    public int getIntDuration(Context mContext){

        // A missing file, or a directory in its place, yields 0 before any metadata is read.
        if (!getFile(mContext).isFile()){
            return 0;
        }

        int intDuration = 0;
        String[] durArray = getDuration(getFile(mContext)).split(":");

        // The number of parts picks the layout: "1:02:03" gives 3600 + 120 + 3 = 3723 seconds, so
        // 3723000 ms, and "5:10" gives 310000 ms; any other count leaves 0, and a non-numeric part
        // makes Integer.valueOf throw NumberFormatException.
        switch (durArray.length){

            case 1:
                intDuration = Integer.valueOf(durArray[0]);
                break;
            case 2:
                intDuration = (Integer.valueOf(durArray[0]) * 60) + Integer.valueOf(durArray[1]);
                break;
            case 3:
                intDuration = (Integer.valueOf(durArray[0]) * 3600) + (Integer.valueOf(durArray[1]) * 60) + Integer.valueOf(durArray[2]);
                break;
        }

        return intDuration * 1000;
    }

    public String getDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());
        // The duration metadata is a string of milliseconds, or null when the retriever has none,
        // in which case parseLong below throws.
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Released before the parse, which may throw.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Turns the milliseconds into the formatted text that getIntDuration splits on ":".
        return StringUtils.formateMilliSeccond(Long.parseLong(duration));
    }
}
