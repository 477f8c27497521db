/*
 * Builds a track record from one JSON track object, keeping its name, uri, external_urls text and
 * the first artist's name, and carries those four strings through Parcels.
 */
package com.jallerix.spotifypremium.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class    Song implements Parcelable{
    String name;
    String artist;
    String uri;
    String external_urls;

    private static String key_name = "name";
    private static String key_uri = "uri";
    private static String key_url = "external_urls";
    /**
     * Unlike the other keys, this one is an instance field, but the JSON constructor reads it the
     * same way.
     */
    String key_artist = "artists";

    /**
     * Reads name, uri, external_urls and artist, the exact order that writeToParcel writes.
     * Changing one side alone would shift values into the wrong fields.
     */
    protected Song(Parcel in){
        this.name = in.readString();
        this.uri = in.readString();
        this.external_urls = in.readString();
        this.artist = in.readString();
    }

    public Song(JSONObject jsonObject) throws Exception{
        name = jsonObject.getString(key_name);
        uri = jsonObject.getString(key_uri);
        external_urls = jsonObject.getString(key_url);
        // An empty artists array makes getJSONObject(0) throw, so the whole constructor fails.
        artist = jsonObject.getJSONArray(key_artist).getJSONObject(0).getString(key_name);
    }
    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public String getArtist() {
        return artist;
    }

    public String getExternal_urls() {
        return external_urls;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.uri);
        dest.writeString(this.external_urls);
        dest.writeString(this.artist);
    }

}
