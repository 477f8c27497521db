/*
 * Implements the deprecated motion-state interface by handing each subscription request to the
 * RemoteClient supplied at construction.
 */
package com.spotify.android.appremote.internal;

import com.spotify.android.appremote.api.MotionStateApi;
import com.spotify.protocol.client.RemoteClient;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.MotionState;

@Deprecated
public class MotionStateApiImpl implements MotionStateApi {

  private final RemoteClient mClient;

  public MotionStateApiImpl(RemoteClient client) {
    mClient = client;
  }

  @Override
  public Subscription<MotionState> subscribeToMotionState() {
    // Uses a fixed topic string and passes MotionState.class so the returned subscription is typed
    // as Subscription<MotionState>.
    return mClient.subscribe("com.spotify.running_tempo_detection_state", MotionState.class);
  }
}
