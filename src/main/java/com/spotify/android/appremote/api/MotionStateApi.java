/*
 * Deprecated interface with one method that returns a subscription carrying MotionState values.
 */
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.MotionState;

@Deprecated
public interface MotionStateApi {
  Subscription<MotionState> subscribeToMotionState();
}
