/*
 * A prioritized task with a settable priority and an Observable that the executor watches.
 */
package free.mobilerecharge.com.scheduler;

import java.util.Observable;

public interface ObservableTask extends Prioritized {
	public void setPriority(int priority);
	public Observable getObservable();
}
