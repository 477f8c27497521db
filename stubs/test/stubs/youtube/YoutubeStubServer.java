// Stand-in for the YouTube Data API v3 (www.googleapis.com/youtube/v3) and its thumbnail host:
// search, videos chart=mostPopular, playlists (mine, insert), playlistItems (list, insert, delete)
// and thumbnails, answered from stubs/data/youtube.json and what the accounts have done since.
package stubs.youtube;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.StubServer;

/**
 * Loads the data file once per start(). createPlaylist and addItem take ids from one shared
 * counter, so playlists and items never share a number. answer() logs each request and serves
 * thumbnails without a token. It then checks the token and dispatches on method and path. The test
 * helpers read and change the same maps under the server's lock.
 */
public class YoutubeStubServer extends StubServer {

    /** The host of the client library's root URL, whose address setting points here. */
    public static final String HOST = "www.googleapis.com";

    private static YoutubeStubServer running;

    private final Map<String, JSONObject> videos = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** Each playlist: id, owner (account), title, items (each: id, videoId). */
    private final Map<String, JSONObject> playlists = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int lastId;

    /** Starts it once per class loader and points the address setting at it on every call. */
    public static synchronized YoutubeStubServer start() {
        if (running == null) {
            running = new YoutubeStubServer();
            try {
                running.load(new JSONObject(readData("youtube.json")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            running.start(HOST);
        }
        System.setProperty(HOST, running.base());
        return running;
    }

    /** Stops it; the next start() begins a new one from the data file. */
    @Override
    public void stop() {
        synchronized (YoutubeStubServer.class) {
            super.stop();
            running = null;
        }
    }

    private void load(JSONObject data) throws Exception {
        JSONArray list = data.getJSONArray("videos");
        for (int i = 0; i < list.length(); i++) {
            videos.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        }
        JSONObject accounts = data.getJSONObject("playlists");
        for (Iterator<String> it = accounts.keys(); it.hasNext(); ) {
            String account = it.next();
            JSONArray own = accounts.getJSONArray(account);
            for (int i = 0; i < own.length(); i++) {
                JSONObject playlist = createPlaylist(account, own.getJSONObject(i).getString("title"));
                JSONArray ids = own.getJSONObject(i).getJSONArray("videos");
                for (int j = 0; j < ids.length(); j++) {
                    addItem(playlist, ids.getString(j));
                }
            }
        }
    }

    /** A new access token for the account, as Google's sign-in would hand the phone. */
    public synchronized String issueToken(String account) {
        String token = "ya29." + UUID.randomUUID();
        tokens.put(token, account);
        return token;
    }

    /** The request lines received so far ("GET /youtube/v3/search?..."), query decoded. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The video ids in the account's playlist of that title, in order (null: no such playlist). */
    public synchronized List<String> playlistVideos(String account, String title) throws Exception {
        for (JSONObject playlist : playlists.values()) {
            if (playlist.getString("owner").equals(account) && playlist.getString("title").equals(title)) {
                List<String> ids = new ArrayList<>();
                JSONArray items = playlist.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    ids.add(items.getJSONObject(i).getString("videoId"));
                }
                return ids;
            }
        }
        return null;
    }

    /** Another device takes the video at that position out of the account's playlist of that title. */
    public synchronized void removeVideo(String account, String title, int position) throws Exception {
        for (JSONObject playlist : playlists.values()) {
            if (playlist.getString("owner").equals(account) && playlist.getString("title").equals(title)) {
                playlist.getJSONArray("items").remove(position);
            }
        }
    }

    @Override
    protected synchronized void answer(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String raw = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = query(raw);
        requests.add(method + " " + path + (raw == null ? "" : "?" + URLDecoder.decode(raw, "UTF-8")));

        // YouTube serves JPEG thumbnails from its own image host. Here this server draws a solid
        // PNG for any file name, in a fixed colour for unknown ids.
        if (path.startsWith("/vi/")) {
            // Thumbnails: /vi/{videoId}/{name}.png, drawn in the video's colour.
            JSONObject video = videos.get(path.split("/")[2]);
            send(exchange, 200, "image/png", png(video == null ? 0x808080 : Integer.parseInt(video.getString("color"), 16)));
            return;
        }
        // A token is checked wherever one is sent; the account calls need one.
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String account = auth == null ? null : tokens.get(auth.replace("Bearer ", ""));
        boolean accountCall = !path.endsWith("/search") && !path.endsWith("/videos");
        // YouTube needs an API key on calls without a token, and its tokens expire after about an
        // hour. Here search and videos need neither, and tokens never expire.
        if ((auth != null || accountCall) && account == null) {
            error(exchange, 401, "authError", "Request had invalid authentication credentials.");
            return;
        }
        // The required part parameter is never checked or applied. Every resource comes with its
        // snippet, and playlists also with contentDetails, whatever part asks for.
        switch (method + " " + path) {
            case "GET /youtube/v3/search":
                search(exchange, query);
                break;
            case "GET /youtube/v3/videos":
                mostPopular(exchange, query);
                break;
            // YouTube wants mine, id or channelId here; this lists the caller's playlists whatever
            // filter is given, all in one page.
            case "GET /youtube/v3/playlists":
                JSONArray mine = new JSONArray();
                for (JSONObject playlist : playlists.values()) {
                    if (playlist.getString("owner").equals(account)) {
                        mine.put(playlistResource(playlist));
                    }
                }
                list(exchange, "youtube#playlistListResponse", mine);
                break;
            case "POST /youtube/v3/playlists":
                String title = content(exchange).getJSONObject("snippet").getString("title");
                sendJson(exchange, 200, playlistResource(createPlaylist(account, title)));
                break;
            // YouTube pages playlist items, five per page by default; here all of them come at
            // once.
            case "GET /youtube/v3/playlistItems":
                JSONObject listed = playlists.get(query.get("playlistId"));
                if (listed == null) {
                    error(exchange, 404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
                    return;
                }
                JSONArray items = new JSONArray();
                for (int i = 0; i < listed.getJSONArray("items").length(); i++) {
                    items.put(itemResource(listed, i));
                }
                list(exchange, "youtube#playlistItemListResponse", items);
                break;
            case "POST /youtube/v3/playlistItems":
                JSONObject snippet = content(exchange).getJSONObject("snippet");
                JSONObject target = playlists.get(snippet.getString("playlistId"));
                String videoId = snippet.getJSONObject("resourceId").getString("videoId");
                if (target == null || !target.getString("owner").equals(account) || !videos.containsKey(videoId)) {
                    error(exchange, 404, "notFound", "The playlist or the video cannot be found.");
                    return;
                }
                // A snippet.position is ignored, unlike on YouTube: the video is always appended.
                addItem(target, videoId);
                sendJson(exchange, 200, itemResource(target, target.getJSONArray("items").length() - 1));
                break;
            case "DELETE /youtube/v3/playlistItems":
                for (JSONObject playlist : playlists.values()) {
                    JSONArray own = playlist.getJSONArray("items");
                    for (int i = 0; i < own.length(); i++) {
                        if (own.getJSONObject(i).getString("id").equals(query.get("id")) && playlist.getString("owner").equals(account)) {
                            own.remove(i);
                            send(exchange, 204, "application/json", new byte[0]);
                            return;
                        }
                    }
                }
                error(exchange, 404, "playlistItemNotFound", "The playlist item cannot be found.");
                break;
            default:
                error(exchange, 404, "notFound", "Not found");
        }
    }

    /** Videos whose title and description hold every word of q; safeSearch (default moderate) leaves out restricted ones. */
    private void search(HttpExchange exchange, Map<String, String> query) throws Exception {
        List<String> words = words(query.containsKey("q") ? query.get("q") : "");
        boolean safe = !"none".equals(query.get("safeSearch"));
        int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        JSONArray items = new JSONArray();
        for (JSONObject video : videos.values()) {
            boolean match = words(video.getString("title") + " " + video.getString("description")).containsAll(words)
                    && !(safe && video.optBoolean("restricted"));
            // There is no relevance ranking, paging or nextPageToken. Results are the first
            // matches in data-file order, and they are only ever videos.
            if (match && items.length() < max) {
                items.put(new JSONObject().put("kind", "youtube#searchResult")
                        .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id")))
                        .put("snippet", snippet(video)));
            }
        }
        list(exchange, "youtube#searchListResponse", items);
    }

    /** chart=mostPopular: the videos popular in regionCode, of videoCategoryId when given. */
    private void mostPopular(HttpExchange exchange, Map<String, String> query) throws Exception {
        if (!"mostPopular".equals(query.get("chart"))) {
            error(exchange, 400, "missingRequiredParameter", "No filter selected.");
            return;
        }
        String category = query.get("videoCategoryId");
        JSONArray items = new JSONArray();
        for (JSONObject video : videos.values()) {
            // Without regionCode nothing counts as popular here, whereas YouTube falls back to a
            // default region. maxResults and paging are ignored too.
            boolean popular = video.getJSONArray("popularIn").toString().contains("\"" + query.get("regionCode") + "\"");
            if (popular && (category == null || category.equals(video.optString("category", "10")))) {
                items.put(new JSONObject().put("kind", "youtube#video").put("id", video.getString("id"))
                        .put("snippet", snippet(video).put("categoryId", video.optString("category", "10"))));
            }
        }
        list(exchange, "youtube#videoListResponse", items);
    }

    /** The request's JSON (the client library sends it gzip-encoded). */
    private static JSONObject content(HttpExchange exchange) throws Exception {
        return new JSONObject(body(exchange));
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private JSONObject createPlaylist(String account, String title) throws Exception {
        JSONObject playlist = new JSONObject().put("id", "PL" + (++lastId)).put("owner", account)
                .put("title", title).put("items", new JSONArray());
        playlists.put(playlist.getString("id"), playlist);
        return playlist;
    }

    private void addItem(JSONObject playlist, String videoId) throws Exception {
        playlist.getJSONArray("items").put(new JSONObject().put("id", "PLI" + (++lastId)).put("videoId", videoId));
    }

    private JSONObject snippet(JSONObject video) throws Exception {
        return new JSONObject().put("title", video.getString("title"))
                .put("description", video.getString("description"))
                .put("channelTitle", video.getString("channel"))
                .put("thumbnails", thumbnails("/vi/" + video.getString("id") + "/"));
    }

    private JSONObject thumbnails(String folder) throws Exception {
        return new JSONObject()
                .put("default", new JSONObject().put("url", base() + folder + "default.png").put("width", 120).put("height", 90))
                .put("high", new JSONObject().put("url", base() + folder + "hqdefault.png").put("width", 480).put("height", 360));
    }

    private JSONObject playlistResource(JSONObject playlist) throws Exception {
        JSONArray items = playlist.getJSONArray("items");
        // Like YouTube: the first video's picture, or the no-thumbnail picture while empty.
        String folder = items.length() > 0 ? "/vi/" + items.getJSONObject(0).getString("videoId") + "/" : "/vi/no_thumbnail/";
        return new JSONObject().put("kind", "youtube#playlist").put("id", playlist.getString("id"))
                .put("snippet", new JSONObject().put("channelId", channel(playlist.getString("owner")))
                        .put("title", playlist.getString("title")).put("description", "")
                        .put("thumbnails", thumbnails(folder)))
                .put("contentDetails", new JSONObject().put("itemCount", items.length()));
    }

    private JSONObject itemResource(JSONObject playlist, int position) throws Exception {
        JSONObject item = playlist.getJSONArray("items").getJSONObject(position);
        JSONObject video = videos.get(item.getString("videoId"));
        return new JSONObject().put("kind", "youtube#playlistItem").put("id", item.getString("id"))
                .put("snippet", snippet(video).put("playlistId", playlist.getString("id")).put("position", position)
                        .put("channelId", channel(playlist.getString("owner")))
                        .put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id"))));
    }

    private static String channel(String account) {
        // Real channel ids are UC plus a fixed-length id. This one is UC plus the hex hash of the
        // account name.
        return "UC" + Integer.toHexString(account.hashCode());
    }

    private static void list(HttpExchange exchange, String kind, JSONArray items) throws Exception {
        sendJson(exchange, 200, new JSONObject().put("kind", kind)
                .put("pageInfo", new JSONObject().put("totalResults", items.length()).put("resultsPerPage", items.length()))
                .put("items", items));
    }

    /** Google's error body, as the client library reads it into GoogleJsonResponseException. */
    private static void error(HttpExchange exchange, int code, String reason, String message) throws Exception {
        JSONObject detail = new JSONObject().put("domain", code == 401 ? "global" : "youtube.api").put("reason", reason).put("message", message);
        sendJson(exchange, code, new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)
                .put("errors", new JSONArray().put(detail))));
    }
}
