/*
 * Reuses the track sheet for a playlist by overriding its four hooks. readEntity maps the
 * playlist's fields, requestSongs and getSongs use Search_PlaylistDetailPresenter, and showSongs
 * uses Search_PlaylistDetailAdapter. The parent's lifecycle calls them in order: readEntity in
 * onCreate, requestSongs in onViewCreated, and showSongs when the presenter calls didReceiveSongs.
 */
package com.jallerix.spotifypremium.Modules.Home_Search.View;

import android.os.Bundle;
import android.view.View;

import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Entity.Playlist;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Modules.Home_Search.Adapter.Search_PlaylistDetailAdapter;
import com.jallerix.spotifypremium.Modules.Home_Search.Presenter.Search_PlaylistDetailPresenter;

import java.util.ArrayList;

/**
 * Sheet of a searched playlist: the first page of its songs, numbered, with the track sheet's
 * picture, title, logos and song actions.
 */
public class Search_PlaylistDetailFragment extends Search_TracksDetailFragment {

    Search_PlaylistDetailPresenter playlistPresenter;

    public static Search_PlaylistDetailFragment newInstance(Playlist playlist, int currentService) {
        // withArguments returns this subclass's type and stores the same "entity" and
        // "currentService" keys the parent reads.
        return withArguments(new Search_PlaylistDetailFragment(), playlist, currentService);
    }

    @Override
    void readEntity(Bundle args) {
        // The "entity" argument must hold a Playlist here; anything else fails the cast.
        Playlist playlist = args.getParcelable("entity");
        id = playlist.getId();
        title = playlist.getName();
        subtitle = playlist.getUser();
        imageUrl = playlist.getImageURL();
        uri = playlist.getUri();
        externalUrls = playlist.getExternal_urls();
    }

    @Override
    void requestSongs() {
        // The parent's presenter field stays null for this sheet, which is why getSongs is
        // overridden as well.
        playlistPresenter = new Search_PlaylistDetailPresenter(this, ServiceType.shared.getMusicService(currentServiceType));
        playlistPresenter.requestSongs(id);
    }

    @Override
    ArrayList<Song> getSongs() {
        return playlistPresenter.getSongs();
    }

    @Override
    void showSongs() {
        Search_PlaylistDetailAdapter adapter = new Search_PlaylistDetailAdapter(getContext(), getSongs(), true);
        adapter.setOnItemClickListener(new Search_PlaylistDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the presenter's list at tap time.
                songTapped(getSongs().get(position));
            }
        });
        rvSongs.setAdapter(adapter);
    }
}
