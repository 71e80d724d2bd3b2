/*
 * Keeps attribute definitions in insertion order in a Vector and answers the
 * PPRAttributesDefinitionIF queries by index, so index i always means the i-th added definition.
 */
package com.lanvebex.PPRNBbase.interfaces.implementation;

import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;

import java.util.Vector;

/** An ordered list of attribute definitions; no value is translatable. */
public class PPRAttributesDefinition implements PPRAttributesDefinitionIF {
	private final Vector _definitions;

	/**
	 * The capacity is raised to at least 1, so zero or a negative value, which Vector would
	 * reject, gives 1.
	 */
	public PPRAttributesDefinition(int capacity) { _definitions = new Vector(Math.max(capacity, 1)); }

	public void add(PPRAttributeDefinition definition) { _definitions.addElement(definition); }

	/**
	 * An index outside 0..count-1 makes elementAt throw ArrayIndexOutOfBoundsException.
	 */
	private PPRAttributeDefinition get(int i) { return (PPRAttributeDefinition) _definitions.elementAt(i); }

	public int getAttributesCount() { return _definitions.size(); }

	public PPRNLSStringIF getAttributeName(int i) { return get(i).getName(); }

	public int getAttributeType(int i) { return get(i).getType(); }

	public boolean isAttributeValueTranslatable(int i) { return false; }
}
