/*
 * Declares the single priority number that PriorityComparator and PriorityQueueBase order elements
 * by.
 */
package free.mobilerecharge.com.scheduler;

/**
 * Anything the priority queue can order. A lower value runs sooner; a negative value asks for
 * immediate execution (ImmediateModeQueue refuses to queue it).
 */
public interface Prioritized {
	int getPriority();
}
