/*
 * Callback for EventManager posts, run on the posting thread with the posted object.
 */
package com.jallerix.coreaar.EventManager;

public interface EventReceiver {

    void handleEvent(String aEventName, Object aObject);
}
