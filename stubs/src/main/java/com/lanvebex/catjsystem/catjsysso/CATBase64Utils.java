/* Stand-in for the framework's Base64 helpers, on java.util.Base64 (decoding skips line breaks). */
package com.lanvebex.catjsystem.catjsysso;

import java.util.Base64;

public class CATBase64Utils {
	public static String encode(byte[] iData) { return Base64.getEncoder().encodeToString(iData); }

	public static byte[] decode(String iText) { return Base64.getMimeDecoder().decode(iText); }
}
