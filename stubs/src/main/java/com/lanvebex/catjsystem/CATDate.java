/* Stand-in for the framework's date value: wraps a java.util.Date. */
package com.lanvebex.catjsystem;

import java.util.Date;

public class CATDate {
	private final Date _date;

	public CATDate(Date iDate) { _date = iDate; }

	public String toString() { return String.valueOf(_date); }
}
