package com.lanvebex.PPRNBbase.settings;

public class SettingsDef
{
	/** java.text.DecimalFormat pattern for numbers when the user has set none. */
	public static final String DEFAULT_NUMBER_FORMAT_PATTERN = "#,##0.###";
}
