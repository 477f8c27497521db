/*
 * Runs one search at a time through the shared interactor queue and hands the results to the home
 * search fragment. requestSearch builds an interactor from the presenter's service type, the
 * search text and the search type, and queues it only when none is pending. Both callbacks clear
 * that pending field first, so the next request can start. On success the result's entity list is
 * copied into a fresh list. The view is then told which of the four kinds arrived, so it can read
 * the list back through getSpotifySearchResults.
 */
package com.jallerix.spotifypremium.Modules.Home_Search.Presenter;

import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.spotifypremium.Common.SearchType;
import com.jallerix.spotifypremium.Entity.SpotifySearchResult;
import com.jallerix.spotifypremium.Interactor.Search.Search_SpotifySearchInteractor;
import com.jallerix.spotifypremium.Modules.Home_Search.View.HomeSearchFragment;

import java.util.ArrayList;

public class SearchFragmentPresenter extends Presenter<HomeSearchFragment> implements Search_SpotifySearchInteractor.Search_SpotifySearchInteractorOutput{

    private Search_SpotifySearchInteractor searchInteractor;
    ArrayList<Object> spotifySearchResults;
    /**
     * Stays at the int default of zero under the one-argument constructor until setCurrentService
     * is called.
     */
    private int currentServiceType;

    public SearchFragmentPresenter(HomeSearchFragment view) {
        super(view);
    }

    public SearchFragmentPresenter(HomeSearchFragment view, int serviceType) {
        super(view);
        this.currentServiceType = serviceType;
    }

    public void setCurrentService(int serviceType){
        this.currentServiceType = serviceType;
    }
    
    public void requestSearch(String searchText, int searchType){
        // While a search is pending, a new call is dropped rather than queued, so its text and
        // type are lost.
        if (searchInteractor == null) {
            searchInteractor = new Search_SpotifySearchInteractor(currentServiceType, searchText, searchType, this);
            InteractorQueue.shared.perform(searchInteractor);
        }
    }

    public ArrayList<Object> getSpotifySearchResults(){
        return spotifySearchResults;
    }

    private void collectSearchResults(SpotifySearchResult result){
        spotifySearchResults = new ArrayList<>();
        spotifySearchResults.clear();
        spotifySearchResults.addAll(result.getEntityArraylist());
    }

    @Override
    public void SpotifySearchInteractor_Success(SpotifySearchResult result) {
        // Cleared before the view is called, so a search started from inside a view callback is
        // not blocked by the guard.
        searchInteractor = null;
        switch (result.getType()){
            case SearchType.tracks:{
                collectSearchResults(result);
                getView().didReceiveTracksResult();
                break;
            }
            case SearchType.albums:{
                collectSearchResults(result);
                getView().didReceiveAlbumResult();
                break;
            }
            case SearchType.artist:{
                collectSearchResults(result);
                getView().didReceiveArtistResult();
                break;
            }
            case SearchType.playlist:{
                collectSearchResults(result);
                getView().didReceivePlaylistResult();
                break;
            }
        }
    }

    @Override
    public void SpotifySearchInteractor_Error(String error) {
        searchInteractor = null;
        getView().didReceiveResultError(error);
    }
}
