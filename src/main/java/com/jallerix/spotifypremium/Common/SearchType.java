/*
 * Converts between the search type names used in requests and the int constants 0 to 3, through
 * one shared instance.
 */
package com.jallerix.spotifypremium.Common;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SearchType {
    /**
     * SOURCE retention means the IntDef is only a lint check on arguments and is gone after
     * compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({tracks, albums, artist, playlist})
    public @interface SpotifySearchType {
    }
    
    public static final int tracks = 0;
    public static final int albums = 1;
    public static final int artist = 2;
    public static final int playlist = 3;
    
    public static final SearchType shared = new SearchType();
    
    private SearchType() {
    }
    
    public int getSpotifySearchTypeInt(String searchType) {
        // Switching on a null string throws NullPointerException; any unrecognized name falls back
        // to tracks (0). Example: "album" gives 1.
        switch (searchType) {
            case "track":
                return tracks;
            case "album":
                return albums;
            case "artist":
                return artist;
            case "playlist":
                return playlist;
        }
        return tracks;
    }
    
    public String getSpotifySearchTypeString(@SpotifySearchType int searchType) {
        // Example: albums (1) maps back to "album".
        switch (searchType) {
            case tracks:
                return "track";
            case albums:
                return "album";
            case artist:
                return "artist";
            case playlist:
                return "playlist";
            default:
                return "tracks";
        }
    }
}
