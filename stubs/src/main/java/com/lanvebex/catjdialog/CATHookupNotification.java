/* Stand-in for the framework's hookup notification: carries an object (a widget, a name); all
   hookup notifications of one class are equal whatever they carry. */
package com.lanvebex.catjdialog;

public class CATHookupNotification extends CATNotification {
	private final Object _object;

	public CATHookupNotification(Object iObject) {
		super("CATHookupNotification");
		_object = iObject;
	}

	public Object getObject() { return _object; }
}
