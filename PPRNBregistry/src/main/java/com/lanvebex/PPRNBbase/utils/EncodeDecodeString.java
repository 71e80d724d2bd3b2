package com.lanvebex.PPRNBbase.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A reversible text encoding: each UTF-8 byte other than A-Z a-z 0-9 - _ . ~ becomes %XX (upper-case
 * hex). The result holds no space, '/', ':', '?', ';', '=', '&', '<' or '"'.
 */
public class EncodeDecodeString
{
	private static final String HEX = "0123456789ABCDEF";

	/** The encoded text; null gives null. */
	public static String encode(String s)
	{
		if (s == null) return null;
		StringBuilder out = new StringBuilder(s.length());
		for (byte b : s.getBytes(StandardCharsets.UTF_8))
		{
			int c = b & 0xFF;
			if (isPlain(c)) out.append((char) c);
			else out.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 15));
		}
		return out.toString();
	}

	/** The text that encode gave s; null when s is null or holds a character encode never writes. */
	public static String decode(String s)
	{
		if (s == null) return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0)
			{
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			}
			else if (c < 128 && isPlain(c)) bytes.write(c);
			else return null;
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isPlain(int c)
	{
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.' || c == '~';
	}
}
