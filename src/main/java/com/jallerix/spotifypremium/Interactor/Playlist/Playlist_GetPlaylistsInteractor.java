/*
 * Loads a list of playlists from Spotify or YouTube and delivers it to an output listener on the
 * Android main thread. The constructor resolves the MusicService from the integer type through
 * ServiceType.shared and also stores that type, which run switches on to pick getPlaylists or
 * getYTPlaylists. Spotify results are the app's own Playlist entities with String errors. YouTube
 * results are YouTube API Playlist models with Exception errors. Each path therefore has its own
 * pair of helpers and listener methods.
 */
package com.jallerix.spotifypremium.Interactor.Playlist;

import android.os.Handler;
import android.os.Looper;

import com.google.api.services.youtube.model.Playlist;
import com.jallerix.coreaar.KissRater.Interactor;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Services.MusicService;
import com.jallerix.spotifypremium.Services.Service_Result;

import java.util.ArrayList;

public class Playlist_GetPlaylistsInteractor extends Interactor {
    MusicService service;
    /**
     * This stored value drives the switch in run. It is the same value used to look up service, so
     * the chosen branch and the service come from one input.
     */
    int type;
    Playlist_GetPlaylistsInteractorOutput output;

    public Playlist_GetPlaylistsInteractor(int _type, Playlist_GetPlaylistsInteractorOutput _output) {
        // The service is resolved once here, so every run of this instance uses the same
        // MusicService.
        service = ServiceType.shared.getMusicService(_type);
        output = _output;
        type = _type;
    }

    @Override
    public void run() {
        // Types other than spotify and youtube match no case, so no request is sent and no
        // listener method runs.
        switch (type){
            case ServiceType.spotify:
                // The entity Playlist is written with its full package because the imported name
                // Playlist refers to the YouTube API model.
                service.getPlaylists(new Service_Result<ArrayList<com.jallerix.spotifypremium.Entity.Playlist>, String>() {
                    @Override
                    public void success(ArrayList<com.jallerix.spotifypremium.Entity.Playlist> result) {
                        successSpotify(result);
                    }

                    @Override
                    public void error(String error) {
                        errorSpotify(error);
                    }
                });
                break;

            case ServiceType.youtube:
                service.getYTPlaylists(new Service_Result<ArrayList<Playlist>, Exception>() {
                    @Override
                    public void success(ArrayList<Playlist> result) {
                        successYoutube(result);
                    }

                    @Override
                    public void error(Exception error) {
                        errorYoutube(error);
                    }
                });
                break;
        }
    }

    private void successSpotify(final ArrayList<com.jallerix.spotifypremium.Entity.Playlist> result){
        // Posting to a main-looper Handler makes the listener run on the UI thread, no matter
        // which thread the service used for its callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.GetPlaylistsInteractor_Success(result);
            }
        });
    }

    private void errorSpotify(final String error){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.GetPlaylistsInteractor_Error(error);
            }
        });
    }

    private void successYoutube(final ArrayList<Playlist> result){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.GetYTPlaylistsInteractor_Success(result);
            }
        });
    }

    private void errorYoutube(final Exception error){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.GetYTPlaylistsInteractor_Error(error);
            }
        });
    }

    /**
     * The YouTube error arrives as an Exception, unlike the String errors of the Spotify path, so
     * YouTube listeners receive the whole exception object.
     */
    public interface Playlist_GetPlaylistsInteractorOutput{
        void GetPlaylistsInteractor_Success(ArrayList<com.jallerix.spotifypremium.Entity.Playlist> playlists);
        void GetPlaylistsInteractor_Error(String error);
        void GetYTPlaylistsInteractor_Success(ArrayList<Playlist> result);
        void GetYTPlaylistsInteractor_Error(Exception error);
    }
}
