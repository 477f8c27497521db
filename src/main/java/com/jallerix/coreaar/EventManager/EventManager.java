/*
 * Keeps one list of receivers per event name in the process-wide instance. Subscribing and
 * unsubscribing change those lists under the instance lock. Posting takes a snapshot of the list
 * under the same lock, then calls each receiver in subscription order outside the lock. A receiver
 * may therefore subscribe or unsubscribe from inside handleEvent without disturbing the delivery
 * in progress.
 */
package com.jallerix.coreaar.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers named events to the receivers subscribed to them, on the caller's thread.
 */
public class EventManager {

    /**
     * Event names serve as map keys; the song dialogs in this code post Song or YTSong objects
     * under the SongDetail and YTSongDetail names.
     */
    public static final String PurchasingFullVersionEvent = "EventManager_PurchasingFullVersionEvent";
    public static final String SongDetailPlayButtonEvent = "EventManager_SongDetailPlayButtonEvent";
    public static final String SongDetailAddToPlaylistEvent = "EventManager_SongDetailAddToPlaylistEvent";
    public static final String SongDetailShareEvent = "EventManager_SongDetailShareEvent";
    public static final String YTSongDetailPlayButtonEvent = "EventManager_YTSongDetailPlayButtonEvent";
    public static final String YTSongDetailAddToPlaylistEvent = "EventManager_YTSongDetailAddToPlaylistEvent";
    public static final String YTSongDetailShareEvent = "EventManager_YTSongDetailShareEvent";

    public static EventManager shared = new EventManager();

    private final Map<String, List<EventReceiver>> subscribers = new HashMap<>();

    public synchronized void subscribeTo(String aEventName, EventReceiver aReceiver) {
        List<EventReceiver> receivers = subscribers.get(aEventName);
        if (receivers == null) {
            receivers = new ArrayList<>();
            subscribers.put(aEventName, receivers);
        }
        // A second subscription of an equal receiver is ignored, so each receiver gets a post
        // once.
        if (!receivers.contains(aReceiver)) {
            receivers.add(aReceiver);
        }
    }

    public synchronized void removeSubscriber(String aEventName, EventReceiver aReceiver) {
        List<EventReceiver> receivers = subscribers.get(aEventName);
        if (receivers != null) {
            // The emptied list stays in the map; a later post to that name delivers to nobody.
            receivers.remove(aReceiver);
        }
    }

    public void post(String aEventName, Object aObject) {
        List<EventReceiver> receivers;
        synchronized (this) {
            // A copy, since receivers unsubscribe inside handleEvent.
            receivers = subscribers.containsKey(aEventName)
                    ? new ArrayList<>(subscribers.get(aEventName)) : new ArrayList<EventReceiver>();
        }
        for (EventReceiver receiver : receivers) {
            receiver.handleEvent(aEventName, aObject);
        }
    }
}
