/* Stand-in for the framework's XML element node: a tag, attributes in insertion order, element
   children and text content, parsed with the JDK's SAX parser (no DTD or external entities).
   Malformed XML throws IllegalArgumentException (unchecked). streamNode writes the element only
   (no <?xml ...?> line), ASCII only: chars above 0x7E become numeric character references. */
package com.lanvebex.catjsystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class CATXMLNode {
	private String _tag;
	private final LinkedHashMap<String, String> _attrs = new LinkedHashMap<>();
	private final ArrayList<CATXMLNode> _children = new ArrayList<>();
	private String _content;

	public CATXMLNode(String iTag) { _tag = iTag; }

	public static CATXMLNode createNode(Reader iReader) { return parse(new InputSource(iReader)); }

	/** The parser detects the file's encoding from its bytes. */
	public static CATXMLNode createNode(File iFile) {
		try (InputStream in = new FileInputStream(iFile)) {
			return parse(new InputSource(in));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static CATXMLNode parse(InputSource iSource) {
		final ArrayDeque<CATXMLNode> nodes = new ArrayDeque<>();
		final ArrayDeque<StringBuilder> texts = new ArrayDeque<>();
		final CATXMLNode[] root = new CATXMLNode[1];
		try {
			SAXParserFactory f = SAXParserFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.newSAXParser().parse(iSource, new DefaultHandler() {
				public void startElement(String uri, String local, String qName, Attributes atts) {
					CATXMLNode node = new CATXMLNode(qName);
					for (int i = 0; i < atts.getLength(); i++) node.setAttr(atts.getQName(i), atts.getValue(i));
					if (nodes.isEmpty()) root[0] = node;
					else nodes.peek().addChild(node);
					nodes.push(node);
					texts.push(new StringBuilder());
				}
				public void characters(char[] ch, int start, int length) {
					if (!texts.isEmpty()) texts.peek().append(ch, start, length);
				}
				public void endElement(String uri, String local, String qName) {
					CATXMLNode node = nodes.pop();
					String text = texts.pop().toString();
					// whitespace between child elements is layout, not content
					if (text.length() > 0 && (node._children.isEmpty() || text.trim().length() > 0)) node._content = text;
				}
			});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalArgumentException("Malformed XML: " + e.getMessage(), e);
		}
		return root[0];
	}

	public String getTag() { return _tag; }

	public void setTag(String iTag) { _tag = iTag; }

	public boolean tagIs(String iTag) { return _tag.equals(iTag); }

	public String getAttr(String iName, String iDefault) {
		String value = _attrs.get(iName);
		return value == null ? iDefault : value;
	}

	/** Null when absent. */
	public String getAttributeValue(String iName) { return _attrs.get(iName); }

	/** Replaces a value of the same name in place; a null value removes the attribute. */
	public void setAttr(String iName, String iValue) {
		if (iValue == null) _attrs.remove(iName);
		else _attrs.put(iName, iValue);
	}

	/** Null when the element has no text. */
	public String getContent() { return _content; }

	public void setContent(String iText) { _content = iText; }

	/** A copy of the element children in order, so removeNode while enumerating skips none. */
	public Enumeration getChildren() { return Collections.enumeration(new ArrayList<>(_children)); }

	public int countChildren() { return _children.size(); }

	public void addChild(CATXMLNode iChild) { _children.add(iChild); }

	/** Removes that child (matched by identity). */
	public void removeNode(CATXMLNode iChild) {
		for (int i = 0; i < _children.size(); i++)
			if (_children.get(i) == iChild) { _children.remove(i); return; }
	}

	public void streamNode(Writer iWriter) throws IOException { streamNode(iWriter, ""); }

	/** Writes the element, iIndent before its start tag; children go on their own lines, indented deeper. */
	public void streamNode(Writer iWriter, String iIndent) throws IOException {
		iWriter.write(iIndent + "<" + _tag);
		for (Map.Entry<String, String> a : _attrs.entrySet())
			iWriter.write(" " + a.getKey() + "=\"" + escape(a.getValue(), true) + "\"");
		if (_content == null && _children.isEmpty()) { iWriter.write("/>"); return; }
		iWriter.write(">");
		if (_content != null) iWriter.write(escape(_content, false));
		for (CATXMLNode child : _children) {
			iWriter.write("\n");
			child.streamNode(iWriter, iIndent + "  ");
		}
		if (!_children.isEmpty()) iWriter.write("\n" + iIndent);
		iWriter.write("</" + _tag + ">");
	}

	private static String escape(String iText, boolean iAttr) {
		StringBuilder sb = new StringBuilder();
		iText.codePoints().forEach(c -> {
			if (c == '&') sb.append("&amp;");
			else if (c == '<') sb.append("&lt;");
			else if (c == '>') sb.append("&gt;");
			else if (c == '"' && iAttr) sb.append("&quot;");
			else if (c == '\r' || c > 0x7E || (iAttr && (c == '\n' || c == '\t'))) sb.append("&#x").append(Integer.toHexString(c)).append(';');
			else sb.appendCodePoint(c);
		});
		return sb.toString();
	}
}
