/* Stand-in for the framework's comparator interface used by CATSortServices. */
package com.lanvebex.catjsystem;

public interface CATIComparator {
	int compare(Object o1, Object o2);
}
