/*
 * Adds a YTSong to a YouTube playlist, given either as a Google API Playlist object or by its id,
 * and reports the result on the main thread. run picks the matching addToYTPlaylist overload from
 * whether an id was supplied. Both paths share the success and error methods, which post to the
 * main looper.
 */
package com.jallerix.spotifypremium.Interactor.Playlist;

import android.os.Handler;
import android.os.Looper;

import com.google.api.services.youtube.model.Playlist;
import com.jallerix.coreaar.KissRater.Interactor;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Services.MusicService;
import com.jallerix.spotifypremium.Services.Service_Result;

public class Playlist_AddToYTPlaylistInteractor extends Interactor {

    MusicService service;
    Playlist_AddToPlaylistInteractorOutput output;
    YTSong song;
    Playlist playlist;

    /**
     * The empty string means no id was given; only the id constructor replaces it.
     */
    String playlist_id="";

    public Playlist_AddToYTPlaylistInteractor(MusicService service, YTSong song, Playlist playlist, Playlist_AddToPlaylistInteractorOutput output) {
        this.service = service;
        this.output = output;
        this.song = song;
        this.playlist = playlist;
    }

    public Playlist_AddToYTPlaylistInteractor(MusicService service, YTSong song, String playlist_id, Playlist_AddToPlaylistInteractorOutput output){
        this.service = service;
        this.output = output;
        this.song = song;
        this.playlist_id = playlist_id;
    }

    @Override
    public void run() {
        // An empty id selects the Playlist-object overload. An empty id passed to the second
        // constructor therefore ends here with a null playlist, and a null id makes equals throw.
        if (playlist_id.equals(""))
        {
            service.addToYTPlaylist(song, playlist, new Service_Result<Void, String>() {
                @Override
                public void success(Void item) {
                    Playlist_AddToYTPlaylistInteractor.this.success();
                }

                @Override
                public void error(String item) {
                    Playlist_AddToYTPlaylistInteractor.this.error(item);
                }
            });
        }else{
            // The id path is used for any non-empty id, and the playlist field stays null.
            service.addToYTPlaylist(song, playlist_id, new Service_Result<Void, String>() {
                @Override
                public void success(Void item) {
                    Playlist_AddToYTPlaylistInteractor.this.success();
                }

                @Override
                public void error(String item) {
                    Playlist_AddToYTPlaylistInteractor.this.error(item);
                }
            });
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
     * A separate type from the same-named interface in Playlist_AddToPlaylistInteractor, so a
     * listener must implement each one to serve both interactors.
     */
    public interface Playlist_AddToPlaylistInteractorOutput
    {
        void Playlist_AddToPlaylistInteractor_Success();
        void Playlist_AddToPlaylistInteractor_Error(String error);

    }
}
