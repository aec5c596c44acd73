/*
 * Tests the request scheduler in two layers. First the queue alone: it refuses negative priorities
 * and hands out the lowest priority first, with ties in arrival order. Then the executor over that
 * queue, with its single core thread held by occupy() so submitted tasks pile up in the queue.
 * That setup shows that a priority change announced through a task's observable re-orders a
 * waiting task, and that a negative priority skips the queue. Every Task appends its name to the
 * shared log, which both worker threads and the test thread touch only while holding the list's
 * lock.
 */
package free.mobilerecharge.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import free.mobilerecharge.com.recharge.NotifyingObservable;
import free.mobilerecharge.com.scheduler.ImmediateModeQueue;
import free.mobilerecharge.com.scheduler.ObservableTask;
import free.mobilerecharge.com.scheduler.PriorityThreadPoolExecutor;

/**
 * The request scheduler: PriorityThreadPoolExecutor over ImmediateModeQueue.
 */
public class SchedulerTest {
    /**
     * Written by pool threads in Task.run and read by the test thread in logged(), so every access
     * synchronizes on this list.
     */
    private final List<String> log = new ArrayList<>();

    /**
     * Implements ObservableTask so the executor can read its priority and watch its observable;
     * the done latch lets a test wait for this one task to finish.
     */
    private class Task implements Runnable, ObservableTask {
        final String name;
        final CountDownLatch done = new CountDownLatch(1);
        final Observable observable = new NotifyingObservable();
        /**
         * Volatile because the test thread changes it while the executor reads it from another
         * thread.
         */
        volatile int priority;

        Task(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        @Override
        public void run() {
            synchronized (log) {
                log.add(name);
            }
            // Counted down only after the name is logged, so a test that sees done released also
            // sees the name in the log.
            done.countDown();
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public void setPriority(int priority) {
            this.priority = priority;
        }

        @Override
        public Observable getObservable() {
            return observable;
        }
    }

    /** Keeps the executor's only core thread busy until the returned latch is released. */
    private static CountDownLatch occupy(PriorityThreadPoolExecutor executor) {
        // Until release counts down, the core thread stays blocked in await, so later submissions
        // wait in the queue and their order can be arranged before anything runs.
        final CountDownLatch release = new CountDownLatch(1);
        executor.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared, so the pool thread still sees
                // the interruption.
                Thread.currentThread().interrupt();
            }
        });
        return release;
    }

    private List<String> logged() {
        synchronized (log) {
            // Returns a copy taken under the lock, so assertions compare a snapshot while workers
            // may still be adding.
            return new ArrayList<>(log);
        }
    }

    @Test
    public void queueRefusesNegativePrioritiesAndHandsOutLowestFirst() {
        ImmediateModeQueue<Task> queue = new ImmediateModeQueue<>();
        Task urgent = new Task("urgent", -1);
        try {
            queue.add(urgent);
            fail("a negative priority was queued by add");
        } catch (IllegalStateException expected) {
        }
        // Unlike add, offer reports the refusal by returning false, and the size of 0 shows that
        // neither call queued the task.
        assertFalse(queue.offer(urgent));
        assertEquals(0, queue.size());

        queue.offer(new Task("five", 5));
        queue.add(new Task("oneA", 1));
        queue.offer(new Task("three", 3));
        queue.offer(new Task("oneB", 1));
        List<String> order = new ArrayList<>();
        while (!queue.isEmpty()) {
            order.add(queue.poll().name);
        }
        // oneA and oneB share priority 1 and leave in the order they were added.
        assertEquals(Arrays.asList("oneA", "oneB", "three", "five"), order);
    }

    @Test
    public void queuedTasksRunInPriorityOrderAndAChangeRequeuesAWaitingTask() throws Exception {
        // One core thread and a maximum of one, so once occupy() holds it, all four tasks must
        // wait in the queue.
        PriorityThreadPoolExecutor executor = new PriorityThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS);
        CountDownLatch release = occupy(executor);
        Task a = new Task("a", 5);
        Task b = new Task("b", 2);
        Task c = new Task("c", 3);
        Task d = new Task("d", 4);
        for (Task task : new Task[]{a, b, c, d}) {
            executor.submit(task);
        }
        // a was queued at 5 and would run last; after it is set to 1 and its observers are
        // notified, it is expected ahead of b at 2.
        a.setPriority(1);
        a.getObservable().notifyObservers();
        release.countDown();
        // d has the highest number, 4, so its latch opening means all four have run.
        assertTrue(d.done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("a", "b", "c", "d"), logged());

        // Once a task has started, a later change no longer re-queues it.
        a.setPriority(0);
        a.getObservable().notifyObservers();
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        // Still four entries, so the second notification did not run a again.
        assertEquals(4, logged().size());
    }

    @Test
    public void negativePriorityRunsAtOnceAndARejectedTaskIsRetriedAtMinus1000() throws Exception {
        // A maximum of two lets the executor try a second thread beyond the occupied core one.
        PriorityThreadPoolExecutor executor = new PriorityThreadPoolExecutor(1, 2, 30, TimeUnit.SECONDS);
        final AtomicBoolean refuseThread = new AtomicBoolean();
        // While refuseThread is set, the factory returns null once and then clears the flag, so a
        // single thread creation fails and the next one succeeds.
        executor.setThreadFactory(r -> refuseThread.getAndSet(false) ? null : new Thread(r));
        CountDownLatch release = occupy(executor);
        Task waiting = new Task("waiting", 0);
        executor.submit(waiting);

        // The queue refuses the urgent task and the executor can't get a thread for it: rejected,
        // then retried at -1000, when it gets its own thread while the queued task still waits.
        refuseThread.set(true);
        Task urgent = new Task("urgent", -5);
        executor.submit(urgent);
        // Checked right after submit returns, so the rejection and the retry at -1000 both
        // happened inside the submit call.
        assertEquals(-1000, urgent.getPriority());
        assertTrue(urgent.done.await(10, TimeUnit.SECONDS));

        release.countDown();
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        // urgent finished on the second thread while the core thread was still blocked, so it is
        // logged before waiting.
        assertEquals(Arrays.asList("urgent", "waiting"), logged());
    }
}
