/*
 * Wraps the tracks part of a Spotify search response as a list of Track objects and exposes it
 * through SpotifySearchResult, plus a typed accessor by position. The JSON constructor reads
 * tracks.items and builds one Track per item in order; an item that fails throws and stops
 * construction. Parcel transport carries songsAmount and then the list, using the class loader of
 * Track to rebuild the elements.
 */
package com.jallerix.spotifypremium.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallerix.spotifypremium.Common.SearchType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpotifySearchResult_Track implements Parcelable, SpotifySearchResult {

    private static String key_tracks = "tracks";

    String name;
    String creator;
    /**
     * Holds Track instances built from tracks.items, declared with Object elements to match
     * getEntityArraylist.
     */
    private ArrayList<Object> trackArrayList;

    private static String key_id = "id";

    String id;
    String imageURL;
    String external_urls;
    String uri;
    int songsAmount;

    public SpotifySearchResult_Track(JSONObject jsonObject) throws Exception {
        // Requires a tracks object with an items array; otherwise JSONException is thrown.
        JSONArray jsonArray = jsonObject.getJSONObject(key_tracks).getJSONArray("items");
        trackArrayList = new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++)
            trackArrayList.add(new Track(jsonArray.getJSONObject(i)));
    }

    /**
     * Casts the element at position to Track. A position outside 0 to size-1 throws
     * IndexOutOfBoundsException, and a null list yields null instead.
     */
    public Track getTrackEntity(int position){
          if(trackArrayList!=null){
               return (Track)trackArrayList.get(position);
           }else{
             return null;
          }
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

    public String getExternal_urls() {
        return external_urls;
    }

    public String getUri() {
        return uri;
    }

    public int getSongsAmount() {
        return songsAmount;
    }

    @Override
    public ArrayList<Object> getEntityArraylist() {
        return trackArrayList;
    }



    public static final Creator<SpotifySearchResult_Track> CREATOR = new Creator<SpotifySearchResult_Track>() {
        @Override
        public SpotifySearchResult_Track createFromParcel(Parcel in) {
            return new SpotifySearchResult_Track(in);
        }

        @Override
        public SpotifySearchResult_Track[] newArray(int size) {
            return new SpotifySearchResult_Track[size];
        }
    };

    /**
     * Restores songsAmount and the track list, in the order writeToParcel writes them.
     */
    protected SpotifySearchResult_Track(Parcel in) {
        songsAmount = in.readInt();
        // The class loader of Track lets readArrayList locate Track for each element that
        // writeList wrote.
        trackArrayList = in.readArrayList(Track.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(songsAmount);
        dest.writeList(trackArrayList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public SpotifySearchResult_Album getAlbum() {
        return null;
    }

    @Override
    public SpotifySearchResult_Artist getArtist() {
        return null;
    }

    @Override
    public SpotifySearchResult_Playlist getPlaylist() {
        return null;
    }

    /**
     * Returns this; the album, artist and playlist getters return null for a track result.
     */
    @Override
    public SpotifySearchResult_Track getTrack() {
        return this;
    }

    @Override
    public int getType() {
        return SearchType.tracks;
    }
}
