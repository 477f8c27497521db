/*
 * Asks a MusicService for the songs of one album by id and forwards the outcome to an output
 * listener on the Android main thread. run makes a single getAlbumSongs call with no service-type
 * check, so the caller decides which service answers. Its success and error callbacks go to
 * private helpers, and each helper posts the matching listener method to the main looper.
 */
package com.jallerix.spotifypremium.Interactor.Search;

import android.os.Handler;
import android.os.Looper;

import com.jallerix.coreaar.KissRater.Interactor;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Services.MusicService;
import com.jallerix.spotifypremium.Services.Service_Result;

import java.util.ArrayList;

public class Search_GetAlbumSongsInteractor extends Interactor {
    MusicService service;
    Search_GetAlbumSongsInteractorOutput output;
    String album_id;

    public Search_GetAlbumSongsInteractor(String _album_id, MusicService _service, Search_GetAlbumSongsInteractorOutput _output) {
        service = _service;
        output = _output;
        album_id = _album_id;
    }

    @Override
    public void run() {
        service.getAlbumSongs(album_id, new Service_Result<ArrayList<Song>, String>() {
            @Override
            public void success(ArrayList<Song> result) {
                // The call is qualified with the outer class name because the anonymous callback
                // has its own success method. An unqualified call would call that method itself
                // again.
                Search_GetAlbumSongsInteractor.this.success(result);
            }

            @Override
            public void error(String error) {
                Search_GetAlbumSongsInteractor.this.error(error);
            }
        });
    }

    private void success(final ArrayList<Song> result){
        // A Handler on the main Looper queues the listener call for the UI thread, whatever thread
        // the service callback ran on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.GetAlbumSongsInteractor_Success(result);
            }
        });
    }

    private void error(final String error){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.GetAlbumSongsInteractor_Error(error);
            }
        });
    }

    public interface Search_GetAlbumSongsInteractorOutput{
        void GetAlbumSongsInteractor_Success(ArrayList<Song> result);
        void GetAlbumSongsInteractor_Error(String error);
    }
}
