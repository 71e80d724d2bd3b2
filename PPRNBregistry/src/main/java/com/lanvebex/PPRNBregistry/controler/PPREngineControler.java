/*
 * Lazily creates two shared instances on first request and hands the same one back afterwards: a
 * service engine loaded by class name, and an instance of this class itself. Both accessors are
 * static synchronized, so they lock the same class monitor.
 */
package com.lanvebex.PPRNBregistry.controler;

import com.lanvebex.PPRNBregistry.controler.interfaces.PPRServiceEngine;

public class PPREngineControler {

	static PPREngineControler _PPREngine = null;


	static PPRServiceEngine _PPRWSEngine = null;
	
	protected PPREngineControler()
	{}


	public synchronized static PPRServiceEngine getPPRWSEngine()
	{  
		if (_PPRWSEngine == null)
		{
			try {
				// If loading or instantiation throws, the stack trace is printed, the field stays
				// null and null is returned, so the next call tries to load it again.
				_PPRWSEngine = (PPRServiceEngine) Class.forName("com.lanvebex.PPRNPEWS.wscontroler.PPRWServiceEngine").newInstance();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return _PPRWSEngine;
	}
	
	public synchronized static PPREngineControler getPPREngine()
	{  
		if (_PPREngine == null)
		{
			_PPREngine = new PPREngineControler();
		}

		return _PPREngine;
	}
}
