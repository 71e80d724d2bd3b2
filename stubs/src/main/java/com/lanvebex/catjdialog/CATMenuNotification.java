/* Stand-in for the framework's menu notification: sent with the chosen command and the menu's
   context (the host dialog); command and context play no part in matching. */
package com.lanvebex.catjdialog;

public class CATMenuNotification extends CATNotification {
	private Object _context;
	private String _command;

	public CATMenuNotification(String iName) { super(iName); }

	public void set(Object iContext, String iCommand) {
		_context = iContext;
		_command = iCommand;
	}

	public String getCommand() { return _command; }

	public Object getContext() { return _context; }
}
