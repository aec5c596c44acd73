/*
 * A thread pool that orders waiting tasks by priority and can reorder them while they wait. submit
 * and newTaskFor wrap each task in a PrioritizedFutureTask, or in an ObservableFutureTask for an
 * ObservableTask. execute registers an ObservableFutureTask with its task's Observable, so a
 * notification removes it from the queue and submits it again. beforeExecute unregisters it once a
 * worker starts it. A rejected ObservableTask is retried once at priority -1000.
 */
package free.mobilerecharge.com.scheduler;

import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

	/**
	 * Used only by ObservableFutureTask.compareTo to compare the wrapped request with another
	 * element.
	 */
	private Comparator<Prioritized> comparator = new PriorityComparator<>();

	public PriorityThreadPoolExecutor(int corePoolSize,
			int maximumPoolSize, long keepAliveTime, TimeUnit unit) {
		// The queue is fixed here; ImmediateModeQueue refuses negative priorities, which is what
		// the -1000 retry in submit depends on.
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new ImmediateModeQueue());
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);

		// Once a worker holds the task, there is nothing left to re-queue, so the task stops
		// observing before it runs.
		if (!(r instanceof ObservableFutureTask)) {
			return;
		}

		ObservableFutureTask task = (ObservableFutureTask) r;
		task.getObservable().deleteObserver(task);
	}

	@Override public void execute(Runnable command) {
		if (!(command instanceof ObservableTask)) {
			// Plain runnables given straight to execute get a fixed priority, so every queued
			// element is Prioritized; tasks coming from submit are already wrapped by newTaskFor.
			command = new PrioritizedRunnable(command);
		}

		super.execute(command);

		if (!(command instanceof ObservableFutureTask)) {
			return;
		}

		ObservableFutureTask task = (ObservableFutureTask) command;
		// Observing starts only after the hand-off to the pool, so a notification sent earlier is
		// not seen.
		task.getObservable().addObserver(task);
		// A task that a worker took before this point was not detached by beforeExecute.
		if (!getQueue().contains(task)) {
			task.getObservable().deleteObserver(task);
		}
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		RunnableFuture<T> task = super.newTaskFor(callable);
		// The wrapper takes priority and Observable from the caller's task, while the base future
		// does the running and keeps the result.
		if (callable instanceof ObservableTask) {
			return new ObservableFutureTask<T>(task, (ObservableTask) callable);
		} else {
			return new PrioritizedFutureTask<T>(task);
		}
	}

	@Override
	public Future<?> submit(Runnable command) {
		try {
			return super.submit(command);
		} catch (RejectedExecutionException e) {
			if (!(command instanceof ObservableTask)) {
				throw e;
			}
			((ObservableTask)command).setPriority(-1000);
			return super.submit(command);
		}
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		// Lets update resubmit an existing wrapper without wrapping it again, so the Future the
		// caller already holds is the one that completes.
		if (runnable instanceof PrioritizedFutureTask) {
			return (RunnableFuture<T>) runnable;
		}
		RunnableFuture<T> task = super.newTaskFor(runnable, value);
		if (runnable instanceof ObservableTask) {
			return new ObservableFutureTask<T>(task, (ObservableTask) runnable);
		} else {
			return new PrioritizedFutureTask<T>(task);
		}
	}

	@Override
	public <T> Future<T> submit(Runnable command, T result) {
		try {
			return super.submit(command, result);
		} catch (RejectedExecutionException e) {
			if (!(command instanceof ObservableTask)) {
				throw e;
			}
			((ObservableTask)command).setPriority(-1000);
			return super.submit(command, result);
		}
	}

	@Override
	public <T> Future<T> submit(Callable<T> command) {
		try {
			return super.submit(command);
		} catch (RejectedExecutionException e) {
			if (!(command instanceof ObservableTask)) {
				throw e;
			}
			((ObservableTask)command).setPriority(-1000);
			return super.submit(command);
		}
	}

	/**
	 * Fallback wrapper for runnables that carry no priority of their own.
	 */
	protected class PrioritizedRunnable implements Runnable, ObservableTask, Comparable<Prioritized> {
		private Runnable runnable;

		public PrioritizedRunnable(Runnable runnable) {
			this.runnable = runnable;
		}

		@Override
		public void run() {
			runnable.run();
		}

		@Override
		public void setPriority(int priority) {
		}

		@Override
		public Observable getObservable() {
			return null;
		}

		@Override
		public int getPriority() {
			// Every wrapped plain runnable reports the same priority, 10000, and compareTo below
			// treats all such wrappers as equal.
			return 10000;
		}

		@Override
		public int compareTo(Prioritized prioritizedTask) {
			return 0;
		}
	}

	protected class PrioritizedFutureTask<T> extends PrioritizedRunnable implements RunnableFuture<T>, ObservableTask, Comparable<Prioritized> {

		private RunnableFuture<T> future;

		/**
		 * Every Future method below delegates to this one future, so cancel and get act on the
		 * real task.
		 */
		public PrioritizedFutureTask(RunnableFuture<T> future) {
			super(future);
			this.future = future;
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			return future.cancel(mayInterruptIfRunning);
		}

		@Override
		public T get() throws InterruptedException, ExecutionException {
			return future.get();
		}

		@Override
		public boolean isCancelled() {
			return future.isCancelled();
		}

		@Override
		public boolean isDone() {
			return future.isDone();
		}

		@Override
		public void run() {
			future.run();
		}

		@Override
		public T get(long timeout, TimeUnit unit)
				throws InterruptedException, ExecutionException,
				TimeoutException {
			return future.get(timeout, unit);
		}		
	}

	protected class ObservableFutureTask<T> extends PrioritizedFutureTask<T> implements Comparable<Prioritized>, Observer {

		/**
		 * The caller's original task, read on each call, so a priority set on it is what
		 * getPriority and compareTo report.
		 */
		private ObservableTask task;

		public ObservableFutureTask(RunnableFuture<T> future, ObservableTask task) {
			super(future);
			this.task = task;
		}

		@Override
		public int compareTo(Prioritized prioritizedTask) {
			// Compares the request itself with the other element, not this wrapper.
			return comparator.compare(task, prioritizedTask);
		}

		@Override
		public Observable getObservable() {
			return task.getObservable();
		}

		@Override
		public int getPriority() {
			return task.getPriority();
		}

		@Override
		public void setPriority(int priority) {
			task.setPriority(priority);
		}

		/**
		 * Runs on the notifying thread; synchronized keeps two notifications for this task from
		 * removing and resubmitting it at the same time.
		 */
		@Override
		public synchronized void update(Observable observable, Object data) {
			// Re-queue the waiting task so its new priority takes effect
			boolean removed = remove(this);
			// remove fails once a worker has taken the task, so a running or finished task is
			// never resubmitted from here.
			if (removed) {
				submit(this);
			}
		}
	}
}
