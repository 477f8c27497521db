/*
 * Requests the songs of one artist by id from the supplied MusicService and delivers the outcome
 * to an output listener on the Android main thread. run issues one getArtistSongs call without
 * checking the service type. The success and error callbacks pass through private helpers, and
 * each helper posts the corresponding listener method to the main looper.
 */
package com.jallerix.spotifypremium.Interactor.Search;

import android.os.Handler;
import android.os.Looper;

import com.jallerix.coreaar.KissRater.Interactor;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Services.MusicService;
import com.jallerix.spotifypremium.Services.Service_Result;

import java.util.ArrayList;

public class Search_GetArtistSongsInteractor extends Interactor {
    MusicService service;
    Search_GetArtistSongsInteractorOutput output;
    String artist_id;

    public Search_GetArtistSongsInteractor(String _artist_id, MusicService _service, Search_GetArtistSongsInteractorOutput _output) {
        service = _service;
        output = _output;
        artist_id = _artist_id;
    }

    @Override
    public void run() {
        service.getArtistSongs(artist_id, new Service_Result<ArrayList<Song>, String>() {
            @Override
            public void success(ArrayList<Song> result) {
                Search_GetArtistSongsInteractor.this.success(result);
            }

            @Override
            public void error(String error) {
                // The outer class name selects this class's error helper. Without it, the call
                // would resolve to the anonymous callback's own error method and call it again.
                Search_GetArtistSongsInteractor.this.error(error);
            }
        });
    }

    private void success(final ArrayList<Song> result){
        // Posting through a main-looper Handler moves the listener call onto the UI thread, after
        // any work already queued there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.GetArtistSongsInteractor_Success(result);
            }
        });
    }

    private void error(final String error){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.GetArtistSongsInteractor_Error(error);
            }
        });
    }

    public interface Search_GetArtistSongsInteractorOutput{
        void GetArtistSongsInteractor_Success(ArrayList<Song> result);
        void GetArtistSongsInteractor_Error(String error);
    }
}
