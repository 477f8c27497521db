/*
 * A plain JUnit test, without Robolectric. Subscribing to motion state through the API
 * implementation must return a subscription for the motion-state topic, typed as MotionState, and
 * register it as the client's only subscription.
 */
package com.jallerix.spotifypremium;

import com.spotify.android.appremote.internal.MotionStateApiImpl;
import com.spotify.protocol.client.RemoteClient;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.MotionState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class MotionStateTest {

    @Test
    public void subscribesToTheMotionStateTopicWithMotionStateValues() {
        RemoteClient client = new RemoteClient();
        Subscription<MotionState> subscription = new MotionStateApiImpl(client).subscribeToMotionState();
        assertEquals("com.spotify.running_tempo_detection_state", subscription.getTopic());
        assertEquals(MotionState.class, subscription.getType());
        // The client was created just above, so exactly one subscription must be recorded.
        assertEquals(1, client.subscriptions.size());
        assertSame(subscription, client.subscriptions.get(0));
    }
}
