/*
 * Loads the adapter registry in init and answers lookups from three in-memory tables: adapter
 * names in file order, each name's Adapter element, and each name's Settings element saved as
 * text. Property and catalog queries read attributes of one stored element. The widget queries all
 * go through getAccessWidgets, which filters an adapter's AccessWidget children by widget, command
 * and context. destroy empties every table, so later queries find no adapters.
 */
package com.lanvebex.PPRNBbase.server;

import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSStringArray;
import com.lanvebex.catjsystem.CATMessageCatalog;
import com.lanvebex.catjsystem.CATServer;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The navigator server ("CATPPRNavigator"): the adapter registry read from
 * <CATInstallPath>/resources/InstalledAdapters.xml, in the form
 * <InstalledAdapters>
 *   <Adapter name="id" catalog="message catalog" qryresultmodel="class" ...any implementation property...>
 *     <AccessWidget name="widget" command="command" context="context"/>   (command, context optional)
 *     <Settings><Setting name=".." default=".."/><SettingsGroup>...</SettingsGroup></Settings>
 *   </Adapter>
 * </InstalledAdapters>
 * In the access-widget queries a null argument matches every entry, and an entry without a
 * command or context matches every command or context.
 */
public class CATPPRNavServer extends CATServer {
	private static CATTrace _trace = CATTrace.getTrace("CATPPRNavServer");

	/**
	 * Adapter names in registry-file order, without duplicates. getAdapterList and
	 * getAdaptersSupportingAccessWidgets keep this order.
	 */
	private Vector _adapters = new Vector();
	/**
	 * Maps each name to its Adapter element, and also serves as the duplicate check during init.
	 */
	private Hashtable _adapterNodes = new Hashtable();
	/**
	 * Maps each name to its Settings element streamed to text. getSettingsLayout parses this text
	 * again on each call.
	 */
	private Hashtable _settingsLayouts = new Hashtable();

	public void init(CATEnvironment env) {
		// If CATInstallPath is missing, new File(null, child) resolves the path relative to the
		// working directory.
		File file = new File(env.getValue("CATInstallPath", null), "resources" + File.separator + "InstalledAdapters.xml");
		// Without the registry file the server starts with no adapters instead of failing.
		if (!file.isFile()) {
			_trace.traceText("CATPPRNavServer.init no adapter registry " + file);
			return;
		}
		for (Enumeration e = CATXMLNode.createNode(file).getChildren(); e.hasMoreElements();) {
			CATXMLNode adapter = (CATXMLNode) e.nextElement();
			String name = adapter.getAttributeValue("name");
			// Skips elements that are not Adapter, entries without a name, and repeated names, so
			// the first entry for a name wins.
			if (!adapter.tagIs("Adapter") || name == null || _adapterNodes.containsKey(name)) continue;
			_adapters.addElement(name);
			_adapterNodes.put(name, adapter);
			for (Enumeration c = adapter.getChildren(); c.hasMoreElements();) {
				CATXMLNode settings = (CATXMLNode) c.nextElement();
				// If an adapter has several Settings elements, each one overwrites the text of the
				// previous one, so the last is kept.
				if (!settings.tagIs("Settings")) continue;
				StringWriter text = new StringWriter();
				try {
					settings.streamNode(text, "");
					_settingsLayouts.put(name, text.toString());
				} catch (java.io.IOException x) {
					// A Settings element that cannot be streamed leaves the adapter registered but
					// without a layout.
					_trace.traceException("CATPPRNavServer.init " + name, x);
				}
			}
		}
	}

	public void destroy() {
		_adapters.clear();
		_adapterNodes.clear();
		_settingsLayouts.clear();
	}

	/**
	 * Enumerates over a copy, so a later destroy or init does not change what the caller sees.
	 */
	public Enumeration getAdapterList(CATSession session) { return new Vector(_adapters).elements(); }

	/** The property (an attribute of the adapter's entry), or null. */
	public String getImplPropertyForAdapter(CATSession session, String adapter, String property) {
		// A null adapter, an unknown adapter or a null property each give null.
		CATXMLNode node = adapter == null ? null : (CATXMLNode) _adapterNodes.get(adapter);
		return node == null || property == null ? null : node.getAttributeValue(property);
	}

	public String getMessageCatalogNameForAdapter(CATSession session, String adapter) {
		return getImplPropertyForAdapter(session, adapter, "catalog");
	}

	/** A new copy of the adapter's default settings layout on each call, or null when it has none. */
	public CATXMLNode getSettingsLayout(CATSession session, String adapter) {
		String layout = adapter == null ? null : (String) _settingsLayouts.get(adapter);
		return layout == null ? null : CATXMLNode.createNode(new StringReader(layout));
	}

	public PPRNLSStringArrayIF getAdaptersSupportingAccessWidget(CATSession session, String widget) {
		// Passing null for otherWidgets drops the second condition.
		return getAdaptersSupportingAccessWidgets(session, new String[] { widget }, null);
	}

	/** The adapters supporting one of widgets and, when otherWidgets is not empty, one of otherWidgets too. */
	public PPRNLSStringArrayIF getAdaptersSupportingAccessWidgets(CATSession session, String[] widgets, String[] otherWidgets) {
		Vector names = new Vector();
		Vector nlsNames = new Vector();
		for (int i = 0; i < _adapters.size(); i++) {
			String adapter = (String) _adapters.elementAt(i);
			// For example, with widgets {A, B} and otherWidgets {C}, an adapter that declares B
			// and C is listed, while one that declares only A is not.
			if (supportsOneOf(adapter, widgets) && (otherWidgets == null || otherWidgets.length == 0 || supportsOneOf(adapter, otherWidgets))) {
				names.addElement(adapter);
				nlsNames.addElement(getAdapterNLSName(session, adapter));
			}
		}
		// The names and texts are parallel vectors, so index i of the result is one adapter paired
		// with its display text.
		return new PPRNLSStringArray(names, nlsNames);
	}

	public boolean isWidgetSupported(CATSession session, String adapter, String command, String widget, String context) {
		// The arguments are reordered to match getAccessWidgets. A null widget matches any entry,
		// so it asks whether the adapter has any AccessWidget for that command and context.
		return !getAccessWidgets(adapter, widget, command, context).isEmpty();
	}

	public String[] getSupportedAccessWidgets(CATSession session, String adapter) {
		return getSupportedAccessWidgets(session, adapter, null, null);
	}

	public String[] getSupportedAccessWidgets(CATSession session, String adapter, String command, String context) {
		Vector names = new Vector();
		// A null widget fetches every matching entry. Names are deduplicated in first-seen order,
		// because several entries may name the same widget for different commands or contexts.
		Vector nodes = getAccessWidgets(adapter, null, command, context);
		for (int i = 0; i < nodes.size(); i++) {
			String name = ((CATXMLNode) nodes.elementAt(i)).getAttributeValue("name");
			if (!names.contains(name)) names.addElement(name);
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	/** Widget name -> its command ("" when the entry names none). */
	public Hashtable getSupportedAccessWidgetsWithCommand(CATSession session, String adapter) {
		return getSupportedAccessWidgetsWithCommand(session, adapter, null, null);
	}

	public Hashtable getSupportedAccessWidgetsWithCommand(CATSession session, String adapter, String command, String context) {
		Hashtable result = new Hashtable();
		Vector nodes = getAccessWidgets(adapter, null, command, context);
		for (int i = 0; i < nodes.size(); i++) {
			CATXMLNode entry = (CATXMLNode) nodes.elementAt(i);
			// Only the first matching entry for a widget sets its command. An entry without a
			// command attribute gives the empty-string default passed to getAttr.
			if (!result.containsKey(entry.getAttributeValue("name"))) result.put(entry.getAttributeValue("name"), entry.getAttr("command", ""));
		}
		return result;
	}

	private boolean supportsOneOf(String adapter, String[] widgets) {
		// Null widgets give false. Each widget is checked with any command and any context.
		for (int i = 0; widgets != null && i < widgets.length; i++)
			if (!getAccessWidgets(adapter, widgets[i], null, null).isEmpty()) return true;
		return false;
	}

	/** The adapter's AccessWidget entries matching widget, command and context. */
	private Vector getAccessWidgets(String adapter, String widget, String command, String context) {
		Vector result = new Vector();
		CATXMLNode node = adapter == null ? null : (CATXMLNode) _adapterNodes.get(adapter);
		// An unknown or null adapter gives an empty Vector, never null.
		if (node == null) return result;
		for (Enumeration e = node.getChildren(); e.hasMoreElements();) {
			CATXMLNode entry = (CATXMLNode) e.nextElement();
			String name = entry.getAttributeValue("name");
			// Entries without a name are skipped even when widget is null.
			if (entry.tagIs("AccessWidget") && name != null && (widget == null || widget.equals(name))
					&& matches(command, entry.getAttributeValue("command"))
					&& matches(context, entry.getAttributeValue("context")))
				result.addElement(entry);
		}
		return result;
	}

	private static boolean matches(String asked, String declared) {
		// For example, asked "open" matches a declared "open" or a missing command, and an asked
		// null matches every entry.
		return asked == null || declared == null || asked.equals(declared);
	}

	/** The "Adapter" text of the adapter's catalog, else its name. */
	private String getAdapterNLSName(CATSession session, String adapter) {
		// The catalog name comes from the entry's catalog attribute. Without a session, a catalog
		// or a text, the adapter's own name is used.
		CATMessageCatalog catalog = session == null ? null : session.getMessageCatalog();
		String name = catalog == null ? null : catalog.get(getMessageCatalogNameForAdapter(session, adapter), "Adapter");
		return name != null ? name : adapter;
	}
}
