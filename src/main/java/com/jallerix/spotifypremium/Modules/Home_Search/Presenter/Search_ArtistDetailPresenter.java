/*
 * Loads the songs of one artist through the shared interactor queue for the artist detail
 * fragment. requestSongs creates the fetch from the id and the service held at that moment, and
 * skips the call if one is still pending. Each callback resets that field so a later request can
 * run. A success copies the songs into a new list that getArtistSongs returns after
 * didReceiveSongs fires.
 */
package com.jallerix.spotifypremium.Modules.Home_Search.Presenter;

import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Interactor.Search.Search_GetArtistSongsInteractor;
import com.jallerix.spotifypremium.Modules.Home_Search.View.Search_ArtistDetailFragment;
import com.jallerix.spotifypremium.Services.MusicService;

import java.util.ArrayList;

public class Search_ArtistDetailPresenter extends Presenter<Search_ArtistDetailFragment> implements Search_GetArtistSongsInteractor.Search_GetArtistSongsInteractorOutput {

    private Search_GetArtistSongsInteractor getArtistSongsInteractor;
    ArrayList<Song> artistSongs;
    /**
     * Read only inside requestSongs, so replacing it through setCurrentService changes later
     * fetches and leaves a running one alone.
     */
    private MusicService currentService;

    public Search_ArtistDetailPresenter(Search_ArtistDetailFragment view) {
        super(view);
    }

    public Search_ArtistDetailPresenter(Search_ArtistDetailFragment view, MusicService service) {
        super(view);
        currentService = service;
    }

    public void setCurrentService(MusicService service){
        this.currentService = service;
    }
    public void requestSongs(String artistId){
        if (getArtistSongsInteractor == null) {
            getArtistSongsInteractor = new Search_GetArtistSongsInteractor(artistId, currentService, this);
            InteractorQueue.shared.perform(getArtistSongsInteractor);
        }
    }

    public ArrayList<Song> getArtistSongs(){
        return artistSongs;
    }

    @Override
    public void GetArtistSongsInteractor_Success(ArrayList<Song> songs) {
        getArtistSongsInteractor = null;
        // Rebuilt rather than refilled, so a reference handed out by getArtistSongs before this
        // success still holds the older songs.
        artistSongs = new ArrayList<>();
        artistSongs.clear();
        artistSongs.addAll(songs);
        getView().didReceiveSongs();
    }

    @Override
    public void GetArtistSongsInteractor_Error(String error) {
        getArtistSongsInteractor = null;
        getView().didReceiveSongsError(error);
    }
}
