/*
 * Adds converted YTSong items to a playlist one after another. addToYTPlaylist queues the first
 * song from its arguments, but each follow-up reads the songs and playlist_id fields, so setSongs
 * and setPlaylist_id need the same values before the chain starts. Each success advances numAdded,
 * updates the dialog's progress and queues the next song until total is reached. An error is
 * treated as a success, so the chain continues past it.
 */
package com.jallerix.spotifypremium.Modules.Converter.Presenter;

import android.util.Log;

import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_AddToYTPlaylistInteractor;
import com.jallerix.spotifypremium.Modules.Converter.View.SongsAdditionDialog;

import java.util.ArrayList;

public class SongsAdditionPresenter extends Presenter<SongsAdditionDialog> implements Playlist_AddToYTPlaylistInteractor.Playlist_AddToPlaylistInteractorOutput {

    int currentServiceType;

    String playlist_id;
    ArrayList<YTSong> songs = new ArrayList<>();

    int total = 0;
    int numAdded = 0;

    Playlist_AddToYTPlaylistInteractor addToYTPlaylistInteractor;

    public SongsAdditionPresenter(SongsAdditionDialog dialog, int currentServiceType) {
        super(dialog);
        this.currentServiceType = currentServiceType;
    }

    public void setCurrentServiceType(int currentServiceType) {
        this.currentServiceType = currentServiceType;
    }

    public void setSongs(ArrayList<YTSong> songs) {
        this.songs = songs;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public void addToYTPlaylist(ArrayList<YTSong> songs, String playlist_id) {

        // An empty list makes songs.get(0) throw IndexOutOfBoundsException before anything is
        // queued.
        total = songs.size();
        this.addToYTPlaylistInteractor = new Playlist_AddToYTPlaylistInteractor(ServiceType.shared.getMusicService(this.currentServiceType), songs.get(0), playlist_id, this);
        InteractorQueue.shared.perform(this.addToYTPlaylistInteractor);
    }

    @Override
    public void Playlist_AddToPlaylistInteractor_Success() {

        this.addToYTPlaylistInteractor = null;

        numAdded++;

        getView().updateProgress(numAdded);

        // With total 3, the third callback sees numAdded 3 and finishes; earlier ones queue
        // songs.get(1) and songs.get(2) in turn.
        if(numAdded == total)  {
            getView().didFinishedAdding();
        }
        else {
            // Reads the songs and playlist_id fields, not the arguments of addToYTPlaylist.
            this.addToYTPlaylistInteractor = new Playlist_AddToYTPlaylistInteractor(ServiceType.shared.getMusicService(this.currentServiceType), songs.get(numAdded), playlist_id, this);
            InteractorQueue.shared.perform(this.addToYTPlaylistInteractor);
        }
    }

    @Override
    public void Playlist_AddToPlaylistInteractor_Error(String error) {

        // A failure moves on as a success does, so that song is skipped and the rest are still
        // added.
        this.addToYTPlaylistInteractor = null;
        Log.e("","");
        Playlist_AddToPlaylistInteractor_Success();
    }


}
