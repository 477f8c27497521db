/*
 * Turns one track object from a JSON response into a flat set of strings and sends it between
 * Android components as a Parcelable. The JSON constructor reads the track, album, artist and link
 * fields in one pass. writeToParcel and the Parcel constructor then have to agree on field order,
 * which the static CREATOR relies on to rebuild instances.
 */
package com.jallerix.spotifypremium.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Track implements Parcelable {

    /**
     * The same key_name string reads the track title, the album title and the first artist's name,
     * and key_imageURL reads the url of one image entry.
     */
    private static String key_name = "name";
    private static String key_album = "album";
    private static String key_imageURL = "url";
    private static String key_artists = "artists";
    private static String key_id = "id";
    private static String key_uri = "uri";
    private static String key_external_urls = "external_urls";

    String name;
    String album;
    String artists;
    /**
     * Stays 0 until the JSON constructor counts the artists array, while artists itself holds only
     * one name.
     */
    int numArtists = 0;
    String id;
    String image_url;
    String uri;
    String album_id;
    String external_url;
    String album_uri;
    String album_external_url;

    public String getAlbum_external_url() {
        return album_external_url;
    }

    public String getAlbum_uri() {
        return album_uri;
    }

    public int getNumArtists() {
        return numArtists;
    }

    public String getName() {
        return name;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtists() {
        return artists;
    }

    public String getId() {
        return id;
    }

    public String getAlbum_Id() { return album_id; }

    public String getImage_url() {
        return image_url;
    }

    public String getUri(){
        return uri;
    }

    public String getExternal_url(){return external_url;}

    /**
     * A missing key or wrong type makes the org.json getters throw, so a Track is either fully
     * read or not built; the image is the only optional part.
     */
    public Track(JSONObject track) throws Exception {

        this.name = track.getString(key_name);
        this.album = track.getJSONObject(key_album).getString(key_name);
        // An album with an empty images array leaves image_url null; otherwise only the first
        // image entry is used.
        if (track.getJSONObject("album").getJSONArray("images").length() > 0)
            this.image_url = track.getJSONObject("album").getJSONArray("images").getJSONObject(0).getString(key_imageURL);
        // Only index 0 is kept: a track with two artists stores the first name here and gets
        // numArtists 2 further down. An empty artists array throws at this line.
        this.artists = track.getJSONArray(key_artists).getJSONObject(0).getString(key_name);
        this.id = track.getString(key_id);
        this.album_id = track.getJSONObject(key_album).getString(key_id);
        this.album_uri = track.getJSONObject(key_album).getString(key_uri);
        // getString on a nested object yields that object's JSON text, so this holds the whole
        // external_urls value rather than a single link.
        this.album_external_url = track.getJSONObject(key_album).getString(key_external_urls);
        this.uri = track.getString(key_uri);

        // The track's own external_urls, read as a string like the album's.
        this.external_url = track.getString(key_external_urls);

        this.numArtists = track.getJSONArray(key_artists).length();
    }

    /**
     * Reads in exactly the order writeToParcel writes, ten strings then the int; reordering one
     * side alone shifts every later field.
     */
    protected Track(Parcel in) {
        this.name = in.readString();
        this.album =  in.readString();
        this.artists = in.readString();
        this.id = in.readString();
        this.image_url =  in.readString();
        this.uri = in.readString();
        this.album_id =  in.readString();
        this.external_url = in.readString();
        this.album_uri = in.readString();
        this.album_external_url = in.readString();
        this.numArtists = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.album);
        dest.writeString(this.artists);
        dest.writeString(this.id);
        dest.writeString(this.image_url);
        dest.writeString(this.uri);
        dest.writeString(this.album_id);
        dest.writeString(this.external_url);
        dest.writeString(this.album_uri);
        dest.writeString(this.album_external_url);
        dest.writeInt(this.numArtists);
    }

    /**
     * 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild Tracks, and arrays of them through newArray.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
