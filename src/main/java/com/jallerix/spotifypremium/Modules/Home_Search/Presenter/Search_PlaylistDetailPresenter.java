/*
 * Fetches the songs of a playlist found by search and hands them to the playlist detail fragment.
 * requestSongs queues a playlist-songs interactor built from the current service and the id, only
 * when none is pending. The interactor's output has two callback pairs, one for Song lists and one
 * for YTSong lists. Both error callbacks clear the pending field and report the message to the
 * view. The Song success callback copies the list into a new one before telling the view to read
 * it via getSongs.
 */
package com.jallerix.spotifypremium.Modules.Home_Search.Presenter;

import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_AddToPlaylistInteractor;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_GetPlaylistSongsInteractor;
import com.jallerix.spotifypremium.Modules.Home_Search.View.Search_PlaylistDetailFragment;
import com.jallerix.spotifypremium.Services.MusicService;

import java.util.ArrayList;

public class Search_PlaylistDetailPresenter extends Presenter<Search_PlaylistDetailFragment> implements Playlist_GetPlaylistSongsInteractor.Playlist_GetPlaylistSongsInteractorOutput {

    private Playlist_GetPlaylistSongsInteractor getPlaylistSongsInteractor;
    private Playlist_AddToPlaylistInteractor addToPlaylistInteractor;
    /**
     * Null until the first Song success; each success replaces it with a new list.
     */
    ArrayList<Song> songs;
    private MusicService currentService;

    public Search_PlaylistDetailPresenter(Search_PlaylistDetailFragment view) {
        super(view);
    }
    public Search_PlaylistDetailPresenter(Search_PlaylistDetailFragment view, MusicService service) {
        super(view);
        currentService = service;
    }

    public void setCurrentService(MusicService service){
        this.currentService = service;
    }

    public void requestSongs(String playlistId){
        // A call made while a fetch is pending is ignored, so a second playlist id does not
        // replace the first.
        if (getPlaylistSongsInteractor == null) {
            getPlaylistSongsInteractor = new Playlist_GetPlaylistSongsInteractor(currentService, playlistId, this, true);
            InteractorQueue.shared.perform(getPlaylistSongsInteractor);
        }
    }

    public ArrayList<Song> getSongs(){
        return songs;
    }

    @Override
    public void GetPlaylistSongsInteractor_Success(ArrayList<Song> songs) {
        getPlaylistSongsInteractor = null;
        this.songs = new ArrayList<>();
        this.songs.addAll(songs);
        getView().didReceiveSongs();
    }

    @Override
    public void GetPlaylistSongsInteractor_Error(String error) {
        getPlaylistSongsInteractor = null;
        getView().didReceiveSongsError(error);
    }

    @Override
    public void GetYTPlaylistSongsInteractor_Success(ArrayList<YTSong> songs) {

    }

    @Override
    public void GetYTPlaylistSongsInteractor_Error(String error) {
        // Handled like the Song error path: the guard is cleared before the view is told, so a
        // later requestSongs can retry.
        getPlaylistSongsInteractor = null;
        getView().didReceiveSongsError(error);
    }
}
