/*
 * Holds one part of a series, filled by Gson from JSON keys such as "PartID" and "P_Image", with
 * setters and a full constructor for building one by hand. Static and instance helpers turn a
 * single part or a list of parts into a JSON string and back, using the same key names, so parts
 * can travel as text and be rebuilt. The image getter upgrades plain http links to https each time
 * it is read.
 */
package com.selmeno.islamichistory.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SeriesPart {

    @SerializedName("PartID")
    private int id;
    @SerializedName("PartName")
    private String name;
    @SerializedName("SeriesID")
    private int seriesId;
    @SerializedName("NoOfClips")
    private int clipsCount;
    @SerializedName("P_Image")
    private String imageLink;

    public SeriesPart() {
    }

    public SeriesPart(int id, String name, int seriesId, int clipsCount, String imageLink) {
        this.id = id;
        this.name = name;
        this.seriesId = seriesId;
        this.clipsCount = clipsCount;
        this.imageLink = imageLink;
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

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public int getClipsCount() {
        return clipsCount;
    }

    public void setClipsCount(int clipsCount) {
        this.clipsCount = clipsCount;
    }

    public String getImageLink() {
        if (imageLink.contains("https")){
            return imageLink;
        }else {
            return imageLink.replace("http","https");
        }
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getAsJsonString(){
        // Gson writes the fields themselves rather than the getters, so the JSON carries the raw
        // image link under "P_Image".
        return new Gson().toJson(this);
    }

    public static SeriesPart getFromJsonString(String partString){
        return new Gson().fromJson(partString,SeriesPart.class);
    }

    public static String getStringFromArray(ArrayList<SeriesPart> parts){
        return new Gson().toJson(parts);
    }

    public static ArrayList<SeriesPart> getArrayFromJsonString(String partString){
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SeriesPart objects instead of untyped maps.
        return new Gson().fromJson(partString, new TypeToken<ArrayList<SeriesPart>>(){}.getType());
    }
}
