package com.lanvebex.PPRNBbase.icon;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATXMLNode;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Icon names by key, per session. The user's table (type -> icon) is read from setting
 * PPRNavigator/IconsMTSettings, <Icons><Icon name="icon" types="type[,type...]"/></Icons>, as
 * IconSettingsCtrl writes it. A key ("undefined", an extension "doc", "normal.doc",
 * "small/adapter/env/type") is answered from the names cached for it, else from the table by the
 * key itself, then by its type (after the last '/', or after the size and '.').
 */
public class IconsServices {
	private static final String TABLE = "IconsServices.Table";
	private static final String CACHE = "IconsServices.Cache";
	private static CATTrace _trace = CATTrace.getTrace("IconsServices");

	public static String getIconName(CATSession session, String key, String defaultName) {
		String name = (String) getCache(session).get(key);
		if (name == null) {
			Hashtable table = getTable(session);
			name = (String) table.get(key);
			if (name == null) {
				int slash = key.lastIndexOf('/');
				String type = slash >= 0 ? key.substring(slash + 1) : key.substring(key.indexOf('.') + 1);
				name = (String) table.get(type);
			}
		}
		return name != null ? name : defaultName;
	}

	public static void cacheIconName(CATSession session, String key, String iconName) {
		if (iconName != null) getCache(session).put(key, iconName);
	}

	/**
	 * Fills type2icon (type -> icon) and types (the type names) with the user's table when
	 * withUserSettings, else with the defaults, which are empty (no default icons are shipped).
	 */
	public static void initializeIconsList(CATSession session, Hashtable type2icon, Vector types, boolean withUserSettings) throws Exception {
		if (!withUserSettings) return;
		byte[] xml = new CATSetting(session.getEnv(), true).getXML("PPRNavigator", "IconsMTSettings", null);
		if (xml == null) return;
		CATXMLNode root = CATXMLNode.createNode(new InputStreamReader(new ByteArrayInputStream(xml), StandardCharsets.UTF_8));
		for (Enumeration e = root.getChildren(); e.hasMoreElements();) {
			CATXMLNode icon = (CATXMLNode) e.nextElement();
			String name = icon.getAttributeValue("name");
			String list = icon.getAttributeValue("types");
			if (!icon.tagIs("Icon") || list == null) continue;
			for (StringTokenizer t = new StringTokenizer(list, ","); t.hasMoreTokens();) {
				String type = t.nextToken().trim();
				if (type.length() == 0) continue;
				if (!types.contains(type)) types.addElement(type);
				// IconsSettingsModel writes a row without icon as "null"
				if (name != null && !"null".equals(name)) type2icon.put(type, name);
			}
		}
	}

	/** Re-reads the user's table and forgets the cached names; without force, only when not read yet. */
	public static void reloadIconsTable(CATSession session, boolean force) {
		if (force || session.getVolatileProperty(TABLE) == null) {
			session.setVolatileProperty(TABLE, null);
			session.setVolatileProperty(CACHE, null);
			getTable(session);
		}
	}

	private static synchronized Hashtable getCache(CATSession session) {
		Hashtable cache = (Hashtable) session.getVolatileProperty(CACHE);
		if (cache == null) session.setVolatileProperty(CACHE, cache = new Hashtable());
		return cache;
	}

	private static synchronized Hashtable getTable(CATSession session) {
		Hashtable table = (Hashtable) session.getVolatileProperty(TABLE);
		if (table == null) {
			table = new Hashtable();
			try {
				initializeIconsList(session, table, new Vector(), true);
			} catch (Exception e) {
				_trace.traceException("IconsServices.getTable", e);
			}
			session.setVolatileProperty(TABLE, table);
		}
		return table;
	}
}
