// Stands in for the Spotify Web API (api.spotify.com/v1) and for the accounts service's token
// issue (accounts.spotify.com/authorize): a small in-memory catalogue read from
// stubs/data/spotify.json, one user, the tokens it issued, and playlists that change as the app
// creates them and adds or removes songs. Pictures are small solid PNGs.
package stubs.spotify;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubs.StubServer;

/**
 * Serves pictures and the /authorize redirect before any token check, and answers everything else
 * only for tokens it issued. Other paths have each /v1/users, /albums, /artists or /playlists id
 * turned into {id} so that one switch matches them, and the id itself is read back from the fourth
 * path segment. The catalogue maps are filled from the data file when the server is built.
 * Requests and the test helpers change them in place under the server's lock until stop(); the
 * next start() rebuilds them.
 */
public class SpotifyStubServer extends StubServer {

    private static SpotifyStubServer shared;

    private final JSONObject data = new JSONObject(readData("spotify.json"));
    private final String me = data.getString("me");
    private final Map<String, JSONObject> users = index("users"), artists = index("artists"),
            albums = index("albums"), tracks = index("tracks"), playlists = index("playlists");
    private final Set<String> tokens = new HashSet<>();

    private SpotifyStubServer() throws Exception {
    }

    /** The server of this class loader, started once; each call points the address setting at it. */
    public static synchronized SpotifyStubServer start() {
        if (shared == null) {
            try {
                shared = new SpotifyStubServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            shared.start("api.spotify.com", "accounts.spotify.com");
        }
        System.setProperty("api.spotify.com", shared.base());
        System.setProperty("accounts.spotify.com", shared.base());
        return shared;
    }

    /** Stops it; the next start() begins a new one from the data file. */
    @Override
    public void stop() {
        synchronized (SpotifyStubServer.class) {
            super.stop();
            shared = null;
        }
    }

    /** A new token for the user, as the accounts page hands out on sign-in. */
    public synchronized String issueToken() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    /** The song names of the user's playlist with that name, or null when there is none. */
    public synchronized List<String> songs(String playlistName) throws Exception {
        for (JSONObject playlist : playlists.values())
            if (playlist.getString("name").equals(playlistName)) {
                List<String> names = new ArrayList<>();
                for (int i = 0; i < playlist.getJSONArray("tracks").length(); i++)
                    names.add(tracks.get(playlist.getJSONArray("tracks").getString(i)).getString("name"));
                return names;
            }
        return null;
    }

    @Override
    protected synchronized void answer(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String[] segments = path.split("/");
        if (path.startsWith("/images/")) {
            String id = segments[2].replace(".png", "");
            JSONObject entity = artists.containsKey(id) ? artists.get(id) : albums.containsKey(id) ? albums.get(id) : playlists.get(id);
            send(exchange, 200, "image/png", png(Integer.parseInt(entity.optString("color", "607d8b"), 16)));
            return;
        }
        // The real page has the user sign in and agree, and sends state back when it is given.
        // This one ignores client_id, scope and state and redirects at once with a token.
        if (path.equals("/authorize")) {
            // The user agreed: back to the app's redirect with a new token in the fragment.
            exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + "#access_token=" + issueToken()
                    + "&token_type=Bearer&expires_in=3600");
            send(exchange, 302, "text/plain", new byte[0]);
            return;
        }
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        // Tokens here never stop working, although expires_in says 3600; Spotify's expire after
        // that hour.
        if (!auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            error(exchange, 401, "Invalid access token");
            return;
        }
        String route = method + " " + path.replaceAll("^/v1/(users|albums|artists|playlists)/[^/]+", "/v1/$1/{id}");
        String id = segments.length > 3 ? segments[3] : "";
        switch (route) {
            case "GET /v1/me":
                sendJson(exchange, 200, user(me));
                return;
            case "GET /v1/me/playlists": {
                JSONArray items = new JSONArray();
                for (JSONObject playlist : playlists.values())
                    if (playlist.getString("owner").equals(me))
                        items.put(playlist(playlist));
                // Spotify pages this list with limit and offset; here every playlist comes back at
                // once.
                sendJson(exchange, 200, new JSONObject().put("items", items).put("total", items.length()));
                return;
            }
            case "GET /v1/search":
                search(exchange, query.get("q"), query.get("type"));
                return;
            case "GET /v1/albums/{id}/tracks":
            // Spotify gives at most ten top tracks, and album tracks there come as paged
            // simplified tracks without an album. Here both give every matching full track object.
            case "GET /v1/artists/{id}/top-tracks": {
                if (!albums.containsKey(id) && !artists.containsKey(id)) {
                    error(exchange, 404, "non existing id");
                    return;
                }
                JSONArray items = new JSONArray();
                for (JSONObject track : tracks.values())
                    if (track.getString("album").equals(id) || has(track.getJSONArray("artists"), id))
                        items.put(track(track));
                sendJson(exchange, 200, new JSONObject().put(segments[2].equals("albums") ? "items" : "tracks", items));
                return;
            }
            case "POST /v1/users/{id}/playlists": {
                if (!id.equals(me)) {
                    error(exchange, 403, "You cannot create a playlist for another user");
                    return;
                }
                JSONObject playlist = new JSONObject().put("id", "new" + (playlists.size() + 1))
                        .put("name", new JSONObject(body(exchange)).getString("name"))
                        .put("owner", me).put("tracks", new JSONArray());
                playlists.put(playlist.getString("id"), playlist);
                sendJson(exchange, 201, playlist(playlist));
                return;
            }
        }
        if (!route.startsWith(method + " /v1/playlists/{id}/tracks") || !playlists.containsKey(id)) {
            error(exchange, 404, "Service not found");
            return;
        }
        JSONArray list = playlists.get(id).getJSONArray("tracks");
        switch (method) {
            case "GET": {
                int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
                int limit = Integer.parseInt(query.getOrDefault("limit", "100"));
                JSONArray items = new JSONArray();
                for (int i = offset; i < Math.min(list.length(), offset + limit); i++)
                    items.put(new JSONObject().put("track", track(tracks.get(list.getString(i)))));
                sendJson(exchange, 200, new JSONObject().put("items", items).put("total", list.length())
                        .put("offset", offset).put("limit", limit));
                return;
            }
            case "POST": {
                JSONArray uris = new JSONObject(body(exchange)).getJSONArray("uris");
                for (int i = 0; i < uris.length(); i++)
                    list.put(uris.getString(i).replace("spotify:track:", ""));
                sendJson(exchange, 201, new JSONObject().put("snapshot_id", UUID.randomUUID().toString()));
                return;
            }
            case "DELETE": {
                JSONArray gone = new JSONObject(body(exchange)).getJSONArray("tracks");
                for (int g = 0; g < gone.length(); g++)
                    for (int i = list.length() - 1; i >= 0; i--)
                        if (("spotify:track:" + list.getString(i)).equals(gone.getJSONObject(g).getString("uri")))
                            list.remove(i);
                sendJson(exchange, 200, new JSONObject().put("snapshot_id", UUID.randomUUID().toString()));
                return;
            }
            default:
                error(exchange, 405, "Method not allowed");
        }
    }

    /** Items of the kind whose name, or an artist's name, holds the query; no query is a 400. */
    private void search(HttpExchange exchange, String q, String type) throws Exception {
        if (q == null || q.trim().isEmpty()) {
            error(exchange, 400, "No search query");
            return;
        }
        // Spotify answers 400 for a missing or unknown type. Here an unknown type searches
        // playlists, and a missing one throws.
        Map<String, JSONObject> kind = type.equals("track") ? tracks : type.equals("album") ? albums
                : type.equals("artist") ? artists : playlists;
        JSONArray items = new JSONArray();
        for (JSONObject item : kind.values()) {
            String names = item.getString("name");
            for (int i = 0; item.has("artists") && i < item.getJSONArray("artists").length(); i++)
                names += "\n" + artists.get(item.getJSONArray("artists").getString(i)).getString("name");
            // There are no field filters and no ranking, unlike Spotify's search: an item matches
            // on a case-insensitive substring of its name or of an artist's name. Matches come in
            // data-file order, with no paging.
            if (names.toLowerCase().contains(q.trim().toLowerCase()))
                items.put(type.equals("track") ? track(item) : type.equals("album") ? album(item)
                        : type.equals("artist") ? artist(item) : playlist(item));
        }
        sendJson(exchange, 200, new JSONObject().put(type + "s", new JSONObject().put("items", items).put("total", items.length())));
    }

    //================================= Web API shapes =================================

    private JSONObject object(String type, JSONObject item) throws Exception {
        String id = item.getString("id");
        return new JSONObject().put("id", id).put("name", item.getString("name")).put("type", type)
                .put("uri", "spotify:" + type + ":" + id)
                .put("external_urls", new JSONObject().put("spotify", "https://open.spotify.com/" + type + "/" + id));
    }

    private JSONArray images(String id) throws Exception {
        // Spotify points to its own image hosts and usually lists several sizes. Here each entity
        // has one 64-pixel entry served by this server.
        return new JSONArray().put(new JSONObject().put("url", base() + "/images/" + id + ".png").put("width", 64).put("height", 64));
    }

    private JSONObject artist(JSONObject artist) throws Exception {
        return object("artist", artist).put("images", images(artist.getString("id")));
    }

    private JSONObject album(JSONObject album) throws Exception {
        JSONArray names = new JSONArray();
        for (int i = 0; i < album.getJSONArray("artists").length(); i++)
            names.put(object("artist", artists.get(album.getJSONArray("artists").getString(i))));
        return object("album", album).put("images", images(album.getString("id"))).put("artists", names);
    }

    private JSONObject track(JSONObject track) throws Exception {
        JSONObject album = album(albums.get(track.getString("album")));
        // Spotify gives each track its own artists; here they are always the album's.
        return object("track", track).put("album", album).put("artists", album.getJSONArray("artists"));
    }

    private JSONObject playlist(JSONObject playlist) throws Exception {
        return object("playlist", playlist).put("images", images(playlist.getString("id")))
                .put("owner", user(playlist.getString("owner")))
                .put("tracks", new JSONObject().put("total", playlist.getJSONArray("tracks").length()));
    }

    private JSONObject user(String id) throws Exception {
        return new JSONObject().put("id", id).put("display_name", users.get(id).getString("display_name"));
    }

    //================================= Helpers =================================

    private Map<String, JSONObject> index(String key) throws Exception {
        Map<String, JSONObject> map = new LinkedHashMap<>();
        JSONArray array = data.getJSONArray(key);
        for (int i = 0; i < array.length(); i++)
            map.put(array.getJSONObject(i).getString("id"), array.getJSONObject(i));
        return map;
    }

    private static boolean has(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++)
            if (array.getString(i).equals(value))
                return true;
        return false;
    }

    private static void error(HttpExchange exchange, int status, String message) throws Exception {
        sendJson(exchange, status, new JSONObject().put("error", new JSONObject().put("status", status).put("message", message)));
    }
}
