/* Stand-in for the framework's server registry: the servers of each environment instance, made
   once by name. Names map to classes in <CATInstallPath>/resources/servers.properties; the class
   is created with its no-arg constructor and init(env) is called; unknown names give null. */
package com.lanvebex.catjsystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

public class CATServerManager {
	private static final Map<CATEnvironment, Hashtable<String, CATServer>> _servers = new WeakHashMap<>();

	public static synchronized CATServer getServer(CATEnvironment iEnv, String iName) {
		Hashtable<String, CATServer> servers = _servers.computeIfAbsent(iEnv, e -> new Hashtable<>());
		CATServer server = servers.get(iName);
		if (server != null) return server;
		File file = new File(iEnv.getValue(CATEnvironment.INSTALL_PATH, null), "resources/servers.properties");
		Properties names = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			names.load(in);
		} catch (Exception e) {
			CATTrace.getTrace("CATServerManager").traceException("cannot read " + file, e);
		}
		String className = names.getProperty(iName);
		if (className == null) return null;
		try {
			server = (CATServer) Class.forName(className.trim()).getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create server " + iName + " (" + className + ")", e);
		}
		server.init(iEnv);
		servers.put(iName, server);
		return server;
	}
}
