/* Stand-in for the framework's sort services: in-place sort of an array with a CATIComparator. */
package com.lanvebex.catjsystem;

import java.util.Arrays;

public class CATSortServices {
	/** Sorts iArray in place, in ascending or (iAscending false) descending order. */
	public static void sort(Object[] iArray, CATIComparator iComparator, boolean iAscending) {
		Arrays.sort(iArray, iAscending ? iComparator::compare : (a, b) -> iComparator.compare(b, a));
	}

	/** Compares Strings alphabetically, ignoring case when iIgnoreCase is true. */
	public static CATIComparator getStringComparator(boolean iIgnoreCase) {
		return iIgnoreCase ? (a, b) -> ((String) a).compareToIgnoreCase((String) b) : (a, b) -> ((String) a).compareTo((String) b);
	}
}
