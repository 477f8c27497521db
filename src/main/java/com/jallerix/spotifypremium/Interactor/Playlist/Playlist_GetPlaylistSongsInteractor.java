/*
 * Fetches the songs of one playlist from a given music service and hands them to an output
 * listener on the Android main thread. run picks the request from service.getType(). The Spotify
 * branch sends playlist_id together with offset. The YouTube branch sends only playlist_id and
 * uses isSearch to choose between two service calls. Each service callback goes to a private
 * helper that posts the matching listener method to the main looper, so listeners can touch UI
 * state. setOffset has to be called before run for the offset to reach the request.
 */
package com.jallerix.spotifypremium.Interactor.Playlist;

import android.os.Handler;
import android.os.Looper;

import com.jallerix.coreaar.KissRater.Interactor;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Services.MusicService;
import com.jallerix.spotifypremium.Services.Service_Result;

import java.util.ArrayList;

public class Playlist_GetPlaylistSongsInteractor extends Interactor {
    MusicService service;
    Playlist_GetPlaylistSongsInteractorOutput output;
    String playlist_id;
    /**
     * Paging start for the Spotify request only. It stays 0 unless setOffset is called first, and
     * the YouTube branches never read it.
     */
    int offset;
    boolean isSearch;

    public Playlist_GetPlaylistSongsInteractor(MusicService service, String playlist_id, Playlist_GetPlaylistSongsInteractorOutput output, boolean _isSearch) {
        this.service = service;
        this.output = output;
        this.playlist_id = playlist_id;
        isSearch = _isSearch;
    }

    @Override
    public void run() {
        // Switches on the type reported by the service itself, so the branch always matches the
        // service passed in. A type that is neither spotify nor youtube sends no request, and the
        // output is never called.
        switch (service.getType()){
            case ServiceType.spotify:
                service.getPlaylistSongs(new Service_Result<ArrayList<Song>, String>() {
                    @Override
                    public void success(ArrayList<Song> result) {
                        successSpotify(result);
                    }

                    @Override
                    public void error(String error) {
                        errorSpotify(error);
                    }
                }, playlist_id, offset);
                break;
            case ServiceType.youtube:
                // isSearch true uses getYTPlaylistSongs and false uses getYTPlaylistItems. Both
                // results arrive as YTSong lists and go to the same YouTube helpers, so the
                // listener cannot tell which call produced them.
                if (isSearch){
                    service.getYTPlaylistSongs(new Service_Result<ArrayList<YTSong>, String>() {
                        @Override
                        public void success(ArrayList<YTSong> result) {
                            successYoutube(result);
                        }

                        @Override
                        public void error(String error) {
                            errorYoutube(error);
                        }
                    }, playlist_id);
                }
                else {
                    service.getYTPlaylistItems(new Service_Result<ArrayList<YTSong>, String>() {
                        @Override
                        public void success(ArrayList<YTSong> result) {
                            successYoutube(result);
                        }

                        @Override
                        public void error(String error) {
                            errorYoutube(error);
                        }
                    }, playlist_id);
                }
                break;
        }
    }

    /**
     * The value is read only when run builds the Spotify request, so a change after run has
     * started does not affect that request.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    private void successSpotify(final ArrayList<Song> result){
        // A Handler on the main Looper queues the listener call for the UI thread, after the
        // current main-thread work, whatever thread the service used for its callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.GetPlaylistSongsInteractor_Success(result);
            }
        });
    }

    private void errorSpotify(final String error){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.GetPlaylistSongsInteractor_Error(error);
            }
        });
    }

    private void successYoutube(final ArrayList<YTSong> result){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.GetYTPlaylistSongsInteractor_Success(result);
            }
        });
    }

    private void errorYoutube(final String error){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.GetYTPlaylistSongsInteractor_Error(error);
            }
        });
    }

    /**
     * Listeners must implement all four methods even when only one service is used. Spotify
     * results go through the first pair and YouTube results through the second.
     */
    public interface Playlist_GetPlaylistSongsInteractorOutput{
        void GetPlaylistSongsInteractor_Success(ArrayList<Song> songs);
        void GetPlaylistSongsInteractor_Error(String error);
        void GetYTPlaylistSongsInteractor_Success(ArrayList<YTSong> result);
        void GetYTPlaylistSongsInteractor_Error(String error);
    }
}
