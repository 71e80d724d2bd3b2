/* Stand-in for the framework's XML-bound object interface, as the binder (CATXmlApplication) uses
   it: the reader creates each bound object with its public (ICATXml parent) constructor when it
   has one (null parent for the root), else the no-argument one, sets its mapped fields, then calls
   setChildren once with the objects bound from its child elements (document order, maybe empty),
   and returns getObject() of the root. The writer writes the objects of getChildren() (null = none). */
package com.lanvebex.catjsystem.catjsyxmlapp;

import java.util.Enumeration;
import java.util.Vector;

public interface ICATXml {
	Object getObject();

	Enumeration getChildren();

	void setChildren(Vector iChildren);
}
