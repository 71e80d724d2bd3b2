/*
 * Holds one attribute definition. The name and type code are fixed at construction, while the list
 * of search operators can be set later and stays null until then.
 */
package com.lanvebex.PPRNBbase.interfaces.implementation;

import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;

/** One attribute: its name, type code (0 string, 1 int, 3 boolean, 10 date, 32 UID...) and search operators. */
public class PPRAttributeDefinition {
	private final PPRNLSStringIF _name;
	private final int _type;
	/**
	 * The only mutable field. It is null until setOperators is called, so callers of getOperators
	 * must handle null.
	 */
	private PPRNLSStringArrayIF _operators;

	public PPRAttributeDefinition(PPRNLSStringIF name, int type) {
		_name = name;
		_type = type;
	}

	public PPRNLSStringIF getName() { return _name; }

	public int getType() { return _type; }

	public PPRNLSStringArrayIF getOperators() { return _operators; }

	public void setOperators(PPRNLSStringArrayIF operators) { _operators = operators; }
}
