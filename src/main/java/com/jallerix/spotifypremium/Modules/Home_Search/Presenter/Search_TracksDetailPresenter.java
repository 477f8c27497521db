/*
 * Loads the songs for the tracks detail screen by reusing the album-songs interactor, so the id
 * passed to requestSongs is sent on as an album id. A fetch is queued only when none is pending.
 * Either callback clears that field. On success the songs are copied into a new list, and the view
 * is told to read it through getSongs.
 */
package com.jallerix.spotifypremium.Modules.Home_Search.Presenter;

import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Interactor.Search.Search_GetAlbumSongsInteractor;
import com.jallerix.spotifypremium.Modules.Home_Search.View.Search_TracksDetailFragment;
import com.jallerix.spotifypremium.Services.MusicService;

import java.util.ArrayList;

public class Search_TracksDetailPresenter extends Presenter<Search_TracksDetailFragment> implements Search_GetAlbumSongsInteractor.Search_GetAlbumSongsInteractorOutput{

    private Search_GetAlbumSongsInteractor getAlbumSongsInteractor;
    ArrayList<Song> songs;
    private MusicService currentService;

    public Search_TracksDetailPresenter(Search_TracksDetailFragment view) {
        super(view);
    }
    public Search_TracksDetailPresenter(Search_TracksDetailFragment view, MusicService service) {
        super(view);
        currentService = service;
    }

    public void requestSongs(String albumId){
        // Only one fetch at a time; a call during a pending fetch is dropped, not queued.
        if (getAlbumSongsInteractor == null) {
            getAlbumSongsInteractor = new Search_GetAlbumSongsInteractor(albumId, currentService, this);
            InteractorQueue.shared.perform(getAlbumSongsInteractor);
        }
    }

    public void setCurrentService(MusicService service){
        this.currentService = service;
    }

    public ArrayList<Song> getSongs(){
        return songs;
    }

    @Override
    public void GetAlbumSongsInteractor_Success(ArrayList<Song> songs) {
        getAlbumSongsInteractor = null;
        // Copied into a new list rather than kept as the callback's own list, and replaced on each
        // success.
        this.songs = new ArrayList<>();
        this.songs.clear();
        this.songs.addAll(songs);
        getView().didReceiveSongs();
    }

    @Override
    public void GetAlbumSongsInteractor_Error(String error) {
        getAlbumSongsInteractor = null;
        getView().didReceiveSongsError(error);
    }
}
