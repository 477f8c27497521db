/*
 * Runs a Spotify search for a query and passes the result to an output listener on the Android
 * main thread. The constructor resolves the MusicService from serviceType through
 * ServiceType.shared. It also turns the integer search type into the string that SearchType.shared
 * gives for Spotify. run passes the query and that string to service.search. The success and error
 * callbacks go to private helpers that post the listener calls to the main looper.
 */
package com.jallerix.spotifypremium.Interactor.Search;

import android.os.Handler;
import android.os.Looper;

import com.jallerix.coreaar.KissRater.Interactor;
import com.jallerix.spotifypremium.Common.SearchType;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Entity.SpotifySearchResult;
import com.jallerix.spotifypremium.Services.MusicService;
import com.jallerix.spotifypremium.Services.Service_Result;

public class Search_SpotifySearchInteractor extends Interactor {
    MusicService service;
    String query;
    /**
     * The converted search-type string is fixed at construction, so one instance always searches
     * with the same type string.
     */
    String searchType;
    Search_SpotifySearchInteractorOutput output;

    public Search_SpotifySearchInteractor(int serviceType, String _query, int type, Search_SpotifySearchInteractorOutput _output) {
        service = ServiceType.shared.getMusicService(serviceType);
        query = _query;
        searchType = SearchType.shared.getSpotifySearchTypeString(type);
        output = _output;
    }

    @Override
    public void run() {
        // No service-type check is made here. The result is handled as a SpotifySearchResult
        // whichever service serviceType selected.
        service.search(query, searchType, new Service_Result<SpotifySearchResult, String>() {
            @Override
            public void success(SpotifySearchResult result) {
                // The call is qualified with the outer class name so that it reaches the private
                // helper, not the anonymous callback's own success method.
                Search_SpotifySearchInteractor.this.success(result);
            }

            @Override
            public void error(String error) {
                Search_SpotifySearchInteractor.this.error(error);
            }
        });
    }

    private void success(final SpotifySearchResult searchResult){
        // A Handler on the main Looper defers the listener call to the UI thread, whatever thread
        // the search callback used.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.SpotifySearchInteractor_Success(searchResult);
            }
        });
    }

    private void error(final String error){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.SpotifySearchInteractor_Error(error);
            }
        });
    }

    public interface Search_SpotifySearchInteractorOutput{
        void SpotifySearchInteractor_Success(SpotifySearchResult result);
        void SpotifySearchInteractor_Error(String error);
    }
}
