/*
 * Converts a list of songs one at a time into YTSong results on the current music service.
 * convertToYTSongs queues one interactor for a single song; each success or error callback counts
 * that song as done, updates the view's progress and then either finishes or calls
 * convertToYTSongs with the next song, so only one conversion runs at a time. Without the full
 * version the chain stops after 25 songs. Successful results collect in convertedSongs, which the
 * view reads once didReceiveConvertedSongs fires.
 */
package com.jallerix.spotifypremium.Modules.Converter.Presenter;

import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Interactor.Converter.Converter_PlaylistConverterInteractor;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.Modules.Converter.View.PlaylistConverterActivity;

import java.util.ArrayList;

public class PlaylistConverterPresenter extends Presenter<PlaylistConverterActivity> implements Converter_PlaylistConverterInteractor.Converter_PlaylistConverterInteractorOutput {

    int currentServiceType;

    /**
     * Starts empty so the getter is never null; failed songs add nothing here, so its size can be
     * smaller than numConverted.
     */
    ArrayList<YTSong> convertedSongs = new ArrayList<>();
    ArrayList<Song> songs = new ArrayList<>();

    int numConverted = 0;
    int total = 0;

    Converter_PlaylistConverterInteractor playlistConverterInteractor;

    public PlaylistConverterPresenter(PlaylistConverterActivity view, int currentServiceType, ArrayList<Song> songs) {
        super(view);
        this.currentServiceType = currentServiceType;
        this.songs = songs;
    }

    public void setCurrentServiceType(int currentServiceType) {
        this.currentServiceType = currentServiceType;
    }

    public ArrayList<YTSong> getConvertedSongs() {
        return convertedSongs;
    }

    public void convertToYTSongs(Song song) {

        // Recomputed on every call from the songs list, so it stays the same unless that list
        // changes during the chain.
        total = songs.size();

        // Both branches build and queue the same interactor; only the logged analytics event name
        // differs.
        if(PurchaseManager.shared.isFullVersionPurchased()) {
            FirebaseAnalytics.getInstance(getView()).logEvent("ConversionFullVersion", null);
            this.playlistConverterInteractor = new Converter_PlaylistConverterInteractor(ServiceType.shared.getMusicService(this.currentServiceType),
                    song, this);
            InteractorQueue.shared.perform(this.playlistConverterInteractor);
        }
        else {
            FirebaseAnalytics.getInstance(getView()).logEvent("ConversionFree", null);
            this.playlistConverterInteractor = new Converter_PlaylistConverterInteractor(ServiceType.shared.getMusicService(this.currentServiceType),
                    song, this);
            InteractorQueue.shared.perform(this.playlistConverterInteractor);
        }

        // The preference is set to false on every call, so it is already false after the first
        // song is queued.
        SharedSharedPreferences.shared.edit().putBoolean(ConfigManager.preferences_free_conversion_available_key, false).apply();
    }

    @Override
    public void Converter_PlaylistConverterInteractor_Success(YTSong songResult) {

        // numConverted counts finished songs and so is also the index of the next song: after the
        // first callback it is 1 and songs.get(1) follows.
        numConverted++;

        convertedSongs.add(songResult);

        getView().updateProgressBar(numConverted);

        if(!PurchaseManager.shared.isFullVersionPurchased()) {

            // Without the full version, conversion stops after 25 songs
            if(numConverted == total || numConverted == 25) {
                getView().didReceiveConvertedSongs();
            }
            else {
                convertToYTSongs(songs.get(numConverted));
            }
        }
        else {
            if(numConverted == total) {
                getView().didReceiveConvertedSongs();
            }
            else {
                convertToYTSongs(songs.get(numConverted));
            }
        }
    }

    @Override
    public void Converter_PlaylistConverterInteractor_Error(String error) {
        // A failure still counts as a finished song so the progress bar advances and the chain
        // moves on; the song is simply left out of convertedSongs.
        numConverted++;

        getView().updateProgressBar(numConverted);

        if(!PurchaseManager.shared.isFullVersionPurchased()) {

            if(numConverted == total || numConverted == 25) {
                getView().didReceiveConvertedSongs();
            }
            else {
                convertToYTSongs(songs.get(numConverted));
            }
        }
        else {
            if(numConverted == total) {
                getView().didReceiveConvertedSongs();
            }
            else {
                convertToYTSongs(songs.get(numConverted));
            }
        }

        Log.e("", "");
    }
}
