/*
 * A work queue that refuses elements with a negative priority: add throws and offer returns false.
 * put and the timed offer pass everything to the base queue. ThreadPoolExecutor queues tasks
 * through offer, so a negative-priority task never waits here; it runs only if a worker thread can
 * start for it.
 */
package free.mobilerecharge.com.scheduler;

import java.util.concurrent.TimeUnit;

public class ImmediateModeQueue<E> extends PriorityQueueBase<E> {
	@Override
	public boolean add(E object) {
		if (object instanceof Prioritized) {
			Prioritized prioritizedTask = (Prioritized) object;
			if (prioritizedTask.getPriority() < 0) {
				throw new IllegalStateException("Immediate mode element detected");
			}
		}
		return super.add(object);
	}

	@Override
	public boolean offer(E object) {
		if (object instanceof Prioritized) {
			Prioritized prioritizedTask = (Prioritized) object;
			if (prioritizedTask.getPriority() < 0) {
				return false;
			}
		}
		return super.offer(object);
	}

	@Override
	public void put(E object) throws InterruptedException {
		super.put(object);
	}

	@Override
	public boolean offer(E object, long timeout, TimeUnit unit) throws InterruptedException {
		return super.offer(object, timeout, unit);
	}
}
