/*
 * Callback a channel invokes once for each posted event.
 */
package free.mobilerecharge.com.events;

/**
 * Receives the events posted on a channel it is registered with.
 */
public interface EventListener {
    /**
     * EventMessage.post ignores the returned value.
     */
    int eventNotify(int eventType, Object data);
}
