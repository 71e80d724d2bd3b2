/* Stand-in for the framework's server base class: CATServerManager creates a subclass through its
   public no-arg constructor, then calls init(env) once; destroy() frees it. */
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

public class CATServer {
	public void init(CATEnvironment iEnv) {
	}

	public void destroy() {
	}
}
