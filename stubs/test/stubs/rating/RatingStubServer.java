// Stand-in for the maker's rating server (api.example): stores each vote posted as JSON to
// /rate/api/v1/positive/create or /rate/api/v1/negative/create and answers with the stored vote.
package stubs.rating;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

public class RatingStubServer extends StubServer {

    private static RatingStubServer running;

    private final List<JSONObject> votes = new ArrayList<>();

    public static synchronized RatingStubServer start() {
        if (running == null) {
            running = new RatingStubServer();
            running.start("api.example");
        }
        // Another sandbox's server may have taken the address setting since.
        System.setProperty("api.example", running.base());
        return running;
    }

    /** Stops it; the next start() begins a new one. */
    @Override
    public void stop() {
        synchronized (RatingStubServer.class) {
            super.stop();
            running = null;
        }
    }

    /** The votes received so far, each with the path it came to under "endpoint". */
    public synchronized List<JSONObject> votes() {
        return new ArrayList<>(votes);
    }

    @Override
    protected void answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod())
                || !(path.equals("/rate/api/v1/positive/create") || path.equals("/rate/api/v1/negative/create"))) {
            sendJson(exchange, 404, new JSONObject().put("error", "not found"));
            return;
        }
        JSONObject vote = new JSONObject(body(exchange));
        vote.put("endpoint", path);
        synchronized (this) {
            votes.add(vote);
        }
        sendJson(exchange, 201, new JSONObject().put("created", vote));
    }
}
