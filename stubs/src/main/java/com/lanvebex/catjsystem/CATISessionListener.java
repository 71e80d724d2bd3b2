/* Stand-in for the framework's session listener: told once when its session closes. */
package com.lanvebex.catjsystem;

public interface CATISessionListener {
	void close(CATSession iSession);
}
