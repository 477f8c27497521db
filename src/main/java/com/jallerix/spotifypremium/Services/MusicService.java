/*
 * Common contract for a music backend. Apart from getType and getAccountName, every operation
 * returns void and reports its outcome later through a Service_Result listener. Most failures
 * arrive as Strings. getYTPlaylists is the exception: it reports an Exception. convertToYTSong
 * reports Void, so a failed conversion carries no detail. One group of methods works with the
 * app's Song and Playlist entities. A second group uses YTSong and the YouTube API's Playlist
 * model.
 */
package com.jallerix.spotifypremium.Services;

import com.jallerix.spotifypremium.Entity.Playlist;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.SpotifySearchResult;
import com.jallerix.spotifypremium.Entity.YTSong;

import java.util.ArrayList;

public interface MusicService {

    // Basic needed shared music service functionality

    void search(String query, String filter, Service_Result<SpotifySearchResult, String> listener);
    void getTops(String code, Service_Result<ArrayList<YTSong>, String> listener);
    void getUserId(Service_Result<String, String> listener);

    int getType();
    String getAccountName();


    // Playlist creation / modififcation functionality
    void createPlaylist(String userId, String title, Service_Result<Void, String> listener);

    // Spotify
    void getPlaylists(Service_Result<ArrayList<Playlist>, String>  listener);
    void getAlbumSongs(String tId, Service_Result<ArrayList<Song>, String>  listener);
    void getArtistSongs(String tId, Service_Result<ArrayList<Song>, String>  listener);
    /**
     * Here the listener comes first, followed by the playlist id and an offset.
     */
    void getPlaylistSongs(Service_Result<ArrayList<Song>, String> listener, String tId, int offset);
    void addToPlaylist(Song song, Playlist playlist, Service_Result<Void, String>  listener);
    /**
     * Unlike addToPlaylist, this takes the listener first, then the playlist id and the uri of the
     * song to remove.
     */
    void deleteFromPlaylist(Service_Result<Void, String>  listener , String playlistId , String songUri );

    // Youtube
    void getYTPlaylists(Service_Result<ArrayList<com.google.api.services.youtube.model.Playlist>, Exception>  listener);
    void getYTPlaylistSongs(Service_Result<ArrayList<YTSong>, String>  listener, String id);
    void getYTPlaylistItems(Service_Result<ArrayList<YTSong>, String>  listener, String id);
    void addToYTPlaylist(YTSong song, com.google.api.services.youtube.model.Playlist playlist, Service_Result<Void, String>  listener);
    /**
     * This overload names the target playlist by its id string instead of the API model object.
     */
    void addToYTPlaylist(YTSong song, String playlist, Service_Result<Void, String>  listener);
    void deleteFromYTPlaylist(Service_Result<Void, String>  listener , String listId);

    /**
     * The error type is Void, so a failed conversion gives the listener no detail.
     */
    void convertToYTSong(Service_Result<YTSong, Void>  listener, Song song);



}
