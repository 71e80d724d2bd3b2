/* Stand-in for the framework's settings store: repositories (PPRNavigator, JDialogPrefs, ...) of
   strings, booleans and XML bytes by key, one properties file per repository,
   <CATSettingPath>/<repo>.CATSetting, where the environment value CATSettingPath defaults to
   target/CATSettings. Reads see this instance's pending changes, else the file as first read; an
   absent key gives the default. saveRepo merges the pending changes into the file. XML is kept
   in Base64. The constructor's flag is not used. */
package com.lanvebex.catjsystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Properties;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsysetting.CATSettingException;

public class CATSetting {
	public static final String SETTING_PATH = "CATSettingPath";
	private final CATEnvironment _env;
	private final Hashtable<String, Properties> _read = new Hashtable<>();
	private final Hashtable<String, Properties> _pending = new Hashtable<>();

	public CATSetting(CATEnvironment iEnv, boolean iFlag) { _env = iEnv; }

	public String getString(String iRepo, String iName, String iDefault) throws CATSettingException {
		String value = get(iRepo, iName);
		return value == null ? iDefault : value;
	}

	public void setString(String iRepo, String iName, String iValue, int iFlag) throws CATSettingException {
		set(iRepo, iName, iValue);
	}

	public boolean getBoolean(String iRepo, String iName, boolean iDefault) throws CATSettingException {
		String value = get(iRepo, iName);
		if (value == null) return iDefault;
		if (!value.equals("true") && !value.equals("false")) throw new CATSettingException(iRepo + "/" + iName + " is not a boolean: " + value, null);
		return value.equals("true");
	}

	public byte[] getXML(String iRepo, String iName, byte[] iDefault) throws CATSettingException {
		String value = get(iRepo, iName);
		try {
			return value == null ? iDefault : Base64.getDecoder().decode(value);
		} catch (IllegalArgumentException e) {
			throw new CATSettingException(iRepo + "/" + iName + " is not XML content", e);
		}
	}

	public void setXML(String iRepo, String iName, byte[] iContent, int iFlag) {
		set(iRepo, iName, Base64.getEncoder().encodeToString(iContent));
	}

	public synchronized void saveRepo(String iRepo) throws CATSettingException {
		Properties pending = _pending.remove(iRepo);
		if (pending == null) return;
		File file = file(iRepo);
		Properties all = load(file);
		all.putAll(pending);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			all.store(out, iRepo);
		} catch (Exception e) {
			_pending.put(iRepo, pending);
			throw new CATSettingException("cannot write " + file, e);
		}
		_read.put(iRepo, all);
	}

	private synchronized String get(String iRepo, String iName) throws CATSettingException {
		Properties pending = _pending.get(iRepo);
		if (pending != null && pending.containsKey(iName)) return pending.getProperty(iName);
		Properties read = _read.get(iRepo);
		if (read == null) _read.put(iRepo, read = load(file(iRepo)));
		return read.getProperty(iName);
	}

	private synchronized void set(String iRepo, String iName, String iValue) {
		_pending.computeIfAbsent(iRepo, r -> new Properties()).setProperty(iName, iValue);
	}

	private File file(String iRepo) {
		return new File(_env.getValue(SETTING_PATH, "target/CATSettings"), iRepo + ".CATSetting");
	}

	private static Properties load(File iFile) throws CATSettingException {
		Properties p = new Properties();
		if (!iFile.isFile()) return p;
		try (InputStream in = new FileInputStream(iFile)) {
			p.load(in);
		} catch (Exception e) {
			throw new CATSettingException("cannot read " + iFile, e);
		}
		return p;
	}
}
