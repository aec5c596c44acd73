/*
 * Keeps the listeners in one list ordered by descending priority at insert time, so post only
 * walks a copy of it. register and unregister hold the channel's lock, while post holds it only to
 * copy.
 */
package free.mobilerecharge.com.events;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel of the bus. post calls every registered listener on the poster's thread, higher
 * priority first and, within a priority, in the order of registration. A listener registered
 * twice is called twice and needs two unregister calls.
 */
public class EventMessage {

    private static class Registration {
        final EventListener listener;
        final int priority;

        Registration(EventListener listener, int priority) {
            this.listener = listener;
            this.priority = priority;
        }
    }

    private final List<Registration> registrations = new ArrayList<>();

    public synchronized void register(EventListener listener, int priority) {
        int index = 0;
        // Skips every entry with equal or higher priority, so a newcomer goes after its equals.
        // With priorities 5, 5, 1, registering a 5 lands at index 2, ahead of the 1.
        while (index < registrations.size() && registrations.get(index).priority >= priority) {
            index++;
        }
        registrations.add(index, new Registration(listener, priority));
    }

    /**
     * Removes one registration of the listener.
     */
    public synchronized void unregister(EventListener listener) {
        for (int i = 0; i < registrations.size(); i++) {
            if (registrations.get(i).listener == listener) {
                // Matches by identity and removes only the earliest registration, whatever its
                // priority.
                registrations.remove(i);
                return;
            }
        }
    }

    /**
     * Listeners registered or removed while this runs take effect from the next post.
     */
    public void post(int eventType, Object data) {
        List<Registration> current;
        synchronized (this) {
            // The copy lets listeners register or unregister from inside eventNotify without a
            // ConcurrentModificationException, and it means the lock is not held while listeners
            // run.
            current = new ArrayList<>(registrations);
        }
        for (Registration registration : current) {
            // An exception thrown by a listener ends this post for the remaining listeners and
            // propagates to the poster.
            registration.listener.eventNotify(eventType, data);
        }
    }
}
