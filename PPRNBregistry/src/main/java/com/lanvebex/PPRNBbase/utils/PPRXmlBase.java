package com.lanvebex.PPRNBbase.utils;

import com.lanvebex.catjsystem.catjsyxmlapp.CATXmlElement;
import com.lanvebex.catjsystem.catjsyxmlapp.ICATXml;

import java.util.Enumeration;
import java.util.Vector;

/** Base of the portal's objects bound to XML by a CATXmlApplication: keeps the child objects. */
public abstract class PPRXmlBase implements ICATXml
{
	private Vector _children;

	public PPRXmlBase()
	{
	}

	/** The constructor the XML reader calls; the parent is not kept (it hands children over with setChildren). */
	public PPRXmlBase(ICATXml parent)
	{
	}

	/** Maps what every PPRXmlBase element shares; they share no attribute, so it adds none. */
	public static void contributeToXmlApplication(CATXmlElement xelt)
	{
	}

	/** The child objects, or null when none were ever set. */
	public Enumeration getChildren()
	{
		return _children == null ? null : _children.elements();
	}

	/** Keeps a copy of children (null: none). */
	public void setChildren(Vector children)
	{
		_children = children == null ? null : new Vector(children);
	}

	public abstract Object getObject();
}
