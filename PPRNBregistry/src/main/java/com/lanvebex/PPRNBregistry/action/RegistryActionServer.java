/*
 * Owns one registry configuration: init creates and loads it, PPRRegistryManager fetches it by
 * this server's name on each request, and destroy clears it.
 */
package com.lanvebex.PPRNBregistry.action;

import com.lanvebex.catjsystem.CATServer;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

/**
 * Server that holds the registry action configuration
 * 
 */
public class RegistryActionServer extends CATServer
{
	PPRRegistryManagerConfiguration _registryConfiguration = null;
  	public RegistryActionServer()
	{
	}
  
	public void init(CATEnvironment env) {
		_registryConfiguration = new PPRRegistryManagerConfiguration();
		_registryConfiguration.init(env);
	}

	public PPRRegistryManagerConfiguration getRegistryManagerConfiguration() {
		return _registryConfiguration;
	}

	/**
	 * Calling this before init throws NullPointerException, because the configuration field is
	 * still null.
	 */
	public void destroy() {
		_registryConfiguration.destroy();
		_registryConfiguration=null;
	}

  
  
}
