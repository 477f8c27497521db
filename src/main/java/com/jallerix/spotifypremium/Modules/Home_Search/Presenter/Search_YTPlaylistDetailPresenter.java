/*
 * Backs the playlist detail view from the search module with the same playlist-songs interactor as
 * the search playlist presenter, but keeps its list as YTSong entries. requestSongs queues a fetch
 * built from the current service and the playlist id. The interactor reports through two callback
 * pairs. The YT error callback clears the pending field and passes the message to the view's error
 * handler. getSongs hands back the held list.
 */
package com.jallerix.spotifypremium.Modules.Home_Search.Presenter;

import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_AddToPlaylistInteractor;
import com.jallerix.spotifypremium.Interactor.Playlist.Playlist_GetPlaylistSongsInteractor;
import com.jallerix.spotifypremium.Modules.Home_Playlist.View.YTPlaylistDetailFragment;
import com.jallerix.spotifypremium.Services.MusicService;

import java.util.ArrayList;

public class Search_YTPlaylistDetailPresenter extends Presenter<YTPlaylistDetailFragment> implements Playlist_GetPlaylistSongsInteractor.Playlist_GetPlaylistSongsInteractorOutput{


    private Playlist_GetPlaylistSongsInteractor getPlaylistSongsInteractor;
    private Playlist_AddToPlaylistInteractor addToPlaylistInteractor;
    /**
     * Typed to YTSong to match the YT success callback, unlike the Song lists held by the other
     * detail presenters.
     */
    ArrayList<YTSong> songs;
    /**
     * Null under the one-argument constructor until setCurrentService is called. It is read when
     * requestSongs builds a fetch.
     */
    private MusicService currentService;

    public Search_YTPlaylistDetailPresenter(YTPlaylistDetailFragment view) {
        super(view);
    }
    public Search_YTPlaylistDetailPresenter(YTPlaylistDetailFragment view, MusicService service) {
        super(view);
        currentService = service;
    }

    public void setCurrentService(MusicService service){
        this.currentService = service;
    }

    /**
     * Only one fetch runs at a time. The field is set here and cleared when the fetch fails, so a
     * later call retries it.
     */
    public void requestSongs(String playlistId){
        if (getPlaylistSongsInteractor == null) {
            // Built with the same arguments as in the search playlist presenter, so for one id and
            // service both screens ask the interactor for the same fetch.
            getPlaylistSongsInteractor = new Playlist_GetPlaylistSongsInteractor(currentService, playlistId, this, true);
            InteractorQueue.shared.perform(getPlaylistSongsInteractor);
        }
    }

    public ArrayList<YTSong> getSongs(){
        return songs;
    }

    @Override
    public void GetPlaylistSongsInteractor_Success(ArrayList<Song> songs) {

    }

    @Override
    public void GetPlaylistSongsInteractor_Error(String error) {

    }

    @Override
    public void GetYTPlaylistSongsInteractor_Success(ArrayList<YTSong> songs) {

    }

    @Override
    public void GetYTPlaylistSongsInteractor_Error(String error) {
        // Cleared before the view is called, so a retry started from didReceiveSongsError passes
        // the guard in requestSongs.
        getPlaylistSongsInteractor = null;
        getView().didReceiveSongsError(error);
    }
}
