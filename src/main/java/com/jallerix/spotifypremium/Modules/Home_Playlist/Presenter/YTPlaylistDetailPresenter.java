/*
 * Loads the YouTube songs of a playlist for a detail screen and deletes songs, using a
 * MusicService set at construction or through setCurrentService. Fetching and deleting keep their
 * pending interactor in a field, which blocks repeat calls until a callback clears it. Fetched
 * YTSong items are copied into songs for the view to read through getSongs. Add callbacks, and the
 * Song-typed success callback, store nothing.
 */
package com.jallerix.spotifypremium.Modules.Home_Playlist.Presenter;

import android.util.Log;

import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.spotifypremium.Entity.Playlist;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_AddToPlaylistInteractor;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_DeleteSongInteractor;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_GetPlaylistSongsInteractor;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.YTPlaylistDetailFragment;
import com.jallerix.spotifypremium.Services.MusicService;

import java.util.ArrayList;

public class YTPlaylistDetailPresenter extends Presenter<YTPlaylistDetailFragment> implements Playlist_GetPlaylistSongsInteractor.Playlist_GetPlaylistSongsInteractorOutput,Playlist_AddToPlaylistInteractor.Playlist_AddToPlaylistInteractorOutput, Playlist_DeleteSongInteractor.Playlist_DeleteSongInteractorOutput {

    /**
     * Null when the one-argument constructor is used, until setCurrentService is called.
     */
    private MusicService currentService;

    public YTPlaylistDetailPresenter(YTPlaylistDetailFragment view) {
        super(view);
    }

    public YTPlaylistDetailPresenter(YTPlaylistDetailFragment view, MusicService service) {
        super(view);
        this.currentService = service;
    }

    public void setCurrentService(MusicService currentService) {
        this.currentService = currentService;
    }

    private Playlist_GetPlaylistSongsInteractor getPlaylistSongsInteractor;
    /**
     * Passes false as the interactor's last argument. Results are stored only by
     * GetYTPlaylistSongsInteractor_Success.
     */
    public void requestSongs(String playlist_id) {
        if(this.getPlaylistSongsInteractor == null){
            this.getPlaylistSongsInteractor = new Playlist_GetPlaylistSongsInteractor(this.currentService, playlist_id, this,false);
            InteractorQueue.shared.perform(this.getPlaylistSongsInteractor);
        }
    }

    /**
     * Returns null until a YouTube song fetch succeeds.
     */
    public ArrayList<YTSong> getSongs() {
        return songs;
    }

    ArrayList<YTSong> songs;
    @Override
    public void GetPlaylistSongsInteractor_Success(ArrayList<Song> responseList) {
    }

    @Override
    public void GetPlaylistSongsInteractor_Error(String errorMessage) {
        this.getPlaylistSongsInteractor = null;
        this.getView().didReceiveSongsError(errorMessage);
    }

    @Override
    public void GetYTPlaylistSongsInteractor_Success(ArrayList<YTSong> responseList) {
        this.getPlaylistSongsInteractor = null;
        this.songs = new ArrayList<>();
        this.songs.addAll(responseList);
        this.getView().didReceiveSongs();
    }

    @Override
    public void GetYTPlaylistSongsInteractor_Error(String errorMessage) {
        this.getPlaylistSongsInteractor = null;
        this.getView().didReceiveSongsError(errorMessage);
    }

    private Playlist_AddToPlaylistInteractor addToPlaylistInteractor;
    /**
     * Add results are ignored; the view is not told of them.
     */
    @Override
    public void Playlist_AddToPlaylistInteractor_Success() {

    }

    @Override
    public void Playlist_AddToPlaylistInteractor_Error(String errorMessage) {

    }

    /**
     * Builds and queues a new interactor on every call, with no pending check.
     */
    public void addToPlaylist(Song song, Playlist playlist){
        this.addToPlaylistInteractor = new Playlist_AddToPlaylistInteractor(this.currentService, song, playlist, this);
        InteractorQueue.shared.perform(this.addToPlaylistInteractor);
    }

    private Playlist_DeleteSongInteractor deleteSongInteractor;
    /**
     * Takes only a song id, unlike the playlist-and-song form used for non-YouTube deletes. A
     * second call is dropped while a delete is pending.
     */
    public void deleteSong(String songId) {
        if(this.deleteSongInteractor == null){
            this.deleteSongInteractor = new Playlist_DeleteSongInteractor(this.currentService, songId,this);
            InteractorQueue.shared.perform(this.deleteSongInteractor);
        }
    }

    @Override
    public void DeleteSongInteractor_Success() {
        this.deleteSongInteractor = null;
        Log.e("","");
    }

    @Override
    public void DeleteSongInteractor_Error(String errorMessage) {

    }

    @Override
    public void DeleteYTSongInteractor_Success() {
        this.deleteSongInteractor = null;
        this.getView().didDeletedSong();
    }

    @Override
    public void DeleteYTSongInteractor_Error(String errorMessage) {
        // Cleared so that the next delete is sent; the list stays as it was.
        this.deleteSongInteractor = null;
    }
}
