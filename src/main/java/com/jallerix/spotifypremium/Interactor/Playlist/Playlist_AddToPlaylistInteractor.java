/*
 * Adds a song to a playlist through a MusicService and reports the result to an output listener on
 * the main thread. One constructor stores a Spotify-side Song and Playlist; the other stores a
 * YouTube YTSong and a Google API Playlist. run chooses the service call from service.getType().
 * Both calls share the same success and error methods, which post to the main looper.
 */
package com.jallerix.spotifypremium.Interactor.Playlist;

import android.os.Handler;
import android.os.Looper;

import com.jallerix.coreaar.KissRater.Interactor;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Entity.Playlist;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Services.MusicService;
import com.jallerix.spotifypremium.Services.Service_Result;

public class Playlist_AddToPlaylistInteractor extends Interactor {

    MusicService service;
    Playlist_AddToPlaylistInteractorOutput output;
    Song song;
    Playlist playlist;

    /**
     * Filled only by the YouTube constructor; song and playlist are filled only by the other one.
     */
    YTSong YTsong;
    com.google.api.services.youtube.model.Playlist YTPlaylist;

    public Playlist_AddToPlaylistInteractor(MusicService service, Song song, Playlist playlist, Playlist_AddToPlaylistInteractorOutput output) {
        this.service = service;
        this.output = output;
        this.song = song;
        this.playlist = playlist;
    }

    public Playlist_AddToPlaylistInteractor(MusicService service, YTSong song, com.google.api.services.youtube.model.Playlist playlist, Playlist_AddToPlaylistInteractorOutput output) {
        this.service = service;
        this.output = output;
        this.YTsong = song;
        this.YTPlaylist = playlist;
    }

    @Override
    public void run() {
        // The branch follows the service's type, not which constructor ran. A Spotify service
        // built with the YouTube constructor passes null song and playlist to addToPlaylist. A
        // type matching neither case calls nothing, and the output never hears back.
        switch (service.getType())
        {
            // Spotify
            case ServiceType.spotify:
                service.addToPlaylist(song, playlist, new Service_Result<Void, String>() {
                    @Override
                    public void success(Void item) {
                        Playlist_AddToPlaylistInteractor.this.success();
                    }

                    @Override
                    public void error(String item) {
                        Playlist_AddToPlaylistInteractor.this.error(item);
                    }
                });
                break;

            // YouTube
            case ServiceType.youtube:
                service.addToYTPlaylist(YTsong, YTPlaylist, new Service_Result<Void, String>() {
                    @Override
                    public void success(Void item) {
                        Playlist_AddToPlaylistInteractor.this.success();
                    }

                    @Override
                    public void error(String item) {
                        Playlist_AddToPlaylistInteractor.this.error(item);
                    }
                });
                break;
        }

    }

    private void success()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.Playlist_AddToPlaylistInteractor_Success();
            }
        });
    }

    private void error(String error)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.Playlist_AddToPlaylistInteractor_Error(error);
            }
        });
    }


    /**
     * Both methods are called on the main thread; the error string comes straight from the
     * service.
     */
    public interface Playlist_AddToPlaylistInteractorOutput
    {
        void Playlist_AddToPlaylistInteractor_Success();
        void Playlist_AddToPlaylistInteractor_Error(String error);

    }
}
