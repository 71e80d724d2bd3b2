/* Stand-in for the framework's web-service session token: each one has a unique id. */
package com.lanvebex.catjwsinfra;

import java.util.UUID;

public class SessionToken {
	private final String _sessionId = UUID.randomUUID().toString();

	public String getSessionId() { return _sessionId; }

	public String toString() { return "SessionToken[" + _sessionId + "]"; }
}
