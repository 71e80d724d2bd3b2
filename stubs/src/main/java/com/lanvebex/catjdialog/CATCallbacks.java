/* Part of the dialog framework stand-in: a list of callbacks (notification, listener, method
   name, data). send calls, over a copy of the list and in registration order, each listener whose
   notification equals the one sent: public void <method>(CATDialog, CATNotification, Object),
   found by name and those parameter types, with the sender, the notification sent and the data.
   An exception from one callback is printed and the others still run. */
package com.lanvebex.catjdialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Vector;

class CATCallbacks {
	private final Vector<Object[]> _list = new Vector<>();

	void add(CATNotification iNotif, Object iListener, String iMethod, Object iData) {
		_list.add(new Object[] { iNotif, iListener, iMethod, iData });
	}

	/** Removes one registration with an equal notification, the same listener, method and data. */
	void remove(CATNotification iNotif, Object iListener, String iMethod, Object iData) {
		for (Object[] r : _list.toArray(new Object[0][]))
			if (Objects.equals(iNotif, r[0]) && r[1] == iListener && Objects.equals(iMethod, r[2]) && Objects.equals(iData, r[3])) {
				_list.remove(r);
				return;
			}
	}

	void send(CATDialog iSource, CATNotification iNotif) {
		for (Object[] r : _list.toArray(new Object[0][]))
			if (iNotif.equals(r[0])) invoke(r[1], (String) r[2], iSource, iNotif, r[3]);
	}

	static void invoke(Object iListener, String iMethod, CATDialog iSource, CATNotification iNotif, Object iData) {
		Method m = null;
		for (Class<?> c = iListener.getClass(); c != null && m == null; c = c.getSuperclass()) {
			try {
				m = c.getDeclaredMethod(iMethod, CATDialog.class, CATNotification.class, Object.class);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		if (m == null) {
			System.err.println("CATCallbacks: no method " + iMethod + "(CATDialog, CATNotification, Object) on " + iListener.getClass().getName());
			return;
		}
		try {
			m.setAccessible(true);
			m.invoke(iListener, iSource, iNotif, iData);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			e.getCause().printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
