/*
 * Wraps the playlists part of a Spotify search response as a list of Playlist objects reachable
 * through SpotifySearchResult. The JSON constructor reads playlists.items and adds one Playlist
 * per item in order, so a single item missing a required key throws and ends construction.
 * writeToParcel stores songsAmount and then the list, and each Playlist in the list goes through
 * its own eight-value parcel format.
 */
package com.jallerix.spotifypremium.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallerix.spotifypremium.Common.SearchType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpotifySearchResult_Playlist implements Parcelable, SpotifySearchResult{

    String name;
    String creator;
    /**
     * The element type is Object to satisfy getEntityArraylist; the JSON constructor fills the
     * list with Playlist instances only.
     */
    private ArrayList<Object> playlistArrayList;

    String id;
    String imageURL;
    String external_urls;
    String uri;
    int songsAmount;

    private static String key_name = "name";
    private static String key_playlist = "playlists";
    private static String key_id = "video_id";
    private static String key_imageURL = "images";

    public SpotifySearchResult_Playlist(JSONObject jsonObject) throws Exception {
        // An empty items array produces an empty, non-null list.
        JSONArray jsonArray = jsonObject.getJSONObject(key_playlist).getJSONArray("items");
        playlistArrayList = new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++)
            playlistArrayList.add(new Playlist(jsonArray.getJSONObject(i)));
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
        return playlistArrayList;
    }


    public static final Creator<SpotifySearchResult_Playlist> CREATOR = new Creator<SpotifySearchResult_Playlist>() {
        @Override
        public SpotifySearchResult_Playlist createFromParcel(Parcel in) {
            return new SpotifySearchResult_Playlist(in);
        }

        @Override
        public SpotifySearchResult_Playlist[] newArray(int size) {
            return new SpotifySearchResult_Playlist[size];
        }
    };

    /**
     * Restores songsAmount and the playlist list, in the order writeToParcel writes them.
     */
    protected SpotifySearchResult_Playlist(Parcel in) {
        songsAmount = in.readInt();
        // Uses the class loader of Playlist so that each element written by writeList can be
        // matched to the CREATOR of Playlist.
        playlistArrayList = in.readArrayList(Playlist.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(songsAmount);
        dest.writeList(playlistArrayList);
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

    /**
     * Only this getter returns the wrapper itself; the other typed getters return null.
     */
    @Override
    public SpotifySearchResult_Playlist getPlaylist() {
        return this;
    }

    @Override
    public SpotifySearchResult_Track getTrack() {
        return null;
    }

    @Override
    public int getType() {
        return SearchType.playlist;
    }
}
