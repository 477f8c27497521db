/*
 * Implements MusicService on the YouTube Data API through the Google client. initialize builds the
 * single shared instance, holding an OAuth2 credential and a YouTube client, and it must run
 * before anything reads shared. Each YouTube operation executes its request at once on that client
 * and catches any failure, reporting it to the listener. Because the request initializer checks
 * the selected account on every request, an account chosen later is used without rebuilding the
 * client. The Spotify operations have empty bodies, and watchYoutubeVideo opens a video in another
 * app.
 */
package com.jallerix.spotifypremium.Services;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemSnippet;
import com.google.api.services.youtube.model.PlaylistSnippet;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.jallerix.coreaar.Common.CoreUtils;
import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Entity.Playlist;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.SpotifySearchResult;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.R;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The YouTube Data API v3 through the Google client, signed in with the Google account the user
 * picked ("accountName"). Calls that need no account (tops, search) go out without a token while
 * none is picked. Each method blocks: interactors call it off the main thread.
 */
public class YoutubeService implements MusicService {

    /**
     * Null until initialize runs.
     */
    public static YoutubeService shared;

    GoogleAccountCredential credential;
    YouTube youtube;

    public static void initialize(Context context, String[] scopes) {
        // The exponential backoff is set on the credential, which the Google client uses when
        // retrying token requests.
        final GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, Arrays.asList(scopes))
                .setBackOff(new ExponentialBackOff());
        // Restores the account saved under "accountName", if any.
        String accountName = SharedSharedPreferences.shared.getString("accountName", null);
        if (accountName != null) {
            credential.setSelectedAccountName(accountName);
        }
        shared = new YoutubeService();
        shared.credential = credential;
        shared.youtube = new YouTube.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest request) throws IOException {
                // Checked per request rather than at build time, so setting the account name on
                // this credential later adds authorization to subsequent requests.
                if (credential.getSelectedAccountName() != null) {
                    credential.initialize(request);
                }
            }
        }).setApplicationName(context.getString(R.string.app_name))
                .setRootUrl(CoreUtils.address(YouTube.DEFAULT_ROOT_URL))
                .build();
    }

    public GoogleAccountCredential getCredential() {
        return credential;
    }

    public boolean isConnected() {
        // Only checks that an account is selected; whether its token is still valid is not checked
        // here.
        return credential.getSelectedAccountName() != null;
    }

    @Override
    public String getAccountName() {
        return credential.getSelectedAccountName();
    }

    @Override
    public int getType() {
        return ServiceType.youtube;
    }

    /**
     * Opens the video in the YouTube app, or its web page where that app is missing.
     */
    public void watchYoutubeVideo(Context context, String id) {
        try {
            // The vnd.youtube URI resolves only when an app handles that scheme; otherwise
            // startActivity throws ActivityNotFoundException and the web URL is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id)));
        } catch (ActivityNotFoundException ex) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + id)));
        }
    }

    @Override
    public void getTops(String code, Service_Result<ArrayList<YTSong>, String> listener) {
        try {
            // Takes at most 25 videos from the "mostPopular" chart for the region code passed in,
            // filtered by the video category id given.
            List<Video> videos = youtube.videos().list("snippet").setChart("mostPopular")
                    .setVideoCategoryId("10").setRegionCode(code).setMaxResults(25L).execute().getItems();
            ArrayList<YTSong> songs = new ArrayList<>();
            for (Video video : videos) {
                // The Google model's toString yields its JSON form, which YTSong then parses from
                // a JSONObject.
                songs.add(new YTSong(new JSONObject(video.toString())));
            }
            listener.success(songs);
        } catch (Exception e) {
            listener.error(e.toString());
        }
    }

    /**
     * A video search for the query (the id is a query here), with the user's safe search.
     */
    @Override
    public void getYTPlaylistSongs(Service_Result<ArrayList<YTSong>, String> listener, String query) {
        try {
            ArrayList<YTSong> songs = new ArrayList<>();
            // Returns at most 25 videos. Each song keeps the result's video id and snippet.
            for (SearchResult result : searchVideos(query, 25L).setSafeSearch(ConfigManager.shared.getModeratedSearch()).execute().getItems()) {
                songs.add(new YTSong(result.getId().getVideoId(), result.getSnippet()));
            }
            listener.success(songs);
        } catch (Exception e) {
            listener.error(e.toString());
        }
    }

    @Override
    public void getYTPlaylistItems(Service_Result<ArrayList<YTSong>, String> listener, String id) {
        try {
            ArrayList<YTSong> songs = new ArrayList<>();
            // Reads only the first 50 items. The item id is kept alongside the video id because
            // deleteFromYTPlaylist needs the item id.
            for (PlaylistItem item : youtube.playlistItems().list("snippet").setPlaylistId(id).setMaxResults(50L).execute().getItems()) {
                songs.add(new YTSong(item.getId(), item.getSnippet().getResourceId().getVideoId(), item.getSnippet()));
            }
            listener.success(songs);
        } catch (Exception e) {
            listener.error(e.toString());
        }
    }

    @Override
    public void getYTPlaylists(Service_Result<ArrayList<com.google.api.services.youtube.model.Playlist>, Exception> listener) {
        try {
            // Returns only the signed-in user's playlists, at most 50. Unlike the other methods,
            // the error hands over the Exception object itself rather than its text.
            listener.success(new ArrayList<>(youtube.playlists().list("snippet").setMine(true).setMaxResults(50L).execute().getItems()));
        } catch (Exception e) {
            listener.error(e);
        }
    }

    @Override
    public void addToYTPlaylist(YTSong song, com.google.api.services.youtube.model.Playlist playlist, Service_Result<Void, String> listener) {
        // Delegates to the id-based overload, using the playlist's id.
        addToYTPlaylist(song, playlist.getId(), listener);
    }

    @Override
    public void addToYTPlaylist(YTSong song, String playlist, Service_Result<Void, String> listener) {
        try {
            // The new item points at the song's video through a resource of kind "youtube#video".
            PlaylistItemSnippet snippet = new PlaylistItemSnippet().setPlaylistId(playlist)
                    .setResourceId(new ResourceId().setKind("youtube#video").setVideoId(song.getVideo_id()));
            youtube.playlistItems().insert("snippet", new PlaylistItem().setSnippet(snippet)).execute();
            listener.success(null);
        } catch (Exception e) {
            listener.error(e.toString());
        }
    }

    /**
     * Removes the playlist item with this id (a YTSong's generic id).
     */
    @Override
    public void deleteFromYTPlaylist(Service_Result<Void, String> listener, String listId) {
        try {
            // Deletes by playlist item id, not by video id; deleting by a video id would name no
            // item.
            youtube.playlistItems().delete(listId).execute();
            listener.success(null);
        } catch (Exception e) {
            listener.error(e.toString());
        }
    }

    /**
     * The first argument (a Spotify user id) does not apply here.
     */
    @Override
    public void createPlaylist(String userId, String title, Service_Result<Void, String> listener) {
        try {
            // Only the title is set; every other playlist field is left to the API.
            com.google.api.services.youtube.model.Playlist playlist = new com.google.api.services.youtube.model.Playlist()
                    .setSnippet(new PlaylistSnippet().setTitle(title));
            youtube.playlists().insert("snippet", playlist).execute();
            listener.success(null);
        } catch (Exception e) {
            listener.error(e.toString());
        }
    }

    /**
     * The best video for the song is the first result of a search for its artist and name.
     */
    @Override
    public void convertToYTSong(Service_Result<YTSong, Void> listener, Song song) {
        try {
            // Example: artist "Ada" and name "Blue" search for "Ada Blue", asking for a single
            // result.
            List<SearchResult> results = searchVideos(song.getArtist() + " " + song.getName(), 1L).execute().getItems();
            if (results.isEmpty()) {
                // No match and a failed request both call error(null), so the listener cannot tell
                // them apart.
                listener.error(null);
            } else {
                listener.success(new YTSong(results.get(0).getId().getVideoId(), results.get(0).getSnippet()));
            }
        } catch (Exception e) {
            listener.error(null);
        }
    }

    private YouTube.Search.List searchVideos(String query, long max) throws IOException {
        // Restricted to videos, so channels and playlists never appear; callers add any further
        // settings and then execute.
        return youtube.search().list("snippet").setQ(query).setType("video").setMaxResults(max);
    }

    // Spotify-only operations: never called on this service.

    @Override
    public void search(String query, String filter, Service_Result<SpotifySearchResult, String> listener) {
    }

    @Override
    public void getUserId(Service_Result<String, String> listener) {
    }

    @Override
    public void getPlaylists(Service_Result<ArrayList<Playlist>, String> listener) {
    }

    @Override
    public void getAlbumSongs(String tId, Service_Result<ArrayList<Song>, String> listener) {
    }

    @Override
    public void getArtistSongs(String tId, Service_Result<ArrayList<Song>, String> listener) {
    }

    @Override
    public void getPlaylistSongs(Service_Result<ArrayList<Song>, String> listener, String tId, int offset) {
    }

    @Override
    public void addToPlaylist(Song song, Playlist playlist, Service_Result<Void, String> listener) {
    }

    @Override
    public void deleteFromPlaylist(Service_Result<Void, String> listener, String playlistId, String songUri) {
    }
}
