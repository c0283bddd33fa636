/*
 * Persists app state in the default SharedPreferences: scalars are stored directly, while lists
 * and single objects are written as JSON, through Gson or, for favourites, through SeriesPart's
 * own array helpers. Cached categories come under one key, while series, parts and tracks are
 * cached per id by appending the id to a key prefix. Every write uses commit(), which saves
 * synchronously before returning. Getters fall back to a fixed default when a key is absent; the
 * Gson-based ones then yield null, so callers must check.
 */
package com.selmeno.islamichistory.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selmeno.islamichistory.model.Category;
import com.selmeno.islamichistory.model.Series;
import com.selmeno.islamichistory.model.SeriesPart;
import com.selmeno.islamichistory.model.Track;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the responsible class for interacting with preference also
 * managing the setup,save,getting methods  of all preferences
 */
public class PreferenceUtils {


    private static final String KEY_IS_MIGRATION_DONE = "is_migration_done";

    /**
     * These strings are the names values are stored under; changing one leaves data saved under
     * the old name unread.
     */
    private static final String FAVOURITE_KEY = "favouriteKey";
    private static final String PERMISSION_KEY = "permissionKey";
    private static final String KEY_DOWNLOADING_POSITION = "DownloadingPosition";
    private static final String KEY_FCM_TOKEN = "keyFcmToken";
    private static final String OPEN_COUNT_KEY = "openCountKey";
    private static final String KEY_Series = "keySeries";
    private static final String KEY_Series_Parts = "keySeriesParts";
    private static final String KEY_SPEED_CHANGE_TO_DOUBLE = "speed_Change_To_Double";
    /**
     * Set once in the constructor and used by every accessor.
     */
    private SharedPreferences sharedPreferences;
    private static final String KEY_PLAYER_SERIES_PART = "PlayerSeriesPart";
    private static final String KEY_ShareCount = "KEYShareCount";
    private static final String KEY_Category = "keyCategory";
    private static final String KEY_Part = "keyPart";
    private static final String KEY_CATEGORIES = "KWYCATEGORIES";
    private static final String KEY_Tracks = "keyTracks";
    private static final String KEY_PART_DIALOG = "partDialog";
    private static final String KEY_Speed = "keySpeed";
    private static final String KEY_RESUME_TRACK = "keyResumeTrack";
    private static final String KEY_LAST_PLAYED_TRACK = "LastPlayedTrack";
    private static final String KEY_REPLAYING = "KEY_REPLAYING";
    private static final String KEY_Position = "keyPositionTrack";

    public PreferenceUtils(Context mContext) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

    }

    /**
     * Compares by id, not by object, and removes only the first match found from the end of the
     * list; the whole list is then re-serialized and saved, unchanged if no id matched.
     */
    public void removePartFromFavourite(SeriesPart part) {
        ArrayList<SeriesPart> parts = getFavouriteParts();
        for (int i = parts.size() - 1; i >= 0; i--) {
            if (parts.get(i).getId() == part.getId()) {
                parts.remove(i);
                break;
            }
        }
        String jsonParts = SeriesPart.getStringFromArray(parts);
        sharedPreferences.edit().putString(FAVOURITE_KEY, jsonParts).commit();

    }

    /**
     * A part whose id is already present is ignored without any write; otherwise it is appended
     * and the full list saved again.
     */
    public void addPartToFavourite(SeriesPart part) {
        ArrayList<SeriesPart> parts = getFavouriteParts();
        for (SeriesPart p : parts) {
            if (p.getId() == part.getId()) return;
        }
        parts.add(part);
        String jsonParts = SeriesPart.getStringFromArray(parts);
        sharedPreferences.edit().putString(FAVOURITE_KEY, jsonParts).commit();

    }

    /**
     * Defaults to the text of an empty JSON array, so with nothing saved the parser gets an empty
     * array instead of a missing value.
     */
    public ArrayList<SeriesPart> getFavouriteParts() {
        String str = sharedPreferences.getString(FAVOURITE_KEY, "[]");
        return SeriesPart.getArrayFromJsonString(str);
    }

    public void setKeyDownloadingPosition(int position) {
        sharedPreferences.edit().putInt(KEY_DOWNLOADING_POSITION, position).commit();
    }

    /**
     * Returns -1 when no position is stored, including after removeKeyDownloadingPosition.
     */
    public int getKeyDownloadingPosition() {
        return sharedPreferences.getInt(KEY_DOWNLOADING_POSITION, -1);
    }

    public void removeKeyDownloadingPosition() {
        sharedPreferences.edit().remove(KEY_DOWNLOADING_POSITION).commit();
    }

    public void setIsPermissionRequested(boolean requested) {
        sharedPreferences.edit().putBoolean(PERMISSION_KEY, requested).commit();
    }

    public boolean isPermissionRequested() {
        return sharedPreferences.getBoolean(PERMISSION_KEY, false);
    }

    /**
     * Zero until first set; this class only stores the count, so callers read, add and write it
     * back.
     */
    public int getOpenCount() {
        return sharedPreferences.getInt(OPEN_COUNT_KEY, 0);
    }

    public void setOpenCount(int openCount) {
        sharedPreferences.edit().putInt(OPEN_COUNT_KEY, openCount).commit();
    }


    /**
     * Returns an empty string when no category has been saved.
     */
    public String getCategory() {
        return sharedPreferences.getString(KEY_Category, "");
    }

    public void setCategory(String category) {
        sharedPreferences.edit().putString(KEY_Category, category).commit();
    }

    /**
     * The primitive from getBoolean is boxed, so this never returns null.
     */
    public Boolean isMigrationDone() {
        return sharedPreferences.getBoolean(KEY_IS_MIGRATION_DONE, false);
    }

    /**
     * A null argument throws NullPointerException when it is unboxed for putBoolean.
     */
    public void setMigrationDone(Boolean migration) {
        sharedPreferences.edit().putBoolean(KEY_IS_MIGRATION_DONE, migration).commit();
    }

    /**
     * Kept per series part by appending the id to the prefix, so id 12 reads key partDialog12; the
     * setter only ever stores true.
     */
    public boolean getIsDialogShown(String seriesPartId) {
        return sharedPreferences.getBoolean(KEY_PART_DIALOG + seriesPartId, false);
    }

    public void setIsDialogShown(String seriesPartId) {
        sharedPreferences.edit().putBoolean(KEY_PART_DIALOG + seriesPartId, true).commit();
    }

    public int getResumeTrack() {
        return sharedPreferences.getInt(KEY_RESUME_TRACK, 0);
    }

    public void setResumeTrack(int resumeTrackPosition) {
        sharedPreferences.edit().putInt(KEY_RESUME_TRACK, resumeTrackPosition).commit();
    }

    /**
     * Reads the key written by setLastPlayingTrackId; 0 when none has been saved.
     */
    public int getLastSavedTrackId() {
        return sharedPreferences.getInt(KEY_LAST_PLAYED_TRACK, 0);
    }

    public void setLastPlayingTrackId(int resumeTrackId) {
        sharedPreferences.edit().putInt(KEY_LAST_PLAYED_TRACK, resumeTrackId).commit();
    }


    /**
     * Returns 0 when no speed has been saved.
     */
    public float getSpeed() {
        return sharedPreferences.getFloat(KEY_Speed, 0);
    }

    public void setSpeed(float speed) {
        sharedPreferences.edit().putFloat(KEY_Speed, speed).commit();
    }

    public int getShareCount() {
        return sharedPreferences.getInt(KEY_ShareCount, 0);
    }

    /**
     * Replaces any earlier cached list under a single key and logs the JSON at debug level.
     */
    public void setCategories(ArrayList<Category> categories) {
        Gson gson = new Gson();
        String jsonCategories = gson.toJson(categories);
        Log.d("TAG", "jsonCategories = " + jsonCategories);
        sharedPreferences.edit().putString(KEY_CATEGORIES, jsonCategories).commit();
    }

    /**
     * After this, getCategories returns null again.
     */
    public void deleteCategories() {
        sharedPreferences.edit().remove(KEY_CATEGORIES).commit();
    }

    /**
     * Gson returns null for an empty string, so this is null until setCategories has run and
     * callers must check. For a List type Gson builds an ArrayList, which the return relies
     * on.
     */
    public ArrayList<Category> getCategories() {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(KEY_CATEGORIES, "");
        // The anonymous TypeToken subclass keeps the generic List<Category> type that erasure
        // strips from a plain class literal.
        Type type = new TypeToken<List<Category>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Stored as one Gson JSON object, replacing the previous one.
     */
    public void setPlayerSeriesPart(SeriesPart seriesPart) {
        Gson gson = new Gson();
        String jsonSeriesPart = gson.toJson(seriesPart);
        sharedPreferences.edit().putString(KEY_PLAYER_SERIES_PART, jsonSeriesPart).commit();
    }

    /**
     * Clears KEY_Part, the value behind getPart and setPart, not the serialized part kept by
     * setPlayerSeriesPart.
     */
    public void removePlayerPart() {
        sharedPreferences.edit().remove(KEY_Part).commit();
    }

    public void removePlayerSeriesPart() {
        sharedPreferences.edit().remove(KEY_PLAYER_SERIES_PART).commit();
    }


    /**
     * Null when nothing has been saved, since Gson maps the empty default to null.
     */
    public SeriesPart getPlayerSeriesPart() {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(KEY_PLAYER_SERIES_PART, "");
        return gson.fromJson(json, SeriesPart.class);
    }

    /**
     * Cached per category by appending the id to the prefix, e.g. category 5 goes under
     * keySeries5.
     */
    public void setSeriesList(ArrayList<Series> series, String categoryId) {
        Gson gson = new Gson();
        String jsonSeries = gson.toJson(series);
        sharedPreferences.edit().putString(KEY_Series + categoryId, jsonSeries).commit();
    }

    public void deleteSeriesList(String categoryId) {
        sharedPreferences.edit().remove(KEY_Series + categoryId).commit();
    }

    /**
     * Null when no list has been cached for this category.
     */
    public ArrayList<Series> getSeriesList(String categoryId) {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(KEY_Series + categoryId, "");
        Type type = new TypeToken<List<Series>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Keyed by series id like the series cache; null until setSeriesPartList saves that series.
     */
    public ArrayList<SeriesPart> getSeriesPartsList(String seriesId) {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(KEY_Series_Parts + seriesId, "");
        Type type = new TypeToken<List<SeriesPart>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public void setSeriesPartList(ArrayList<SeriesPart> seriesParts, String seriesId) {
        Gson gson = new Gson();
        String jsonSeriesParts = gson.toJson(seriesParts);
        sharedPreferences.edit().putString(KEY_Series_Parts + seriesId, jsonSeriesParts).commit();
    }

    public void deleteSeriesPartList(String seriesId) {
        sharedPreferences.edit().remove(KEY_Series_Parts + seriesId).commit();
    }

    /**
     * Keyed by part id, e.g. part 9 reads keyTracks9; null when nothing is cached for it.
     */
    public ArrayList<Track> getTracks(String partId) {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(KEY_Tracks + partId, "");
        Type type = new TypeToken<List<Track>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public void setTracks(ArrayList<Track> tracks, String partId) {
        Gson gson = new Gson();
        String jsonTracks = gson.toJson(tracks);
        sharedPreferences.edit().putString(KEY_Tracks + partId, jsonTracks).commit();
    }

    public void deleteTracks(String partId) {
        sharedPreferences.edit().remove(KEY_Tracks + partId).commit();
    }


    public int getPosition() {
        return sharedPreferences.getInt(KEY_Position, 0);
    }

    public void setPosition(int position) {
        sharedPreferences.edit().putInt(KEY_Position, position).commit();
    }

    /**
     * Returns 0 when unset, including after removePlayerPart clears it.
     */
    public int getPart() {
        return sharedPreferences.getInt(KEY_Part, 0);
    }

    public void setPart(int id) {
        sharedPreferences.edit().putInt(KEY_Part, id).commit();
    }


    /**
     * An int mode chosen by callers; 0 when unset.
     */
    public int getReplaying() {
        return sharedPreferences.getInt(KEY_REPLAYING, 0);
    }

    public void setReplaying(int mode) {
        sharedPreferences.edit().putInt(KEY_REPLAYING, mode).commit();
    }

    /**
     * Returns an empty string when no token has been saved.
     */
    public String getFcmToken() {
        return sharedPreferences.getString(KEY_FCM_TOKEN, "");
    }

    public void setFcmToken(String token) {
        sharedPreferences.edit().putString(KEY_FCM_TOKEN, token).commit();
    }

    public void setChangeSpeedToDouble(Boolean speedDouble) {
        sharedPreferences.edit().putBoolean(KEY_SPEED_CHANGE_TO_DOUBLE, speedDouble).commit();
    }

    /**
     * False until setChangeSpeedToDouble stores a value.
     */
    public Boolean getChangeSpeedToDouble() {
        return sharedPreferences.getBoolean(KEY_SPEED_CHANGE_TO_DOUBLE, false);
    }

}
