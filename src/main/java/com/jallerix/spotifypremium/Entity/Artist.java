/*
 * Builds an artist record from one JSON artist object: name, id, uri, external_urls text and, when
 * present, the first image URL. Unlike an album, an artist without images is accepted and keeps
 * image_url as the empty string. Across a Parcel, writeToParcel and the Parcel constructor
 * exchange the name string.
 */
package com.jallerix.spotifypremium.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Artist implements Parcelable {

    String name;
    /**
     * The empty-string default is what callers get when the images array has no entries, so the
     * JSON constructor leaves it non-null even with zero images.
     */
    String image_url = "";
    String id;
    String uri;
    String external_url;
    int numArtists = 0;

    private static String key_name = "name";

    private static String key_imageURL = "url";
    private static String key_id = "id";
    private static String key_uri = "uri";
    private static String key_external_urls = "external_urls";

    public Artist(JSONObject jsonObject) throws Exception{
        name = jsonObject.getString(key_name);
        // The length check guards getJSONObject(0), which would throw on an empty array.
        if(jsonObject.getJSONArray("images").length()>0)
            image_url = jsonObject.getJSONArray("images").getJSONObject(0).getString(key_imageURL);
        id = jsonObject.getString(key_id);
        uri = jsonObject.getString(key_uri);
        external_url = jsonObject.getString(key_external_urls);
    }

    protected Artist(Parcel in) {
        name = in.readString();
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    public int getNumArtists() {
        return numArtists;
    }

    public String getName() {
        return name;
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

    public String getExternal_url() {
        return external_url;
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
