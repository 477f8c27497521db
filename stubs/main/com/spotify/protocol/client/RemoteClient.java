// Stand-in for RemoteClient of Spotify's app-remote library (not served). Its host is the Spotify
// app on the phone, which this stand-in does not reach: it only records each subscription asked of it.
package com.spotify.protocol.client;

import java.util.ArrayList;
import java.util.List;

public class RemoteClient {

    public final List<Subscription<?>> subscriptions = new ArrayList<>();

    public <T> Subscription<T> subscribe(String topic, Class<T> type) {
        Subscription<T> subscription = new Subscription<>(topic, type);
        subscriptions.add(subscription);
        return subscription;
    }
}
