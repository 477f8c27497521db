// Example for MotionStateApiImpl: subscribes through the RemoteClient stand-in (the Spotify app on
// the phone is the real host) and prints the topic and value type of the subscription made.
package stubs;

import com.spotify.android.appremote.internal.MotionStateApiImpl;
import com.spotify.protocol.client.RemoteClient;
import com.spotify.protocol.client.Subscription;

public class MotionStateExample {

    public static void main(String[] args) {
        RemoteClient client = new RemoteClient();
        Subscription<?> subscription = new MotionStateApiImpl(client).subscribeToMotionState();
        System.out.println("topic: " + subscription.getTopic());
        System.out.println("type: " + subscription.getType().getName());
    }
}
