/*
 * Observable that notifies on every call. The no-argument notifyObservers also goes through this
 * override, because Observable's version calls notifyObservers(null).
 */
package free.mobilerecharge.com.recharge;

import java.util.Observable;

/**
 * Observable whose notifyObservers always reaches the observers: it marks itself changed first,
 * so callers need no setChanged.
 */
public class NotifyingObservable extends Observable {

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}
