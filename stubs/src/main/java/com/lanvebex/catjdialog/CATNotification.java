/* Stand-in for the framework's notification: a named event. Callbacks match a sent notification
   by equals (same class and name; subclasses may override equals/hashCode). */
package com.lanvebex.catjdialog;

import java.util.Objects;

public class CATNotification {
	private final String _name;

	public CATNotification(String iName) { _name = iName; }

	public String getName() { return _name; }

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(_name, ((CATNotification) o)._name);
	}

	public int hashCode() { return getClass().hashCode() * 31 + Objects.hashCode(_name); }

	public String toString() { return getClass().getSimpleName() + "[" + _name + "]"; }
}
