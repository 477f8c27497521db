/*
 * Fetches the user's playlists for one service type through a queued interactor and hands them to
 * the activity. requestPlaylists starts a fetch only when none is in flight, and each callback
 * clears the interactor field so a later request can run. Success copies the list into the
 * presenter and notifies the view. The YT callbacks only clear the field.
 */
package com.jallerix.spotifypremium.Modules.Converter.Presenter;

import com.google.api.services.youtube.model.Playlist;
import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_GetPlaylistsInteractor;
import com.jallerix.spotifypremium.Modules.Converter.View.ConvertPlaylistFromActivity;

import java.util.ArrayList;

public class ConvertPlaylistFromPresenter extends Presenter<ConvertPlaylistFromActivity> implements Playlist_GetPlaylistsInteractor.Playlist_GetPlaylistsInteractorOutput {

    int currentServiceType;
    ArrayList<Playlist> YTPlaylists;
    ArrayList<com.jallerix.spotifypremium.Entity.Playlist> playlists;

    private Playlist_GetPlaylistsInteractor getPlaylistsInteractor;

    public ConvertPlaylistFromPresenter(ConvertPlaylistFromActivity view, int currentServiceType) {
        super(view);
        this.currentServiceType = currentServiceType;
    }

    public void requestPlaylists() {

        // A null field means no fetch is pending, so a second call while one is in flight does
        // nothing until a callback resets it.
        if(getPlaylistsInteractor == null) {

            this.getPlaylistsInteractor = new Playlist_GetPlaylistsInteractor(this.currentServiceType, this);
            InteractorQueue.shared.perform(this.getPlaylistsInteractor);
        }
    }

    // Getters
    public ArrayList<com.jallerix.spotifypremium.Entity.Playlist> getPlaylists() {
        // Returns null until the first successful fetch.
        return playlists;
    }
    public ArrayList<Playlist> getYTPlaylists() {
        return YTPlaylists;
    }

    @Override
    public void GetPlaylistsInteractor_Success(ArrayList<com.jallerix.spotifypremium.Entity.Playlist> playlists) {
        this.getPlaylistsInteractor = null;

        // The presenter keeps its own list rather than holding the list object passed in by the
        // interactor.
        this.playlists = new ArrayList<>();
        this.playlists.addAll(playlists);

        getView().didReceivePlaylists();
    }


    @Override
    public void GetPlaylistsInteractor_Error(String errorMessage) {
        this.getPlaylistsInteractor = null;
        getView().didReceivePlaylistsError(errorMessage);
    }

    @Override
    public void GetYTPlaylistsInteractor_Success(ArrayList<Playlist> playlists) {
        // Only the guard is reset; the YouTube list is not stored, so getYTPlaylists stays null in
        // this presenter.
        this.getPlaylistsInteractor = null;

    }

    @Override
    public void GetYTPlaylistsInteractor_Error(Exception error) {
        this.getPlaylistsInteractor = null;

    }
}
