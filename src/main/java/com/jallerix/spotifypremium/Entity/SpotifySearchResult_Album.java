/*
 * Wraps the albums part of a Spotify search response as a list of Album objects and exposes it
 * through SpotifySearchResult. The JSON constructor reads albums.items and builds one Album per
 * item in order. If an item fails to parse, the constructor throws and no wrapper is produced.
 * Through a Parcel it carries songsAmount and the list, and each list element is rebuilt through
 * the CREATOR of Album.
 */
package com.jallerix.spotifypremium.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallerix.spotifypremium.Common.SearchType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpotifySearchResult_Album implements Parcelable, SpotifySearchResult {
    private static String key_albums = "albums";

    String name;
    String creator;
    String id;
    String imageURL;
    String external_urls;
    String uri;
    int songsAmount;
    /**
     * Declared as ArrayList<Object> to match getEntityArraylist in the interface; the elements
     * here are Album instances, which callers cast back.
     */
    ArrayList<Object> albumArrayList;

    public SpotifySearchResult_Album(JSONObject jsonObject) throws Exception {
        JSONArray jsonArray = jsonObject.getJSONObject(key_albums).getJSONArray("items");
        albumArrayList = new ArrayList<>();
        // For an items array of length 0, the list stays empty rather than null.
        for(int i=0;i<jsonArray.length();i++)
            albumArrayList.add(new Album(jsonArray.getJSONObject(i)));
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
        return albumArrayList;
    }


    public static final Creator<SpotifySearchResult_Album> CREATOR = new Creator<SpotifySearchResult_Album>() {
        @Override
        public SpotifySearchResult_Album createFromParcel(Parcel in) {
            return new SpotifySearchResult_Album(in);
        }

        @Override
        public SpotifySearchResult_Album[] newArray(int size) {
            return new SpotifySearchResult_Album[size];
        }
    };

    /**
     * Restores songsAmount and the album list, in the order writeToParcel writes them.
     */
    protected SpotifySearchResult_Album(Parcel in) {
        songsAmount = in.readInt();
        // The class loader of Album lets readArrayList find the CREATOR of Album for each element.
        albumArrayList = in.readArrayList(Album.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(songsAmount);
        dest.writeList(albumArrayList);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Returns this, while the other three typed getters return null, so the non-null getter
     * identifies the kind of result.
     */
    @Override
    public SpotifySearchResult_Album getAlbum() {
        return this;
    }

    @Override
    public SpotifySearchResult_Artist getArtist() {
        return null;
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
        return SearchType.albums;
    }
}
