// Stand-in for Subscription of Spotify's app-remote library (not served); the Spotify app on the
// phone would deliver its values. Holds the topic and the value type it was made for.
package com.spotify.protocol.client;

public class Subscription<T> {

    private final String topic;
    private final Class<T> type;

    Subscription(String topic, Class<T> type) {
        this.topic = topic;
        this.type = type;
    }

    public String getTopic() {
        return topic;
    }

    public Class<T> getType() {
        return type;
    }
}
