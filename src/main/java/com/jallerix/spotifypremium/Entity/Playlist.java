/*
 * Builds a playlist record from one JSON playlist object and carries it through Parcels. The JSON
 * constructor requires name, id, images, uri, external_urls and tracks.total, but it tolerates an
 * empty images array and a missing owner. writeToParcel and the Parcel constructor must keep the
 * same eight-value order: name, creator, id, imageURL, external_urls, uri, songsAmount, user.
 */
package com.jallerix.spotifypremium.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Playlist implements Parcelable{
    /**
     * Starts as the empty string, so a playlist JSON without an owner object still has a non-null
     * user.
     */
    String user = "";
    String name;
    String creator;
    String id;
    String imageURL;
    String uri;
    String external_urls;
    int songsAmount;

    private static String key_name = "name";
    private static String key_id = "id";
    private static String key_imageURL = "images";
    private static String key_external_urls = "external_urls";
    private static String key_uri = "uri";
    private static String key_tracks = "tracks";

    public Playlist(JSONObject jsonObject) throws Exception{
        name = jsonObject.getString(key_name);
        id = jsonObject.getString(key_id);
        // An empty images array yields an imageURL of "" instead of an exception from
        // getJSONObject(0).
        if(jsonObject.getJSONArray(key_imageURL).length()>0){
            imageURL = jsonObject.getJSONArray(key_imageURL).getJSONObject(0).getString("url");
        }else{
            imageURL = "";
        }
        if(jsonObject.has("owner"))
            user = jsonObject.getJSONObject("owner").getString("display_name");
        uri = jsonObject.getString(key_uri);
        // getString on a nested object returns its JSON text, so external_urls holds the whole
        // object serialized rather than one URL.
        external_urls = jsonObject.getString(key_external_urls);
        // songsAmount is the total count in the tracks object; for example, a playlist reporting
        // total 50 gives 50. The tracks object contributes nothing else here.
        songsAmount = jsonObject.getJSONObject(key_tracks).getInt("total");
    }
    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel source) {
            return new Playlist(source);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
    protected Playlist(Parcel in){
        this.name = in.readString();
        this.creator = in.readString();
        this.id = in.readString();
        this.imageURL = in.readString();
        this.external_urls = in.readString();
        this.uri = in.readString();
        this.songsAmount = in.readInt();
        this.user = in.readString();
    }
    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public String getCreator() {
        return creator;
    }

    public String getId() {
        return id;
    }

    public String getImageURL() {
        return imageURL;
    }

    public int describeContents() {
        return 0;
    }

    public String getExternal_urls() {
        return external_urls;
    }

    public String getUri() {
        return uri;
    }

    public int getSongsAmount() {
        return songsAmount;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.creator);
        dest.writeString(this.id);
        dest.writeString(this.imageURL);
        dest.writeString(this.external_urls);
        dest.writeString(this.uri);
        dest.writeInt(this.songsAmount);
        dest.writeString(this.user);
    }
}
