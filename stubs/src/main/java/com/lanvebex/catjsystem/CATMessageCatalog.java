/* Stand-in for the framework's NLS message catalog: catalog <name> is read, in properties form
   (UTF-8), from <CATInstallPath>/resources/msgcatalog/<name>.CATNls; get gives null when the
   catalog or the key is absent. */
package com.lanvebex.catjsystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

public class CATMessageCatalog {
	private final CATEnvironment _env;
	private final Hashtable<String, Properties> _catalogs = new Hashtable<>();

	public CATMessageCatalog(CATEnvironment iEnv) { _env = iEnv; }

	public String get(String iCatalog, String iKey) {
		if (iCatalog == null || iKey == null) return null;
		return _catalogs.computeIfAbsent(iCatalog, this::load).getProperty(iKey);
	}

	private Properties load(String iCatalog) {
		Properties p = new Properties();
		File file = new File(_env.getValue(CATEnvironment.INSTALL_PATH, null), "resources/msgcatalog/" + iCatalog + ".CATNls");
		if (file.isFile()) {
			try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				p.load(in);
			} catch (Exception e) {
				CATTrace.getTrace("CATMessageCatalog").traceException("cannot read " + file, e);
			}
		}
		return p;
	}
}
