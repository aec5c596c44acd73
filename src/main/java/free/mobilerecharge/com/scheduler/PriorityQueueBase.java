/*
 * Keeps every element in a java.util.PriorityQueue of Entry wrappers, all guarded by one
 * ReentrantLock, so the queue acts as a thread-safe, unbounded BlockingQueue. Each insertion path
 * goes through insert, which stamps the element with the next arrival number and signals notEmpty
 * once. take and the timed poll wait on that condition, and every removal path reads through
 * extract while holding the lock. The wrapped queue's comparator decides the order: first the
 * elements themselves, then the arrival number for elements that compare equal. The iterator works
 * on a copy taken under the lock, so it never sees later changes.
 */
package free.mobilerecharge.com.scheduler;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.PriorityQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Unbounded blocking queue that hands out its elements in priority order. An element that is
 * Comparable is ordered by its own compareTo; other Prioritized elements by PriorityComparator.
 * Elements that compare equal leave in the order they came in.
 *
 * Every insertion method inserts by itself and never calls another overridable method, so a
 * subclass that overrides offer or add does not change how put and the timed offer behave.
 */
public class PriorityQueueBase<E> extends AbstractQueue<E> implements BlockingQueue<E> {

	private final ReentrantLock lock = new ReentrantLock();
	private final Condition notEmpty = lock.newCondition();
	private final Comparator<Prioritized> priorityComparator = new PriorityComparator<>();
	/**
	 * The sequence tie-break is what makes equal elements leave first-in, first-out. For example,
	 * two elements of priority 3 stored with sequences 0 and 1 compare as 0 on the first line, so
	 * the one with sequence 0 comes out first.
	 */
	private final PriorityQueue<Entry<E>> queue = new PriorityQueue<>(11, new Comparator<Entry<E>>() {
		@Override
		public int compare(Entry<E> first, Entry<E> second) {
			int result = compareElements(first.element, second.element);
			if (result != 0) {
				return result;
			}
			return Long.compare(first.sequence, second.sequence);
		}
	});
	/**
	 * This is read and incremented only inside insert while the lock is held, so no two entries
	 * share a number.
	 */
	private long nextSequence;

	private static class Entry<E> {
		final E element;
		final long sequence;

		Entry(E element, long sequence) {
			this.element = element;
			this.sequence = sequence;
		}
	}

	@SuppressWarnings("unchecked")
	private int compareElements(E first, E second) {
		// A Comparable element decides by its own compareTo, even against a second element that is
		// not Comparable. Any other element must be Prioritized, or the cast throws
		// ClassCastException when the underlying queue compares it.
		if (first instanceof Comparable) {
			return ((Comparable<Object>) first).compareTo(second);
		}
		return priorityComparator.compare((Prioritized) first, (Prioritized) second);
	}

	/**
	 * The null check runs before the lock is taken, so a null is refused without touching the
	 * queue. The method always returns true because the queue has no bound.
	 */
	private boolean insert(E object) {
		if (object == null) {
			throw new NullPointerException();
		}
		lock.lock();
		try {
			queue.add(new Entry<E>(object, nextSequence++));
			// signal rather than signalAll is enough, because one insertion makes exactly one
			// element available to one waiting taker.
			notEmpty.signal();
			return true;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Callers must already hold the lock. The method returns null on an empty queue, which poll
	 * passes straight through.
	 */
	private E extract() {
		Entry<E> entry = queue.poll();
		return entry == null ? null : entry.element;
	}

	@Override
	public boolean add(E object) {
		return insert(object);
	}

	@Override
	public boolean offer(E object) {
		return insert(object);
	}

	@Override
	public void put(E object) throws InterruptedException {
		// This never waits, so the declared InterruptedException is never thrown from here.
		insert(object);
	}

	/**
	 * Never blocks: the queue is unbounded.
	 */
	@Override
	public boolean offer(E object, long timeout, TimeUnit unit) throws InterruptedException {
		return insert(object);
	}

	@Override
	public E take() throws InterruptedException {
		// lockInterruptibly lets an interrupted caller leave with InterruptedException instead of
		// waiting on the lock. The loop checks again after each await, because another taker may
		// have taken the element first, or the wakeup may be spurious.
		lock.lockInterruptibly();
		try {
			while (queue.isEmpty()) {
				notEmpty.await();
			}
			return extract();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public E poll(long timeout, TimeUnit unit) throws InterruptedException {
		long nanos = unit.toNanos(timeout);
		lock.lockInterruptibly();
		try {
			while (queue.isEmpty()) {
				if (nanos <= 0) {
					return null;
				}
				// awaitNanos returns the time still left, and the loop gives null once that
				// reaches zero or below. A timeout of 0 on an empty queue therefore returns null
				// at once, without waiting.
				nanos = notEmpty.awaitNanos(nanos);
			}
			return extract();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public E poll() {
		lock.lock();
		try {
			return extract();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public E peek() {
		lock.lock();
		try {
			Entry<E> entry = queue.peek();
			return entry == null ? null : entry.element;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public int size() {
		lock.lock();
		try {
			return queue.size();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public int remainingCapacity() {
		// There is no capacity limit to report, so the largest int stands in for unbounded, as
		// BlockingQueue expects.
		return Integer.MAX_VALUE;
	}

	/**
	 * Removes one element equal to the given one, wherever it waits.
	 */
	@Override
	public boolean remove(Object object) {
		// A null argument is answered false rather than with an exception, because the queue can
		// never hold null.
		if (object == null) {
			return false;
		}
		lock.lock();
		try {
			Iterator<Entry<E>> iterator = queue.iterator();
			while (iterator.hasNext()) {
				// Matching is by equals, and the scan follows the underlying queue's internal
				// layout, not priority order. Among several equal elements, the one removed need
				// not be the oldest.
				if (object.equals(iterator.next().element)) {
					iterator.remove();
					return true;
				}
			}
			return false;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean contains(Object object) {
		if (object == null) {
			return false;
		}
		lock.lock();
		try {
			for (Entry<E> entry : queue) {
				if (object.equals(entry.element)) {
					return true;
				}
			}
			return false;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void clear() {
		lock.lock();
		try {
			queue.clear();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public int drainTo(Collection<? super E> collection) {
		return drainTo(collection, Integer.MAX_VALUE);
	}

	@Override
	public int drainTo(Collection<? super E> collection, int maxElements) {
		// Draining a queue into itself is refused, as BlockingQueue requires. The whole drain
		// holds the lock, so the target's add runs under it. A maxElements of 0 or less moves
		// nothing and returns 0.
		if (collection == this) {
			throw new IllegalArgumentException();
		}
		lock.lock();
		try {
			int count = 0;
			while (count < maxElements && !queue.isEmpty()) {
				collection.add(extract());
				count++;
			}
			return count;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Iterates over a snapshot, in no particular order; remove takes the last returned element
	 * out of the queue itself.
	 */
	@Override
	public Iterator<E> iterator() {
		// The copy is made under the lock and then walked without it. Iteration never throws
		// ConcurrentModificationException, and it does not reflect elements added or taken
		// afterwards.
		final List<E> snapshot = new ArrayList<>();
		lock.lock();
		try {
			for (Entry<E> entry : queue) {
				snapshot.add(entry.element);
			}
		} finally {
			lock.unlock();
		}
		return new Iterator<E>() {
			private int next;
			private E last;

			@Override
			public boolean hasNext() {
				return next < snapshot.size();
			}

			@Override
			public E next() {
				if (next >= snapshot.size()) {
					throw new NoSuchElementException();
				}
				last = snapshot.get(next++);
				return last;
			}

			@Override
			public void remove() {
				// Calling remove before next, or twice in a row, throws IllegalStateException,
				// because last is cleared after each removal.
				if (last == null) {
					throw new IllegalStateException();
				}
				// This goes through the queue's equals-based remove, so it may take out an equal
				// element other than the exact one returned.
				PriorityQueueBase.this.remove(last);
				last = null;
			}
		};
	}
}
