/*
 * Drives the target side of a playlist conversion: it lists the user's playlists, pages through
 * one playlist's songs and creates a new playlist, each through an interactor run on
 * InteractorQueue.shared. Playlist listing and creation each keep their interactor in a field as
 * an in-flight guard that every callback of that kind clears. Song paging has no guard and instead
 * accumulates pages into playlistSongs. Results are stored in fields and the view is told to read
 * them back through the getters.
 */
package com.jallerix.spotifypremium.Modules.Converter.Presenter;

import com.google.api.services.youtube.model.Playlist;
import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_CreatePlaylistInteractor;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_GetPlaylistSongsInteractor;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_GetPlaylistsInteractor;
import com.jallerix.spotifypremium.Modules.Converter.View.ConvertPlaylistToActivity;

import java.util.ArrayList;

public class ConvertPlaylistToPresenter extends Presenter<ConvertPlaylistToActivity> implements Playlist_GetPlaylistsInteractor.Playlist_GetPlaylistsInteractorOutput,
        Playlist_GetPlaylistSongsInteractor.Playlist_GetPlaylistSongsInteractorOutput,
        Playlist_CreatePlaylistInteractor.Playlist_CreatePlaylistInteractorOutput{

    /**
     * Read when each request is built, so setCurrentServiceType affects only later requests, not
     * one already queued.
     */
    int currentServiceType;
    ArrayList<Playlist> YTPlaylists;
    ArrayList<com.jallerix.spotifypremium.Entity.Playlist> playlists;
    ArrayList<Song> playlistSongs;

    private Playlist_GetPlaylistsInteractor getPlaylistsInteractor;
    private Playlist_GetPlaylistSongsInteractor getPlaylistSongsInteractor;
    private Playlist_CreatePlaylistInteractor createPlaylistInteractor;

    public ConvertPlaylistToPresenter(ConvertPlaylistToActivity view, int currentServiceType) {
        super(view);
        this.currentServiceType = currentServiceType;
    }


    public void setCurrentServiceType(int currentServiceType) {
        this.currentServiceType = currentServiceType;
    }

    public void requestPlaylists() {

        // Same in-flight guard as createPlaylist: repeated calls are ignored until a playlists
        // callback sets the field back to null.
        if(getPlaylistsInteractor == null) {

            this.getPlaylistsInteractor = new Playlist_GetPlaylistsInteractor(this.currentServiceType, this);
            InteractorQueue.shared.perform(this.getPlaylistsInteractor);
        }
    }

    /**
     * This request has no in-flight check; every call queues a new interactor and overwrites the
     * field. Offset 0 starts a new song list.
     */
    public void requestPlaylistSongs(String playlist_id, int offset) {

        if(offset == 0) {
            playlistSongs = null;
        }

        this.getPlaylistSongsInteractor = new Playlist_GetPlaylistSongsInteractor(ServiceType.shared.getMusicService(this.currentServiceType),
                                                                                    playlist_id,
                                                                                   this, true);
        // The offset is set before queuing so the interactor already carries it when the queue
        // starts it.
        this.getPlaylistSongsInteractor.setOffset(offset);
        InteractorQueue.shared.perform(this.getPlaylistSongsInteractor);

    }
    public void createPlaylist(String name) {

        // Only one create can be pending; a second name passed meanwhile is dropped, not queued.
        if(createPlaylistInteractor == null) {

            this.createPlaylistInteractor = new Playlist_CreatePlaylistInteractor(this.currentServiceType, "", name,  this);
            InteractorQueue.shared.perform(this.createPlaylistInteractor);
        }
    }

    // Getters

    public ArrayList<com.jallerix.spotifypremium.Entity.Playlist> getPlaylists() {
        return playlists;
    }
    public ArrayList<Playlist> getYTPlaylists() {
        return YTPlaylists;
    }
    public ArrayList<Song> getPlaylistSongs() {
        // Null before the first page arrives, and again after an offset-0 request until its first
        // page comes back.
        return playlistSongs;
    }

    // Callbacks

    @Override
    public void GetPlaylistsInteractor_Success(ArrayList<com.jallerix.spotifypremium.Entity.Playlist> playlists) {
        this.getPlaylistsInteractor = null;

        // This callback fills playlists and the YT callback fills YTPlaylists, yet both end in the
        // same didReceivePlaylists, so one notification can mean either list.
        this.playlists = new ArrayList<>();
        this.playlists.addAll(playlists);

        getView().didReceivePlaylists();
    }

    @Override
    public void GetPlaylistsInteractor_Error(String errorMessage) {
        // Clears the guard so a retry is possible, but unlike the YT error path the view is not
        // notified.
        this.getPlaylistsInteractor = null;
    }

    @Override
    public void GetYTPlaylistsInteractor_Success(ArrayList<Playlist> playlists) {
        this.getPlaylistsInteractor = null;

        this.YTPlaylists = new ArrayList<>();
        this.YTPlaylists.addAll(playlists);

        getView().didReceivePlaylists();
    }

    @Override
    public void GetYTPlaylistsInteractor_Error(Exception error) {
        this.getPlaylistsInteractor = null;
        getView().didReceivePlaylistsError();
    }

    @Override
    public void GetPlaylistSongsInteractor_Success(ArrayList<Song> songs) {

        // Pages accumulate: each success appends, so offset-based paging builds one growing list.
        // A request from offset 0 empties it first.
        if(playlistSongs == null) {
            playlistSongs = new ArrayList<>();
        }

        // For example, an offset-0 request returning 50 songs and a following request returning 50
        // more leave 100 songs in the list.
        playlistSongs.addAll(songs);

        getView().didReceivePlaylistSongs();
    }

    @Override
    public void GetPlaylistSongsInteractor_Error(String error) {
        this.getPlaylistSongsInteractor = null;
    }

    @Override
    public void GetYTPlaylistSongsInteractor_Success(ArrayList<YTSong> songs) {
        // The YTSong results are not stored; only the field is cleared.
        this.getPlaylistSongsInteractor = null;
    }

    @Override
    public void GetYTPlaylistSongsInteractor_Error(String error) {
        this.getPlaylistSongsInteractor = null;
    }

    @Override
    public void Playlist_CreatePlaylistInteractor_Success() {

        // The guard is cleared before didCreatedPlaylist, so the view may start another create
        // from inside that callback.
        this.createPlaylistInteractor = null;

        getView().didCreatedPlaylist();
    }

    @Override
    public void Playlist_CreatePlaylistInteractor_Error(String error) {

        // Clears the guard so the user can try again; the view gets no error notification.
        this.createPlaylistInteractor = null;
    }
}
