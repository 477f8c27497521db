/*
 * Wraps the artists part of a Spotify search response as an ordered list of Artist objects behind
 * SpotifySearchResult. The JSON constructor walks artists.items and creates one Artist per entry;
 * any entry that throws aborts the whole wrapper. Through a Parcel, only songsAmount and the list
 * are written, and each Artist is rebuilt with its own CREATOR.
 */
package com.jallerix.spotifypremium.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallerix.spotifypremium.Common.SearchType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpotifySearchResult_Artist implements Parcelable, SpotifySearchResult {
    private static String key_artist = "artists";
    private static String key_name = "name";

    String name;
    String creator;
    /**
     * Holds Artist instances, even though getEntityArraylist requires the Object element type.
     */
    private ArrayList<Object> artistArrayList;

    private static String key_id = "video_id";

    String id;
    String imageURL;
    String external_urls;
    String uri;
    int songsAmount;

    public SpotifySearchResult_Artist(JSONObject jsonObject) throws Exception {
        // Throws if the response has no artists object or if that object has no items array.
        JSONArray jsonArray = jsonObject.getJSONObject(key_artist).getJSONArray("items");
        artistArrayList = new ArrayList<>();
        // Items are added in response order, so position i in the list matches items[i].
        for(int i=0;i<jsonArray.length();i++)
            artistArrayList.add(new Artist(jsonArray.getJSONObject(i)));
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
        return artistArrayList;
    }


    public static final Creator<SpotifySearchResult_Artist> CREATOR = new Creator<SpotifySearchResult_Artist>() {
        @Override
        public SpotifySearchResult_Artist createFromParcel(Parcel in) {
            return new SpotifySearchResult_Artist(in);
        }

        @Override
        public SpotifySearchResult_Artist[] newArray(int size) {
            return new SpotifySearchResult_Artist[size];
        }
    };

    /**
     * Restores songsAmount and the artist list, in the order writeToParcel writes them.
     */
    protected SpotifySearchResult_Artist(Parcel in) {
        songsAmount = in.readInt();
        // The loader must be able to load Artist so that readArrayList can rebuild each element
        // written by writeList.
        artistArrayList = in.readArrayList(Artist.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(songsAmount);
        dest.writeList(artistArrayList);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public SpotifySearchResult_Album getAlbum() {
        return null;
    }

    /**
     * getArtist returns this and the other typed getters return null; getType below gives the
     * matching SearchType constant.
     */
    @Override
    public SpotifySearchResult_Artist getArtist() {
        return this;
    }

    @Override
    public SpotifySearchResult_Playlist getPlaylist() {
        return null;
    }

    @Override
    public SpotifySearchResult_Track getTrack() {
        return null;
    }

    @Override
    public int getType() {
        return SearchType.artist;
    }
}
