/*
 * Fetches the songs of a playlist for a track detail view, storing plain songs and YouTube songs
 * in separate lists. One pending interactor field blocks repeat requests until a success or error
 * callback clears it. Either success path copies the response into its own list and then calls the
 * same didReceiveSongs on the view. The view then reads getSongs or getYtSongs.
 */
package com.jallerix.spotifypremium.Modules.Home_Playlist.Presenter;

import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_GetPlaylistSongsInteractor;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.YoutubeTrackDetailFragment;
import com.jallerix.spotifypremium.Services.MusicService;

import java.util.ArrayList;

public class YoutubeTrackDetailPresenter extends Presenter<YoutubeTrackDetailFragment> implements Playlist_GetPlaylistSongsInteractor.Playlist_GetPlaylistSongsInteractorOutput{

    /**
     * Null when the one-argument constructor is used, until setCurrentService is called.
     */
    private MusicService currentService;
    public YoutubeTrackDetailPresenter(YoutubeTrackDetailFragment view) {
        super(view);
    }

    public YoutubeTrackDetailPresenter(YoutubeTrackDetailFragment view, MusicService service) {
        super(view);
        this.currentService = service;
    }

    public void setCurrentService(MusicService currentService) {
        this.currentService = currentService;
    }

    private Playlist_GetPlaylistSongsInteractor getPlaylistSongsInteractor;
    /**
     * Passes true as the interactor's last argument. A result can come back through either success
     * callback, and both clear the same guard.
     */
    public void requestSongs(String playlist_id) {
        if(this.getPlaylistSongsInteractor == null){
            this.getPlaylistSongsInteractor = new Playlist_GetPlaylistSongsInteractor(this.currentService, playlist_id, this,true);
            InteractorQueue.shared.perform(this.getPlaylistSongsInteractor);
        }
    }

    /**
     * Returns null until a plain song fetch succeeds.
     */
    public ArrayList<Song> getSongs() {
        return songs;
    }

    /**
     * Returns null until a YouTube song fetch succeeds.
     */
    public ArrayList<YTSong> getYtSongs() {
        return ytSongs;
    }

    ArrayList<Song> songs;
    ArrayList<YTSong> ytSongs;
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

    @Override
    public void GetYTPlaylistSongsInteractor_Success(ArrayList<YTSong> responseList) {
        this.getPlaylistSongsInteractor = null;
        this.ytSongs = new ArrayList<>();
        this.ytSongs.addAll(responseList);
        this.getView().didReceiveSongs();
    }

    @Override
    public void GetYTPlaylistSongsInteractor_Error(String errorMessage) {
        this.getPlaylistSongsInteractor = null;
        this.getView().didReceiveSongsError(errorMessage);
    }
}
