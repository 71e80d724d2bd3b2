/* Stand-in for the framework's XML element binding: a tag bound to a class, XML attributes mapped
   to fields by name (any access, inherited ones too; String, int/Integer or boolean/Boolean), and
   child elements. Each instance holds its own mapping. Reading is lenient: a missing attribute
   (required or not) leaves the field as it is; writing skips null fields. */
package com.lanvebex.catjsystem.catjsyxmlapp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import com.lanvebex.catjsystem.CATXMLNode;

public class CATXmlElement {
	private final String _tag;
	private final Class _class;
	private final ArrayList<String[]> _attrs = new ArrayList<>();
	private final ArrayList<CATXmlElement> _children = new ArrayList<>();

	public CATXmlElement(String iTag, Class iBoundClass) {
		_tag = iTag;
		_class = iBoundClass;
	}

	public void addAttribute(String iXmlName, String iFieldName, boolean iRequired) {
		_attrs.add(new String[] { iXmlName, iFieldName });
	}

	public void addChildElement(CATXmlElement iChild) { _children.add(iChild); }

	String getTag() { return _tag; }

	boolean binds(Object iObject) { return _class.isInstance(iObject); }

	Object read(CATXMLNode iNode, ICATXml iParent) throws ReflectiveOperationException {
		Object obj;
		try {
			Constructor c = _class.getConstructor(ICATXml.class);
			obj = c.newInstance(iParent);
		} catch (NoSuchMethodException e) {
			obj = _class.getDeclaredConstructor().newInstance();
		}
		for (String[] a : _attrs) {
			String value = iNode.getAttributeValue(a[0]);
			if (value == null) continue;
			Field f = field(a[1]);
			Class t = f.getType();
			f.set(obj, t == int.class || t == Integer.class ? Integer.valueOf(value)
					: t == boolean.class || t == Boolean.class ? Boolean.valueOf(value) : value);
		}
		Vector children = new Vector();
		for (Enumeration e = iNode.getChildren(); e.hasMoreElements();) {
			CATXMLNode child = (CATXMLNode) e.nextElement();
			for (CATXmlElement ce : _children)
				if (ce._tag.equals(child.getTag())) {
					children.addElement(ce.read(child, obj instanceof ICATXml ? (ICATXml) obj : null));
					break;
				}
		}
		if (obj instanceof ICATXml) ((ICATXml) obj).setChildren(children);
		return obj;
	}

	CATXMLNode write(Object iObject) throws ReflectiveOperationException {
		CATXMLNode node = new CATXMLNode(_tag);
		for (String[] a : _attrs) {
			Object value = field(a[1]).get(iObject);
			if (value != null) node.setAttr(a[0], value.toString());
		}
		Enumeration e = iObject instanceof ICATXml ? ((ICATXml) iObject).getChildren() : null;
		while (e != null && e.hasMoreElements()) {
			Object child = e.nextElement();
			for (CATXmlElement ce : _children)
				if (ce.binds(child)) {
					node.addChild(ce.write(child));
					break;
				}
		}
		return node;
	}

	private Field field(String iName) throws NoSuchFieldException {
		for (Class c = _class; c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(iName);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		throw new NoSuchFieldException(_class.getName() + "." + iName);
	}
}
