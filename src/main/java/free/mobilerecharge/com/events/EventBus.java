/*
 * Lazily created singleton that maps channel numbers to EventMessage channels. Callers fetch a
 * channel, then register on it or post to it. Both lookups are synchronized, so two threads asking
 * for the same number get the same object.
 */
package free.mobilerecharge.com.events;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide bus of numbered channels. Channel 1 carries the user-detail results, 3 the app
 * events (balance changed, login, installs), 4 the wallet's.
 */
public class EventBus {

    private static EventBus instance;
    private final Map<Integer, EventMessage> channels = new HashMap<>();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    /**
     * The channel with this number, created on first use.
     */
    public synchronized EventMessage getChannel(int channelId) {
        EventMessage channel = channels.get(channelId);
        // Creating on get means a poster and a listener meet on the same channel whichever asks
        // first.
        if (channel == null) {
            channel = new EventMessage();
            channels.put(channelId, channel);
        }
        return channel;
    }
}
