/*
 * Creates a titled playlist for a user through the MusicService for a given service type. It
 * reports success, or the service's error text, to an output on the main thread. The service is
 * resolved once in the constructor, and run makes the single createPlaylist call.
 */
package com.jallerix.spotifypremium.Interactor.Playlist;

import android.os.Handler;
import android.os.Looper;

import com.jallerix.coreaar.KissRater.Interactor;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Services.MusicService;
import com.jallerix.spotifypremium.Services.Service_Result;

public class Playlist_CreatePlaylistInteractor extends Interactor {

    MusicService service;
    Playlist_CreatePlaylistInteractorOutput output;
    String user_id;
    String title;

    public Playlist_CreatePlaylistInteractor(int serviceType, String user_id, String title, Playlist_CreatePlaylistInteractorOutput output) {
        // Looked up once here from the numeric type through the shared ServiceType, not on each
        // run.
        this.service = ServiceType.shared.getMusicService(serviceType);
        this.output = output;
        this.user_id = user_id;
        this.title = title;
    }

    @Override
    public void run() {
        // The callback may arrive on any thread, so results go through the private methods that
        // post to the main looper.
        service.createPlaylist(user_id, title, new Service_Result<Void, String>() {
            @Override
            public void success(Void item) {
                Playlist_CreatePlaylistInteractor.this.success();
            }

            @Override
            public void error(String item) {
                Playlist_CreatePlaylistInteractor.this.error(item);
            }
        });
    }

    private void success()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.Playlist_CreatePlaylistInteractor_Success();
            }
        });
    }

    private void error(String error)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.Playlist_CreatePlaylistInteractor_Error(error);
            }
        });
    }


    /**
     * Both methods run on the main thread; success carries no playlist data.
     */
    public interface Playlist_CreatePlaylistInteractorOutput
    {
        void Playlist_CreatePlaylistInteractor_Success();
        void Playlist_CreatePlaylistInteractor_Error(String error);

    }
}
