/*
 * Orders Prioritized values by their getPriority numbers, smallest first.
 */
package free.mobilerecharge.com.scheduler;

import java.util.Comparator;

/**
 * Orders by getPriority, lowest first.
 */
public class PriorityComparator<T extends Prioritized> implements Comparator<T> {
	@Override
	public int compare(T first, T second) {
		// Integer.compare is used because subtracting two priorities of opposite sign near the int
		// limits could overflow and flip the order.
		return Integer.compare(first.getPriority(), second.getPriority());
	}
}
