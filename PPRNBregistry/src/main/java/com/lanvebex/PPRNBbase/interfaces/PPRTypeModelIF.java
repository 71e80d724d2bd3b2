package com.lanvebex.PPRNBbase.interfaces;

/** An adapter's type hierarchy: the parent of a type, or null. */
public interface PPRTypeModelIF {
	String getParentType(String adapter, String type);
}
