/*
 * Backs a dialog where the user picks a playlist to add a song to, or creates a new playlist. It
 * can also fetch either kind of playlist list. Each action builds an interactor, stores it in a
 * field and hands it to the shared InteractorQueue. The interactor answers through the output
 * callbacks here. A field that is still set blocks repeat calls of that kind until a callback
 * clears it. Fetched playlists are copied into fields that the dialog reads through the getters
 * once it is told a result arrived.
 */
package com.jallerix.spotifypremium.Modules.Home_Playlist.Presenter;

import com.google.api.services.youtube.model.Playlist;
import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_AddToPlaylistInteractor;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_CreatePlaylistInteractor;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_GetPlaylistsInteractor;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.PlaylistChooserDialog;

import java.util.ArrayList;

public class PlaylistChooserPresenter extends Presenter<PlaylistChooserDialog> implements Playlist_GetPlaylistsInteractor.Playlist_GetPlaylistsInteractorOutput,Playlist_AddToPlaylistInteractor.Playlist_AddToPlaylistInteractorOutput, Playlist_CreatePlaylistInteractor.Playlist_CreatePlaylistInteractorOutput {

    /**
     * Set only by the constructor in the shown code. Playlist get and create requests take it as
     * an int. Add requests first map it to a music service through
     * ServiceType.shared.getMusicService.
     */
    int currentServiceType;

    public PlaylistChooserPresenter(PlaylistChooserDialog view, int type) {
        super(view);
        this.currentServiceType = type;
    }

    public int getCurrentServiceType() {
        return currentServiceType;
    }

    private Playlist_AddToPlaylistInteractor addToPlaylistInteractor;
    /**
     * addToPlaylist and addToYTPlaylist share this guard field. While an add of either kind is
     * pending, any further add of either kind is dropped.
     */
    public void addToPlaylist(Song song, com.jallerix.spotifypremium.Entity.Playlist playlist) {
        if(this.addToPlaylistInteractor == null){
            this.addToPlaylistInteractor = new Playlist_AddToPlaylistInteractor(ServiceType.shared.getMusicService(this.currentServiceType), song, playlist,this);
            InteractorQueue.shared.perform(this.addToPlaylistInteractor);
        }
    }

    /**
     * Builds an interactor from a YTSong and a YouTube playlist, with the same service mapping and
     * guard as addToPlaylist.
     */
    public void addToYTPlaylist(YTSong song, com.google.api.services.youtube.model.Playlist playlist) {
        if(this.addToPlaylistInteractor == null){
            this.addToPlaylistInteractor = new Playlist_AddToPlaylistInteractor(ServiceType.shared.getMusicService(this.currentServiceType), song, playlist,this);
            InteractorQueue.shared.perform(this.addToPlaylistInteractor);
        }
    }

    private Playlist_GetPlaylistsInteractor getPlaylistsInteractor;
    /**
     * Drops the call while a fetch is pending. The result comes back through either the plain or
     * the YouTube success callback.
     */
    public void requestPlaylists() {
        if(this.getPlaylistsInteractor == null){
            this.getPlaylistsInteractor = new Playlist_GetPlaylistsInteractor(this.currentServiceType, this);
            InteractorQueue.shared.perform(this.getPlaylistsInteractor);
        }
    }

    private Playlist_CreatePlaylistInteractor createPlaylistInteractor;
    /**
     * A second call with a different title is dropped, not queued, while a create is pending.
     */
    public void createPlaylist(String userId, String title) {
        if(this.createPlaylistInteractor == null){
            this.createPlaylistInteractor = new Playlist_CreatePlaylistInteractor(this.currentServiceType, userId, title, this);
            InteractorQueue.shared.perform(this.createPlaylistInteractor);
        }
    }

    /**
     * Returns null until a plain playlist fetch succeeds.
     */
    public ArrayList<com.jallerix.spotifypremium.Entity.Playlist> getPlaylists() {
        return playlists;
    }

    /**
     * Returns null until a YouTube playlist fetch succeeds.
     */
    public ArrayList<com.google.api.services.youtube.model.Playlist> getYTPlaylists() {
        return YTPlaylists;
    }

    ArrayList<com.jallerix.spotifypremium.Entity.Playlist> playlists;
    ArrayList<com.google.api.services.youtube.model.Playlist> YTPlaylists;
    @Override
    public void GetPlaylistsInteractor_Success(ArrayList<com.jallerix.spotifypremium.Entity.Playlist> responseList) {
        this.getPlaylistsInteractor = null;
        this.playlists = new ArrayList<>();
        this.playlists.addAll(responseList);
        this.getView().didReceivePlaylists();
    }

    @Override
    public void GetPlaylistsInteractor_Error(String errorMessage) {
        this.getPlaylistsInteractor = null;
    }

    @Override
    public void GetYTPlaylistsInteractor_Success(ArrayList<com.google.api.services.youtube.model.Playlist> responseList) {
        this.getPlaylistsInteractor = null;
        this.YTPlaylists = new ArrayList<>();
        this.YTPlaylists.addAll(responseList);
        this.getView().didReceiveYTPlaylists();
    }

    @Override
    public void GetYTPlaylistsInteractor_Error(Exception e) {
        this.getPlaylistsInteractor = null;
        this.getView().didReceiveYTPlaylistsError(e);
    }

    @Override
    public void Playlist_AddToPlaylistInteractor_Success() {
        this.addToPlaylistInteractor = null;
        this.getView().didReceiveAddToPlaylists();
    }

    @Override
    public void Playlist_AddToPlaylistInteractor_Error(String errorMessage) {
        this.addToPlaylistInteractor = null;
    }

    @Override
    public void Playlist_CreatePlaylistInteractor_Success() {
        this.createPlaylistInteractor = null;
        this.getView().didReceiveCreatePlaylist();
    }

    @Override
    public void Playlist_CreatePlaylistInteractor_Error(String errorMessage) {
        this.createPlaylistInteractor = null;
    }
}
