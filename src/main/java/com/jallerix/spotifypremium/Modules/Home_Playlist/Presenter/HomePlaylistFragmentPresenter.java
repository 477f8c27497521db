/*
 * Loads the user's playlists and user id for a home playlist screen and creates new playlists,
 * then tells the view when each result is ready. Each request method builds an interactor, keeps
 * it in a field and hands it to the shared InteractorQueue. The interactor answers through the
 * output callbacks below. A non-null interactor field means a request of that kind is still
 * pending, so repeat calls are dropped until a success or error callback clears the field. The
 * service type is read each time an interactor is built. Results are stored in fields that the
 * view reads through the getters after it is notified.
 */
package com.jallerix.spotifypremium.Modules.Home_Playlist.Presenter;

import android.util.Log;

import com.google.api.services.youtube.model.Playlist;
import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_AddToPlaylistInteractor;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_CreatePlaylistInteractor;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_GetPlaylistsInteractor;
import com.jallerix.spotifypremium.Interactor.User.User_GetUserIdInteractor;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.HomePlaylistFragment;

import java.util.ArrayList;

/**
 * Implements the output interfaces for fetching playlists, fetching the user id and creating a
 * playlist, so the matching interactors report back to this instance.
 */
public class HomePlaylistFragmentPresenter extends Presenter<HomePlaylistFragment> implements Playlist_GetPlaylistsInteractor.Playlist_GetPlaylistsInteractorOutput, User_GetUserIdInteractor.User_GetUserIdInteractorOutput , Playlist_CreatePlaylistInteractor.Playlist_CreatePlaylistInteractorOutput{


    /**
     * Stays 0 when the one-argument constructor is used, until setCurrentServiceType is called.
     */
    private int currentServiceType;
    ArrayList<com.jallerix.spotifypremium.Entity.Playlist> playlists;
    ArrayList<com.google.api.services.youtube.model.Playlist> YTPlaylists;
    ArrayList<Song> songs;
    private Playlist_AddToPlaylistInteractor addToPlaylistInteractor;

    public HomePlaylistFragmentPresenter(HomePlaylistFragment view) {
        super(view);
    }

    public HomePlaylistFragmentPresenter(HomePlaylistFragment view, int type) {
        super(view);
        this.currentServiceType = type;
    }

    /**
     * A request already queued keeps the type it was built with; only later requests use the new
     * value.
     */
    public void setCurrentServiceType(int type){
        this.currentServiceType = type;
    }

    public int getMusicServiceType() {return  this.currentServiceType;}

    private User_GetUserIdInteractor getUserIdInteractor;
    /**
     * Drops the call if a lookup is already pending. On success user_id is set and the view gets
     * didReceiveUserId.
     */
    public void requestUserId() {
        if(this.getUserIdInteractor == null){
            this.getUserIdInteractor = new User_GetUserIdInteractor(currentServiceType, this);
            InteractorQueue.shared.perform(this.getUserIdInteractor);
        }
    }

    private Playlist_GetPlaylistsInteractor getPlaylistsInteractor;
    /**
     * One interactor field covers both kinds of playlist result. Whichever success or error
     * callback the interactor calls, that callback clears the field, so the next call can send a
     * new request.
     */
    public void requestPlaylists() {
        if(this.getPlaylistsInteractor == null){
            this.getPlaylistsInteractor = new Playlist_GetPlaylistsInteractor(this.currentServiceType, this);
            InteractorQueue.shared.perform(this.getPlaylistsInteractor);
        }
    }

    private Playlist_CreatePlaylistInteractor createPlaylistInteractor;
    public void createPlaylist(String userId, String title) {
        // While a create is pending, a second call with another user id and title is
        // ignored, not queued.
        if(this.createPlaylistInteractor == null){
            this.createPlaylistInteractor = new Playlist_CreatePlaylistInteractor(this.currentServiceType, userId, title, this);
            InteractorQueue.shared.perform(this.createPlaylistInteractor);
        }
    }
    @Override
    public void GetPlaylistsInteractor_Success(ArrayList<com.jallerix.spotifypremium.Entity.Playlist> responseList) {
        this.getPlaylistsInteractor = null;
        this.playlists = new ArrayList<>();
        this.playlists.addAll(responseList);
        this.getView().didReceivePlaylists();

    }

    @Override
    public void GetPlaylistsInteractor_Error(String errorMessage) {
        this.getPlaylistsInteractor = null;
        this.getView().didReceivePlaylistsError(errorMessage);
    }

    @Override
    public void GetYTPlaylistsInteractor_Success(ArrayList<com.google.api.services.youtube.model.Playlist> responseList) {
        this.getPlaylistsInteractor = null;
        this.YTPlaylists = new ArrayList<>();
        this.YTPlaylists.addAll(responseList);
        this.getView().didReceiveYTPlaylists();
    }

    @Override
    public void GetYTPlaylistsInteractor_Error(Exception e) {
        this.getPlaylistsInteractor = null;
        this.getView().didReceiveYTPlaylistsError();
    }

    /**
     * Returns null until the first YouTube playlist fetch succeeds.
     */
    public ArrayList<com.google.api.services.youtube.model.Playlist> getYTPlaylists() {
        return YTPlaylists;
    }

    /**
     * Returns null until the first playlist fetch succeeds, and after that the list from the
     * latest success.
     */
    public ArrayList<com.jallerix.spotifypremium.Entity.Playlist> getPlaylists() {
        return playlists;
    }

    /**
     * Returns null until requestUserId has succeeded. createPlaylist can take this value as its
     * userId.
     */
    public String getUser_id() {
        return user_id;
    }

    String user_id;
    @Override
    public void GetUserIdInteractor_Success(String response) {
        this.getUserIdInteractor = null;
        user_id = response;
        this.getView().didReceiveUserId();
    }

    @Override
    public void GetUserIdInteractor_Error(String errorMessage) {
        this.getUserIdInteractor = null;
        Log.e("","");
    }

    @Override
    public void Playlist_CreatePlaylistInteractor_Success() {
        this.createPlaylistInteractor = null;
        this.getView().didCreatePlaylist();
    }

    @Override
    public void Playlist_CreatePlaylistInteractor_Error(String errorMessage) {
        this.createPlaylistInteractor = null;
        this.getView().didCreatePlaylistError();
    }
}
