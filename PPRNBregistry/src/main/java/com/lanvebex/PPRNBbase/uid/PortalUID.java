package com.lanvebex.PPRNBbase.uid;

import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The portal's id of an object: adapter, environment, id, type and named parameters. String form:
 * <pre>PortalUID:adapter/environment/id/type[?key=value;key=value...]</pre>
 * each field, key and value written with EncodeDecodeString.encode (null as ""), parameters in the
 * order they were first added. Only that exact form is read back, so a UID string fits whole in
 * the id of another, and URLs, file names and labels are refused.
 */
public class PortalUID
{
	private static final String PREFIX = "PortalUID:";

	private final String _adapter;
	private final String _environment;
	private final String _id;
	private final String _type;
	private final LinkedHashMap<String, String> _parameters = new LinkedHashMap<String, String>();

	private PortalUID(String adapter, String environment, String id, String type)
	{
		_adapter = adapter;
		_environment = environment;
		_id = id;
		_type = type;
	}

	/** A new UID without parameters. */
	public static PortalUID getPortalUID(String adapter, String environment, String id, String type)
	{
		return new PortalUID(adapter, environment, id, type);
	}

	/** A new UID read from the string form, or null when s is not one. */
	public static PortalUID getPortalUID(String s)
	{
		if (s == null || !s.startsWith(PREFIX)) return null;
		String rest = s.substring(PREFIX.length());
		int query = rest.indexOf('?');
		String[] fields = (query < 0 ? rest : rest.substring(0, query)).split("/", -1);
		if (fields.length != 4) return null;
		for (int i = 0; i < 4; i++)
			if ((fields[i] = EncodeDecodeString.decode(fields[i])) == null) return null;
		PortalUID uid = new PortalUID(fields[0], fields[1], fields[2], fields[3]);
		if (query >= 0)
		{
			for (String pair : rest.substring(query + 1).split(";", -1))
			{
				int eq = pair.indexOf('=');
				String key = eq < 0 ? null : EncodeDecodeString.decode(pair.substring(0, eq));
				String value = eq < 0 ? null : EncodeDecodeString.decode(pair.substring(eq + 1));
				if (key == null || value == null) return null;
				uid._parameters.put(key, value);
			}
		}
		// Another spelling of the same values (lower-case hex, repeated key...) is no UID string.
		return uid.toString().equals(s) ? uid : null;
	}

	/** True when getPortalUID(s) reads a UID from s. */
	public static boolean isUIDFormat(String s)
	{
		return getPortalUID(s) != null;
	}

	public String getAdapter() { return _adapter; }
	public String getEnvironment() { return _environment; }
	public String getID() { return _id; }
	public String getType() { return _type; }

	/** The "Extension" parameter, or null. */
	public String getExtension() { return _parameters.get("Extension"); }

	/** Sets a parameter (in place when it exists); a null value removes it, a null key is ignored. */
	public void addParameter(String key, String value)
	{
		if (key == null) return;
		if (value == null) _parameters.remove(key);
		else _parameters.put(key, value);
	}

	/** A copy of the parameters, or null when there are none. */
	public Hashtable extractParameters()
	{
		return _parameters.isEmpty() ? null : new Hashtable<String, String>(_parameters);
	}

	public String toString()
	{
		StringBuilder s = new StringBuilder(PREFIX).append(encode(_adapter)).append('/').append(encode(_environment))
				.append('/').append(encode(_id)).append('/').append(encode(_type));
		char sep = '?';
		for (Map.Entry<String, String> p : _parameters.entrySet())
		{
			s.append(sep).append(encode(p.getKey())).append('=').append(encode(p.getValue()));
			sep = ';';
		}
		return s.toString();
	}

	private static String encode(String s)
	{
		return s == null ? "" : EncodeDecodeString.encode(s);
	}
}
