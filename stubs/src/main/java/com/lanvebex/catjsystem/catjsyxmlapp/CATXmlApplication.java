/* Stand-in for the framework's XML application: binds XML documents to objects through its own
   root CATXmlElements (nothing is shared between applications). readXmlStream returns the root
   object (getObject() when it is an ICATXml), or null for empty input; malformed XML, an unknown
   root tag or a binding failure throws IllegalArgumentException. writeXml and getXml(root, false)
   write no XML declaration. */
package com.lanvebex.catjsystem.catjsyxmlapp;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;

import com.lanvebex.catjsystem.CATXMLNode;

public class CATXmlApplication {
	private final String _name;
	private final ArrayList<CATXmlElement> _roots = new ArrayList<>();
	private String _location;

	public CATXmlApplication(String iName) { _name = iName; }

	public void addRootElement(CATXmlElement iElement) { _roots.add(iElement); }

	/** Kept only: no read from a location exists here, every read takes the given Reader (callers pass null). */
	public void setXmlLocation(String iLocation) { _location = iLocation; }

	public Object readXmlStream(Reader iReader) {
		StringWriter text = new StringWriter();
		try {
			iReader.transferTo(text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (text.toString().trim().isEmpty()) return null;
		CATXMLNode node = CATXMLNode.createNode(new StringReader(text.toString()));
		for (CATXmlElement e : _roots)
			if (node.tagIs(e.getTag())) {
				Object root = read(e, node);
				return root instanceof ICATXml ? ((ICATXml) root).getObject() : root;
			}
		throw new IllegalArgumentException(_name + ": unknown root element " + node.getTag());
	}

	private Object read(CATXmlElement iElement, CATXMLNode iNode) {
		try {
			return iElement.read(iNode, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(_name + ": cannot bind " + iNode.getTag(), e);
		}
	}

	/** iDtd is not used (callers pass null). */
	public void writeXml(Object iRoot, Writer iWriter, String iDtd) {
		for (CATXmlElement e : _roots)
			if (e.binds(iRoot)) {
				try {
					e.write(iRoot).streamNode(iWriter, "");
				} catch (IOException x) {
					throw new UncheckedIOException(x);
				} catch (ReflectiveOperationException x) {
					throw new IllegalArgumentException(_name + ": cannot write " + iRoot.getClass().getName(), x);
				}
				return;
			}
		throw new IllegalArgumentException(_name + ": no root element for " + iRoot);
	}

	/** The document for iRoot, with the XML declaration first when iHeader; "" for a null root. */
	public String getXml(Object iRoot, boolean iHeader) {
		if (iRoot == null) return "";
		StringWriter w = new StringWriter();
		if (iHeader) w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		writeXml(iRoot, w, null);
		return w.toString();
	}
}
