/*
 * Implements MusicService on the Spotify Web API. Each Spotify operation wraps its work in a Call
 * and hands it to perform, which runs the call and reports either the result or the error to the
 * listener. Every request goes through call: it builds the URL from url, adds the stored token as
 * a bearer header, sends an optional JSON body, and turns a non-2xx answer into a StatusException.
 * The helpers me and songs turn frequent answers into a user id or Song lists. The YouTube
 * operations have empty bodies.
 */
package com.jallerix.spotifypremium.Services;

import com.jallerix.coreaar.Common.CoreUtils;
import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Entity.Playlist;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.SpotifySearchResult;
import com.jallerix.spotifypremium.Entity.SpotifySearchResult_Album;
import com.jallerix.spotifypremium.Entity.SpotifySearchResult_Artist;
import com.jallerix.spotifypremium.Entity.SpotifySearchResult_Playlist;
import com.jallerix.spotifypremium.Entity.SpotifySearchResult_Track;
import com.jallerix.spotifypremium.Entity.YTSong;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The Spotify Web API through OkHttp with the token the sign-in stored under "token". Every call
 * blocks (interactors run it off the main thread); an error is the HTTP status as a string.
 */
public class SpotifyService implements MusicService {

    /**
     * Created eagerly when the class loads; callers share this one instance.
     */
    public static SpotifyService shared = new SpotifyService();

    /** Songs per page of a playlist: the Web API's largest. */
    static final int pageSize = 100;

    /**
     * One client serves every request, so its connection pool is shared between calls.
     */
    private final OkHttpClient client = new OkHttpClient();

    public boolean isConnected() {
        // Counts as connected whenever any non-empty token is stored; an expired token still
        // counts until a call returns an error status.
        return !SharedSharedPreferences.shared.getString("token", "").equals("");
    }

    @Override
    public int getType() {
        return ServiceType.spotify;
    }

    @Override
    public String getAccountName() {
        // Always null for this service.
        return null;
    }

    @Override
    public void search(final String query, final String filter, Service_Result<SpotifySearchResult, String> listener) {
        perform(listener, new Call<SpotifySearchResult>() {
            public SpotifySearchResult run() throws Exception {
                // The filter is sent as the "type" parameter and also picks the parser. For
                // example "artist" gives SpotifySearchResult_Artist, while any filter other than
                // album, artist or playlist is parsed as tracks.
                JSONObject json = call("GET", url("/search").addQueryParameter("q", query).addQueryParameter("type", filter), null);
                switch (filter) {
                    case "album":
                        return new SpotifySearchResult_Album(json);
                    case "artist":
                        return new SpotifySearchResult_Artist(json);
                    case "playlist":
                        return new SpotifySearchResult_Playlist(json);
                    default:
                        return new SpotifySearchResult_Track(json);
                }
            }
        });
    }

    @Override
    public void getUserId(Service_Result<String, String> listener) {
        perform(listener, new Call<String>() {
            public String run() throws Exception {
                return me();
            }
        });
    }

    @Override
    public void createPlaylist(final String userId, final String title, Service_Result<Void, String> listener) {
        perform(listener, new Call<Void>() {
            public Void run() throws Exception {
                // Without a user id the playlist goes to the signed-in user's.
                String id = userId.equals("") ? me() : userId;
                // The body is {"name": title}.
                call("POST", url("/users/" + id + "/playlists"), new JSONObject().put("name", title));
                return null;
            }
        });
    }

    @Override
    public void getPlaylists(Service_Result<ArrayList<Playlist>, String> listener) {
        perform(listener, new Call<ArrayList<Playlist>>() {
            public ArrayList<Playlist> run() throws Exception {
                // Only the items of this single answer are read.
                JSONArray items = call("GET", url("/me/playlists"), null).getJSONArray("items");
                ArrayList<Playlist> playlists = new ArrayList<>();
                for (int i = 0; i < items.length(); i++)
                    playlists.add(new Playlist(items.getJSONObject(i)));
                return playlists;
            }
        });
    }

    @Override
    public void getAlbumSongs(final String tId, Service_Result<ArrayList<Song>, String> listener) {
        perform(listener, new Call<ArrayList<Song>>() {
            public ArrayList<Song> run() throws Exception {
                // Album track items are the tracks themselves, so no wrapping key is given.
                return songs(call("GET", url("/albums/" + tId + "/tracks"), null).getJSONArray("items"), null);
            }
        });
    }

    @Override
    public void getArtistSongs(final String tId, Service_Result<ArrayList<Song>, String> listener) {
        perform(listener, new Call<ArrayList<Song>>() {
            public ArrayList<Song> run() throws Exception {
                // market=from_token asks Spotify to use the country of the token's user.
                JSONObject json = call("GET", url("/artists/" + tId + "/top-tracks").addQueryParameter("market", "from_token"), null);
                return songs(json.getJSONArray("tracks"), null);
            }
        });
    }

    /**
     * One page of the playlist from the offset.
     */
    @Override
    public void getPlaylistSongs(Service_Result<ArrayList<Song>, String> listener, final String tId, final int offset) {
        perform(listener, new Call<ArrayList<Song>>() {
            public ArrayList<Song> run() throws Exception {
                // Example: an offset of 100 with a pageSize of 100 asks for the playlist's songs
                // 101 to 200.
                JSONObject json = call("GET", url("/playlists/" + tId + "/tracks")
                        .addQueryParameter("offset", String.valueOf(offset))
                        .addQueryParameter("limit", String.valueOf(pageSize)), null);
                // Playlist items wrap each track under "track", unlike the album and artist
                // answers.
                return songs(json.getJSONArray("items"), "track");
            }
        });
    }

    @Override
    public void addToPlaylist(final Song song, final Playlist playlist, Service_Result<Void, String> listener) {
        perform(listener, new Call<Void>() {
            public Void run() throws Exception {
                // The body is {"uris": [uri]} with the song's single URI.
                call("POST", url("/playlists/" + playlist.getId() + "/tracks"),
                        new JSONObject().put("uris", new JSONArray().put(song.getUri())));
                return null;
            }
        });
    }

    /**
     * Removes the song with that URI from the playlist.
     */
    @Override
    public void deleteFromPlaylist(Service_Result<Void, String> listener, final String playlistId, final String songUri) {
        perform(listener, new Call<Void>() {
            public Void run() throws Exception {
                // The body is {"tracks": [{"uri": songUri}]}, carried on a DELETE request.
                call("DELETE", url("/playlists/" + playlistId + "/tracks"),
                        new JSONObject().put("tracks", new JSONArray().put(new JSONObject().put("uri", songUri))));
                return null;
            }
        });
    }

    // YouTube only: never called on this service.
    @Override
    public void getTops(String code, Service_Result<ArrayList<YTSong>, String> listener) {}
    @Override
    public void getYTPlaylists(Service_Result<ArrayList<com.google.api.services.youtube.model.Playlist>, Exception> listener) {}
    @Override
    public void getYTPlaylistSongs(Service_Result<ArrayList<YTSong>, String> listener, String id) {}
    @Override
    public void getYTPlaylistItems(Service_Result<ArrayList<YTSong>, String> listener, String id) {}
    @Override
    public void addToYTPlaylist(YTSong song, com.google.api.services.youtube.model.Playlist playlist, Service_Result<Void, String> listener) {}
    @Override
    public void addToYTPlaylist(YTSong song, String playlist, Service_Result<Void, String> listener) {}
    @Override
    public void deleteFromYTPlaylist(Service_Result<Void, String> listener, String listId) {}
    @Override
    public void convertToYTSong(Service_Result<YTSong, Void> listener, Song song) {}

    //================================= Web API =================================

    private interface Call<T> {
        /**
         * May throw anything; perform turns every throw into a listener error.
         */
        T run() throws Exception;
    }

    /** A non-2xx answer; its message is the status. */
    private static class StatusException extends IOException {
        /**
         * Example: a 401 answer gives the message "401".
         */
        StatusException(int code) {
            super(String.valueOf(code));
        }
    }

    /**
     * Runs the call and hands its result to the listener; a failed call gives the status, or the
     * exception's text when there was no answer.
     */
    private <T> void perform(Service_Result<T, String> listener, Call<T> call) {
        T result;
        try {
            // Only call.run sits inside the try. An exception thrown by listener.success therefore
            // propagates to the caller instead of being reported as an error.
            result = call.run();
        } catch (StatusException e) {
            listener.error(e.getMessage());
            return;
        } catch (Exception e) {
            // Failures without an HTTP answer (network errors, JSON parse errors) give
            // Throwable.toString, which is the class name, followed by ": " and the message when
            // there is one.
            listener.error(e.toString());
            return;
        }
        listener.success(result);
    }

    private HttpUrl.Builder url(String path) {
        // The path is appended before parsing, so it must start with "/" as every caller's does. A
        // string that does not form a valid URL makes HttpUrl.get throw.
        return HttpUrl.get(CoreUtils.address("https://api.spotify.com/v1") + path).newBuilder();
    }

    /** The signed-in user's id. */
    private String me() throws Exception {
        // Costs one GET /me per use; nothing is cached.
        return call("GET", url("/me"), null).getString("id");
    }

    private JSONObject call(String method, HttpUrl.Builder url, JSONObject body) throws Exception {
        // The token is read again for each request, so a new sign-in takes effect at once. The
        // body is null only for GET; every POST and DELETE here passes a JSON object.
        Request request = new Request.Builder()
                .url(url.build())
                .header("Authorization", "Bearer " + SharedSharedPreferences.shared.getString("token", ""))
                .method(method, body == null ? null : RequestBody.create(MediaType.get("application/json"), body.toString()))
                .build();
        // try-with-resources closes the response, and so frees its connection, even when the
        // status check throws.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful())
                throw new StatusException(response.code());
            // The answer must be a JSON object; anything else throws a JSONException, which
            // perform reports as its text.
            return new JSONObject(response.body().string());
        }
    }

    /** The songs of a track list; key names the track inside each item when it is wrapped. */
    private static ArrayList<Song> songs(JSONArray items, String key) throws Exception {
        ArrayList<Song> songs = new ArrayList<>();
        for (int i = 0; i < items.length(); i++)
            songs.add(new Song(key == null ? items.getJSONObject(i) : items.getJSONObject(i).getJSONObject(key)));
        return songs;
    }
}
