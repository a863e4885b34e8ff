/*
 * Holds three floor title entries that Gson fills from the JSON keys "new", "rec" and "hot".
 */
package com.melrifen.app.model.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeFloorTitle implements Serializable {
    /**
     * "new" is a Java keyword, so the field takes another name and this annotation maps the JSON
     * key onto it; fields stay null when their key is absent.
     */
    @SerializedName("new")
    private FloorTitleItem newTile;

    @SerializedName("rec")
    private FloorTitleItem recTile;

    @SerializedName("hot")
    private FloorTitleItem hotTile;


    public FloorTitleItem getNewTile() {
        return newTile;
    }

    public FloorTitleItem getRecTile() {
        return recTile;
    }

    public FloorTitleItem getHotTile() {
        return hotTile;
    }

    public void setHotTile(FloorTitleItem hotTile) {
        this.hotTile = hotTile;
    }

    public void setNewTile(FloorTitleItem newTile) {
        this.newTile = newTile;
    }

    public void setRecTile(FloorTitleItem recTile) {
        this.recTile = recTile;
    }
}
