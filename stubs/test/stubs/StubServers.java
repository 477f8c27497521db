package stubs;

import stubs.rating.RatingStubServer;
import stubs.spotify.SpotifyStubServer;
import stubs.youtube.YoutubeStubServer;

/**
 * Starts the three stand-in servers and points the address setting at them.
 */
public final class StubServers {

    public static void startAll() {
        SpotifyStubServer.start();
        YoutubeStubServer.start();
        RatingStubServer.start();
    }
}
