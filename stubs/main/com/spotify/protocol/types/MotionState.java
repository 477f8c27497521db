// Stand-in for MotionState of Spotify's app-remote library (not served): the value type the Spotify
// app on the phone delivers on the motion-state topic.
package com.spotify.protocol.types;

public class MotionState {
}
