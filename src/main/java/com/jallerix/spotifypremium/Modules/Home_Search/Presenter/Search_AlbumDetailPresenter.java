/*
 * Fetches the songs of one album through the shared interactor queue and passes them to the album
 * detail fragment. requestSongs starts a fetch only when none is pending, using the service held
 * at that moment. Both callbacks clear the pending field. On success the songs are copied into a
 * new list before the view is told to read them through getAlbumSongs.
 */
package com.jallerix.spotifypremium.Modules.Home_Search.Presenter;

import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Interactor.Search.Search_GetAlbumSongsInteractor;
import com.jallerix.spotifypremium.Modules.Home_Search.View.Search_AlbumDetailFragment;
import com.jallerix.spotifypremium.Services.MusicService;

import java.util.ArrayList;

public class Search_AlbumDetailPresenter extends Presenter<Search_AlbumDetailFragment> implements Search_GetAlbumSongsInteractor.Search_GetAlbumSongsInteractorOutput{

    private Search_GetAlbumSongsInteractor getAlbumSongsInteractor;
    ArrayList<Song> albumSongs;
    /**
     * Null under the one-argument constructor until setCurrentService runs. It is read only when a
     * fetch is built, so a change reaches the next request, not a pending one.
     */
    private MusicService currentService;

    public Search_AlbumDetailPresenter(Search_AlbumDetailFragment view) {
        super(view);
    }

    public Search_AlbumDetailPresenter(Search_AlbumDetailFragment view, MusicService service) {
        super(view);
        currentService = service;
    }

    public void setCurrentService(MusicService service){
        this.currentService = service;
    }
    public void requestSongs(String albumId){
        if (getAlbumSongsInteractor == null) {
            getAlbumSongsInteractor = new Search_GetAlbumSongsInteractor(albumId, currentService, this);
            InteractorQueue.shared.perform(getAlbumSongsInteractor);
        }
    }

    public ArrayList<Song> getAlbumSongs(){
        return albumSongs;
    }

    @Override
    public void GetAlbumSongsInteractor_Success(ArrayList<Song> songs) {
        getAlbumSongsInteractor = null;
        // A fresh list on each success, so a list the view took earlier keeps the previous songs.
        albumSongs = new ArrayList<>();
        albumSongs.clear();
        albumSongs.addAll(songs);
        getView().didReceiveSongs();
    }

    @Override
    public void GetAlbumSongsInteractor_Error(String error) {
        getAlbumSongsInteractor = null;
        getView().didReceiveSongsError(error);
    }
}
