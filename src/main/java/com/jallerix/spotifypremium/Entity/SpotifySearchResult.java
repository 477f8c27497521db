/*
 * Common view over the four Spotify search-result wrappers, letting callers branch on getType() or
 * on the typed getters.
 */
package com.jallerix.spotifypremium.Entity;

import java.util.ArrayList;

public interface SpotifySearchResult {

    SpotifySearchResult_Album getAlbum();
    SpotifySearchResult_Artist getArtist();
    SpotifySearchResult_Playlist getPlaylist();
    SpotifySearchResult_Track getTrack();
    ArrayList<Object> getEntityArraylist();
    int getType();
}
