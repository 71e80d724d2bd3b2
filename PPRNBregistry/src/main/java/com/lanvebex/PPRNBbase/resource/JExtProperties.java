package com.lanvebex.PPRNBbase.resource;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties loaded from the file at relativePath under &lt;CATInstallPath&gt;/resources/. CATInstallPath
 * may list several folders (File.pathSeparator): the first that holds the file wins.
 */
public class JExtProperties extends Properties
{
	/** CATInstallPath comes from env. */
	public JExtProperties(CATEnvironment env, String relativePath, Properties defaults) throws IOException
	{
		super(defaults);
		String installPath = env.getValue(CATEnvironment.INSTALL_PATH, null);
		for (String root : (installPath == null ? "" : installPath).split(File.pathSeparator))
		{
			File file = new File(new File(root, "resources"), relativePath);
			if (file.isFile())
			{
				try (InputStream in = new FileInputStream(file))
				{
					load(in);
				}
				return;
			}
		}
		throw new FileNotFoundException(relativePath + " in the resources of " + installPath);
	}

	/** CATInstallPath comes from the environment of the current session, or a new one without a session. */
	public JExtProperties(String relativePath, Properties defaults) throws IOException
	{
		this(CATSession.getCurrentSession() != null ? CATSession.getCurrentSession().getEnv() : new CATEnvironment("JExtProperties"),
				relativePath, defaults);
	}

	/** The property as an int, or defaultValue when it is absent or no number. */
	public int getIntProperty(String key, int defaultValue)
	{
		String value = getProperty(key);
		try
		{
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}
}
