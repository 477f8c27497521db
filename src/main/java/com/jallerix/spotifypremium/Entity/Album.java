/*
 * Builds an album record from one JSON album object, keeping its name, first artist's name, artist
 * count, first image URL, id, uri and external_urls text. The JSON constructor throws if any of
 * these keys is absent or if the artists or images array is empty, because it reads index 0 of
 * each. Across a Parcel, writeToParcel and the Parcel constructor exchange the name string.
 */
package com.jallerix.spotifypremium.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Album  implements Parcelable {

    String name;
    String artists;
    String image_url;
    String uri;
    String id;
    String externalUrl;
    int numArtists = 0;

    private static String key_name = "name";
    private static String key_artists = "artists";
    private static String key_imageURL = "url";
    private static String key_id = "id";
    private static String key_uri = "uri";
    private static String key_external_urls = "external_urls";

    public Album(JSONObject jsonObject) throws Exception{
        name = jsonObject.getString(key_name);
        // With two artists listed, this keeps only the first one's name, while numArtists below
        // records 2.
        artists = jsonObject.getJSONArray(key_artists).getJSONObject(0).getString(key_name);
        image_url = jsonObject.getJSONArray("images").getJSONObject(0).getString(key_imageURL);
        numArtists = jsonObject.getJSONArray(key_artists).length();
        id = jsonObject.getString(key_id);
        uri = jsonObject.getString(key_uri);
        // The album's own external_urls, read as a string.
        externalUrl = jsonObject.getString(key_external_urls);
    }

    protected Album(Parcel in) {
        name = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild Album instances, including the list elements that
     * SpotifySearchResult_Album reads from a Parcel.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public int getNumArtists() {
        return numArtists;
    }

    public String getName() {
        return name;
    }

    public String getArtists() {
        return artists;
    }

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getUri() {
        return uri;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

}
