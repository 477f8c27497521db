/*
 * Loads the songs of one playlist for a detail screen and deletes songs from it, using a
 * MusicService set at construction or through setCurrentService. Song fetching and deleting each
 * keep their interactor in a field and drop repeat calls until a callback clears it. Adding a song
 * is not guarded this way. Fetched songs are copied into songs, which the view reads through
 * getSongs once didReceiveSongs fires. The callbacks for the YouTube variants, and for adding, do
 * nothing here.
 */
package com.jallerix.spotifypremium.Modules.Home_Playlist.Presenter;

import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.spotifypremium.Entity.Playlist;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_AddToPlaylistInteractor;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_DeleteSongInteractor;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_GetPlaylistSongsInteractor;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.PlaylistDetailFragment;
import com.jallerix.spotifypremium.Services.MusicService;

import java.util.ArrayList;

public class PlaylistDetailPresenter extends Presenter<PlaylistDetailFragment> implements Playlist_GetPlaylistSongsInteractor.Playlist_GetPlaylistSongsInteractorOutput,Playlist_AddToPlaylistInteractor.Playlist_AddToPlaylistInteractorOutput, Playlist_DeleteSongInteractor.Playlist_DeleteSongInteractorOutput {

    /**
     * Null when the one-argument constructor is used, until setCurrentService is called. It is
     * read each time an interactor is built.
     */
    private MusicService currentService;

    public PlaylistDetailPresenter(PlaylistDetailFragment view) {
        super(view);
    }

    public PlaylistDetailPresenter(PlaylistDetailFragment view, MusicService service) {
        super(view);
        this.currentService = service;
    }

    public void setCurrentService(MusicService currentService) {
        this.currentService = currentService;
    }

    private Playlist_GetPlaylistSongsInteractor getPlaylistSongsInteractor;
    /**
     * Passes true as the interactor's last argument. In this class only the Song-typed callbacks
     * store a result.
     */
    public void requestSongs(String playlist_id) {
        if(this.getPlaylistSongsInteractor == null){
            this.getPlaylistSongsInteractor = new Playlist_GetPlaylistSongsInteractor(this.currentService, playlist_id, this, true);
            InteractorQueue.shared.perform(this.getPlaylistSongsInteractor);
        }
    }

    private Playlist_DeleteSongInteractor deleteSongInteractor;
    /**
     * Drops the call while a delete is pending, even if it is for another song or playlist.
     */
    public void deleteSong(String playlistId, String songId) {
        if(this.deleteSongInteractor == null){
            this.deleteSongInteractor = new Playlist_DeleteSongInteractor(this.currentService, playlistId, songId,this);
            InteractorQueue.shared.perform(this.deleteSongInteractor);
        }
    }

    /**
     * Returns null until a fetch has succeeded.
     */
    public ArrayList<Song> getSongs() {
        return songs;
    }

    ArrayList<Song> songs;
    @Override
    public void GetPlaylistSongsInteractor_Success(ArrayList<Song> responseList) {
        this.getPlaylistSongsInteractor = null;
        this.songs = new ArrayList<>();
        this.songs.addAll(responseList);
        this.getView().didReceiveSongs();
    }

    @Override
    public void GetPlaylistSongsInteractor_Error(String errorMessage) {
        this.getPlaylistSongsInteractor = null;
        this.getView().didReceiveSongsError(errorMessage);
    }

    /**
     * Written by addToPlaylist. No callback here clears it, and addToPlaylist never checks it.
     */
    private Playlist_AddToPlaylistInteractor addToPlaylistInteractor;
    /**
     * Does nothing: the view gets no notice when an add succeeds or fails.
     */
    @Override
    public void Playlist_AddToPlaylistInteractor_Success() {

    }

    @Override
    public void Playlist_AddToPlaylistInteractor_Error(String errorMessage) {

    }

    /**
     * Builds and queues a new interactor on every call, even while an earlier add is pending.
     */
    public void addToPlaylist(Song song, Playlist playlist){
        this.addToPlaylistInteractor = new Playlist_AddToPlaylistInteractor(this.currentService, song, playlist, this);
        InteractorQueue.shared.perform(this.addToPlaylistInteractor);
    }

    @Override
    public void DeleteSongInteractor_Success() {
        this.deleteSongInteractor = null;
        this.getView().didDeletedSong();
    }

    @Override
    public void DeleteSongInteractor_Error(String errorMessage) {
        this.deleteSongInteractor = null;
        this.getView().didDeletedSongError();
    }

    /**
     * The YouTube delete callbacks do nothing in this presenter.
     */
    @Override
    public void DeleteYTSongInteractor_Success() {

    }

    @Override
    public void DeleteYTSongInteractor_Error(String errorMessage) {

    }

    /**
     * The YouTube song callbacks do nothing, so songs is filled only from the Song-typed callback.
     */
    @Override
    public void GetYTPlaylistSongsInteractor_Success(ArrayList<YTSong> responseList) {
    }

    @Override
    public void GetYTPlaylistSongsInteractor_Error(String errorMessage) {

    }
}
