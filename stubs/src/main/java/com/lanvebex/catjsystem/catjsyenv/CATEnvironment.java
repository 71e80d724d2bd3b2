/* Stand-in for the framework's application environment: named values, read from Java system
   properties when asked, else the default given (CATInstallPath defaults to the install folder
   PPRNBregistry). Each CATSession.open makes a new one. */
package com.lanvebex.catjsystem.catjsyenv;

public class CATEnvironment {
	public static final String INSTALL_PATH = "CATInstallPath";
	private final String _name;

	public CATEnvironment(String iName) { _name = iName; }

	public String getName() { return _name; }

	public String getValue(String iKey, String iDefault) {
		String value = System.getProperty(iKey);
		if (value != null) return value;
		return INSTALL_PATH.equals(iKey) && iDefault == null ? "PPRNBregistry" : iDefault;
	}

	public String toString() { return "CATEnvironment[" + _name + "]"; }
}
