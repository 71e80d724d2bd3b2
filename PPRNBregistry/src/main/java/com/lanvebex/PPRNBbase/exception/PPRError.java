package com.lanvebex.PPRNBbase.exception;

import com.lanvebex.catjsystem.CATSession;

import java.util.Vector;

/**
 * What the portal's checked errors share: a cause, a component (also the name of its message
 * catalog), a message key and numbered parameters. The message is read when asked: the text of the
 * key in the component's catalog of the current session, with each {n} replaced by parameter n;
 * without a session or an entry, the key itself, followed by " (p1, p2...)" when parameters are set.
 */
abstract class PPRError extends Exception
{
	private final String _component;
	private final String _key;
	private final Vector<String> _parameters = new Vector<String>();

	PPRError(Throwable cause, String component, String key)
	{
		super(key, cause);
		_component = component;
		_key = key;
	}

	/** Sets parameter index (1 for the first). */
	public void setParameter(int index, String value)
	{
		if (_parameters.size() < index) _parameters.setSize(index);
		_parameters.set(index - 1, value);
	}

	public String getMessage()
	{
		CATSession session = CATSession.getCurrentSession();
		String text = session == null ? null : session.getMessageCatalog().get(_component, _key);
		if (text == null)
			return _parameters.isEmpty() ? _key : _key + " (" + String.join(", ", _parameters) + ")";
		for (int i = _parameters.size(); i > 0; i--)
			text = text.replace("{" + i + "}", String.valueOf(_parameters.get(i - 1)));
		return text;
	}
}
