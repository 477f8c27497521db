/*
 * Removes a song from a playlist through a MusicService and reports to an output on the main
 * thread. run branches on service.getType(): Spotify deletes by playlist id and song id, YouTube
 * by song id alone. Each service has its own success and error callbacks on the output, so a
 * listener can tell which kind of deletion finished.
 */
package com.jallerix.spotifypremium.Interactor.Playlist;

import android.os.Handler;
import android.os.Looper;

import com.jallerix.coreaar.KissRater.Interactor;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Services.MusicService;
import com.jallerix.spotifypremium.Services.Service_Result;

public class Playlist_DeleteSongInteractor extends Interactor{

    MusicService service;
    Playlist_DeleteSongInteractorOutput output;
    String song_id;
    String playlist_id;

    /**
     * Leaves playlist_id null, which suits the YouTube path because it sends only song_id.
     */
    public Playlist_DeleteSongInteractor(MusicService service, String song_id, Playlist_DeleteSongInteractorOutput output) {
        this.service = service;
        this.output = output;
        this.song_id = song_id;
    }

    public Playlist_DeleteSongInteractor(MusicService service, String playlist_id, String song_id, Playlist_DeleteSongInteractorOutput output){
        this.service = service;
        this.output = output;
        this.song_id = song_id;
        this.playlist_id = playlist_id;
    }

    @Override
    public void run() {
        // A type matching neither case sends no request and never calls the output.
        switch (service.getType())
        {
            // Spotify
            case ServiceType.spotify:

                // The callback object comes first and the ids after it, playlist before song.
                service.deleteFromPlaylist(new Service_Result<Void, String>() {
                    @Override
                    public void success(Void item) {
                        successSpotify();
                    }

                    @Override
                    public void error(String item) {
                        errorSpotify(item);
                    }
                }, playlist_id, song_id);
                break;

            // YouTube
            case ServiceType.youtube:

                // This is the last case, so the missing break causes no fall-through.
                service.deleteFromYTPlaylist(new Service_Result<Void, String>() {
                    @Override
                    public void success(Void item) {
                        successYoutube();
                    }

                    @Override
                    public void error(String item) {
                        errorYoutube(item);
                    }
                }, song_id);

        }

    }

    private void successSpotify()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.DeleteSongInteractor_Success();
            }
        });
    }

    private void errorSpotify(String error)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.DeleteSongInteractor_Error(error);
            }
        });
    }

    private void successYoutube()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.DeleteYTSongInteractor_Success();
            }
        });
    }

    private void errorYoutube(String error)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.DeleteYTSongInteractor_Error(error);
            }
        });
    }


    /**
     * Implementers must handle all four methods, though any one run calls only the pair for its
     * service type.
     */
    public interface Playlist_DeleteSongInteractorOutput
    {
        void DeleteSongInteractor_Success();
        void DeleteSongInteractor_Error(String error);
        void DeleteYTSongInteractor_Success();
        void DeleteYTSongInteractor_Error(String error);
    }
}
