/* Stand-in for the framework's locale-to-language map: the locale's ISO language code. */
package com.lanvebex.catjsystem;

import java.util.Locale;

public class CATCodePageV5Map {
	public static String getLanguage(Locale iLocale) { return iLocale.getLanguage(); }
}
