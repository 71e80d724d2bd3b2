package com.lanvebex.PPRNBregistry.admin;

import com.lanvebex.PPRNBbase.settings.SettingsDef;
import com.lanvebex.catjsystem.CATDate;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;
import com.lanvebex.catjsystem.catjsysetting.CATSettingException;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Preferences related class for date and number format Infos display.
 */
public class PPRInfoFormatPrefs
{
  /* Constants */

  public static final String SETTING_REPO_NAME = "PPRNavigator";


  /* Private members */

  private static CATIMonitor _trace = CATMonitorManager.get("PPRNBRegistry");


  /* -------------------------------------- DATE -------------------------------------- */


  /**
   * Get the number of CATDateFormat available.
   *<br><b>Role:</b>
   *- Get the message catalog associated to the session.
   *<br>- get the list of nls associated to the different definitions.
   *
   *@param session
   *          The associated CATSession.
   *@return
   *          The number of CATDateFormat definition.
   */
  public static final int getDateFormatCount(CATSession session)
  {
    // Zero is returned when there is no session, no catalog entry or a non-integer entry, so a
    // caller looping over the formats simply gets no entries.
    int nbDateFormat = 0;
    String sNbDateFormat = null;

    // Get the number of DateFormat available
    if (session != null)
    {
      sNbDateFormat = session.getMessageCatalog().get("PPRInfoFormatPrefs", "DateFormat.Count");
    }

    // Transform the string value into int
    if (sNbDateFormat != null)
    {
      try
      {
        nbDateFormat = Integer.parseInt(sNbDateFormat);
      }
      catch (NumberFormatException e)
      {
        // A malformed count is only traced; the method still returns 0 instead of throwing.
        _trace.traceException("DateFormatCount:" + sNbDateFormat, e);
      }
    }

    return nbDateFormat;
  }


  /**
   * Get the NLS of a CATDateFormat definition.
   *<br><b>Role:</b>
   *- Get the message catalog associated to the session.
   *- Get the nls associated to the index of the definition.
   *
   *@param dateIndex
   *          The index in the CATDateFormat definitions.
   *@param session
   *          The associated CATSession.
   *@return The NLS associated to the date format or "" if error.
   */
  public static final String getDateFormatNls(int dateIndex, CATSession session)
  {
    String dateFormatNls = null;

    if (session != null)
    {
      // The key is built from the index, e.g. index 2 reads "DateFormat.2.Value"; the index is not
      // checked against getDateFormatCount.
      dateFormatNls = session.getMessageCatalog().get("PPRInfoFormatPrefs", "DateFormat." + dateIndex + ".Value");
    }

    // An empty string instead of null lets callers display the result directly.
    if (dateFormatNls == null) dateFormatNls = "";

    return dateFormatNls;
  }


  /**
   * Get the Tooltip of a CATDateFormat definition.
   *<br><b>Role:</b>
   *- Get the message catalog associated to the session .
   *- Get the nls associated to the index of the definition.
   *
   *@param dateIndex
   *          The index in the CATDateFormat definitions.
   *@param session
   *          The associated CATSession.
   *@return The Tooltip associated to the date format or "" if error.
   */
  public static final String getDateFormatTooltip(int dateIndex, CATSession session)
  {
    String dateFormatTooltip = null;

    if (session != null)
    {
      // Same key scheme as the label, e.g. index 2 reads "DateFormat.2.Tooltip".
      dateFormatTooltip = session.getMessageCatalog().get("PPRInfoFormatPrefs", "DateFormat." + dateIndex + ".Tooltip");
    }

    if (dateFormatTooltip == null) dateFormatTooltip = "";

    return dateFormatTooltip;
  }


  /**
   * Get the CATSetting date format.
   *<br><b>Role:</b>
   *- Read the settings associated to the CATDateFormat.
   *
   *@param setting
   *          the settings repository.
   *@return The simple format string used for basic date and time representation or
   *        "yyyy/MM/dd HH:mm:ss" if not initialized.
   */
  public static final String getDateFormatPattern(CATSetting setting)
  {
    String dateFormatPattern = null;

    if (setting != null)
    {
      try
      {
        // The default given here covers an absent entry; the null check below also covers a null
        // setting and a read failure.
        dateFormatPattern = setting.getString(SETTING_REPO_NAME, "DateFormat", "yyyy/MM/dd HH:mm:ss");
      }
      catch (CATSettingException e)
      {
        _trace.traceException("PPRInfoFormatPrefs getDateFormatPattern", e);
      }
    }

    // This fallback must stay the same as the default passed to getString and the one in the
    // session overload.
    if (dateFormatPattern == null) dateFormatPattern = "yyyy/MM/dd HH:mm:ss";

    return dateFormatPattern;
  }


  /**
   * Set the CATSetting date format.
   *<br><b>Role:</b>
   *- Set the settings associated to the CATDateFormat only if "SimpleDateFormat.format" function did
   * not raise an exception.
   *
   *@param setting
   *          The settings repository.
   *@param dateFormatPattern
   *          The simple format string used for basic date and time representation.
   *@return <code>true</code> if the format was correctly set to settings, <code>false</code>
   *        otherwise.
   */
  public static final boolean setDateFormatPattern(CATSetting setting, String dateFormatPattern)
  {
    boolean writeDate = false;

    if (setting != null)
    {
      boolean fmtOk = true;
      try
      {
        // The pattern is tried before it is stored. An invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException, which is caught below, and a null pattern
        // gives no format, so neither is ever written.
        DateFormat basicFormat = getDateFormat(dateFormatPattern);
        if (basicFormat != null)
        {
          // Formatting the current time exercises the pattern; the result is discarded.
          basicFormat.format(Calendar.getInstance().getTime());
        }
        else
        {
          fmtOk = false;
        }
      }
      catch (Exception e)
      {
        // Any exception while trying the pattern only makes the method return false.
        _trace.traceException("PPRInfoFormatPrefs setDateFormatPattern(" + dateFormatPattern + ")", e);
        fmtOk = false;
      }

      if (fmtOk)
      {
        try
        {
          // This write does not touch the DateFormat cached in the session volatile property, so
          // getDateFormat(CATSession) keeps returning the previous format while that property is
          // set.
          setting.setString(SETTING_REPO_NAME, "DateFormat", dateFormatPattern, 0);
          writeDate = true;
        }
        catch (CATSettingException e)
        {
          _trace.traceException("PPRInfoFormatPrefs setDateFormatPattern", e);
        }
      }
    }

    return writeDate;
  }


  /**
   * Get the CATSetting date format from session.
   *<br><b>Role:</b>
   *- Read the settings associated to the CATDateFormat.
   *
   *@param session
   *          The CATSession.
   *@return The simple format string used for basic date and time representation or
   *        "yyyy/MM/dd HH:mm:ss" if not initialized.
   */
  public static final String getDateFormatPattern(CATSession session)
  {
    String dateFormatPattern = null;

    if (session != null)
    {
      // Read from settings
      CATSetting setting = new CATSetting(session.getEnv(), false);
      dateFormatPattern = PPRInfoFormatPrefs.getDateFormatPattern(setting);
    }

    // Reached only with a null session, because the CATSetting overload never returns null.
    if (dateFormatPattern == null) dateFormatPattern = "yyyy/MM/dd HH:mm:ss";

    return dateFormatPattern;
  }


  /**
   * Get the "standard" Kit format for a date (yyyy-MM-dd).
   *
   *@return the "internal" date format to be used to converted from & to (ex: database)
   */
  public static final DateFormat getCATDateFormat()
  {
    // This pattern is fixed and independent of the user preference. A new instance is built on
    // each call because SimpleDateFormat holds mutable state and is not thread-safe.
    return new SimpleDateFormat("yyyy-MM-dd");
  }


  /**
   * Convert a value to a cat date format (only Date, CATDate or String allowed).
   *
   *@param session
   *          The session
   *@param value
   *          The date value to convert (format input is "yyyy-MM-dd")
   *@return The corresponding catDate (null if value null)
   */
  public static final CATDate toCATDate(CATSession session, Object value)
  {
    CATDate catDate = null;

    if (value != null)
    {
      // An existing CATDate is returned as is, not copied.
      if (value instanceof CATDate)
      {
        catDate = (CATDate) value;
      }
      else if (value instanceof Date)
      {
        catDate = new CATDate((Date) value);
      }
      else if (value instanceof String)
      {
        DateFormat dateFormat = PPRInfoFormatPrefs.getCATDateFormat();

        try
        {
          if (dateFormat != null)
          {
            // Strings must follow "yyyy-MM-dd", not the user's display pattern. DateFormat.parse
            // is lenient by default, so out-of-range fields roll over, and any text after a
            // matching prefix is ignored.
            catDate = new CATDate(dateFormat.parse((String) value));
          }
        }
        catch (ParseException e)
        {
          // An unparseable string gives null, as any unsupported type does.
          _trace.traceException("toCATDate(" + value + ")", e);
        }
      }
    }

    // Types other than CATDate, Date and String give null without a trace.
    return catDate;
  }


  /**
   * Get the DateFormat from the CATDateFormat String definition.
   *<br><b>Role:</b>
   *<br>-Convert a String definition into an object SimpleDateFormat.
   *
   *@param dateFormatPattern
   *          The simple format string used for basic date and time representation.
   *@return The SimpleDateFormat corresponding to dateFormat.
   */
  public static final DateFormat getDateFormat(String dateFormatPattern)
  {
    DateFormat modifiedFormat = null;

    if (dateFormatPattern != null)
    {
      // The constructor throws IllegalArgumentException for an invalid pattern;
      // setDateFormatPattern relies on this to reject bad input.
      modifiedFormat = new SimpleDateFormat(dateFormatPattern);
    }

    return modifiedFormat;
  }


  /**
   * Get the DateFormat from the CATDateFormat Session definition.
   *<br><b>Role:</b>
   *- Read the settings associated to the CATDateFormat.
   *- Convert this definition to an object SimpleDateFormat.
   *
   *@param session
   *          The session
   *@return The SimpleDateFormat corresponding to the session setting.
   */
  public static final DateFormat getDateFormat(CATSession session)
  {
    DateFormat modifiedFormat = null;

    if (session != null)
    {
      // The format is cached per session under "PPRInfoFormatPrefs.DateFormat", and every caller
      // using that session gets the same instance, so callers must not change its pattern or
      // settings.
      modifiedFormat = (DateFormat) session.getVolatileProperty("PPRInfoFormatPrefs.DateFormat");
    }

    // Create it again
    if (modifiedFormat == null)
    {
      // If the stored pattern is invalid, the constructor throws here and nothing is cached.
      modifiedFormat = PPRInfoFormatPrefs.getDateFormat(PPRInfoFormatPrefs.getDateFormatPattern(session));

      // Keep it in Session
      if (session != null)
        session.setVolatileProperty("PPRInfoFormatPrefs.DateFormat", modifiedFormat);
    }

    return modifiedFormat;
  }


  /* -------------------------------------- NUMBER -------------------------------------- */


  /**
   * Get the number of CATNumberFormat available.
   *<br><b>Role:</b>
   *- Get the message catalog associated to the session.
   *<br>- get the list of nls associated to the different definitions.
   *
   *@param session
   *          The associated CATSession.
   *@return
   *          The number of CATNumberFormat definition.
   */
  public static final int getNumberFormatCount(CATSession session)
  {
    // Same rules as getDateFormatCount: 0 without a session, without an entry, or with a
    // non-integer entry.
    int nbNumberFormat = 0;
    String sNbNumberFormat = null;

    // Get the number of NumberFormat available
    if (session != null)
    {
      sNbNumberFormat = session.getMessageCatalog().get("PPRInfoFormatPrefs", "NumberFormat.Count");
    }

    // Transform the string value into int
    if (sNbNumberFormat != null)
    {
      try
      {
        nbNumberFormat = Integer.parseInt(sNbNumberFormat);
      }
      catch (NumberFormatException e)
      {
        _trace.traceException("NumberFormatCount:" + sNbNumberFormat, e);
      }
    }

    return nbNumberFormat;
  }


  /**
   * Get the NLS of a CATNumberFormat definition.
   *<br><b>Role:</b>
   *- Get the message catalog associated to the session .
   *- Get the nls associated to the index of the definition.
   *
   *@param numberIndex
   *          The index in the CATNumberFormat definitions
   *@param session
   *          The associated CATSession.
   *@return The NLS associated to the number format or "" if error.
   */
  public static final String getNumberFormatNls(int numberIndex, CATSession session)
  {
    String numberFormatNls = null;

    if (session != null)
    {
      // The key is built from the index, e.g. index 2 reads "NumberFormat.2.Value"; the index is
      // not checked against the count.
      numberFormatNls = session.getMessageCatalog().get("PPRInfoFormatPrefs", "NumberFormat." + numberIndex + ".Value");
    }

    if (numberFormatNls == null) numberFormatNls = "";

    return numberFormatNls;
  }


  /**
   * Get the Tooltip of a CATNumberFormat definition.
   *<br><b>Role:</b>
   *- Get the message catalog associated to the session.
   *- Get the nls associated to the index of the definition.
   *
   *@param numberIndex
   *          The index in the CATNumberFormat definitions.
   *@param session
   *          The associated CATSession.
   *@return The Tooltip associated to the number format or "" if error.
   */
  public static final String getNumberFormatTooltip(int numberIndex, CATSession session)
  {
    String numberFormatTooltip = null;

    if (session != null)
    {
      numberFormatTooltip = session.getMessageCatalog().get("PPRInfoFormatPrefs", "NumberFormat." + numberIndex + ".Tooltip");
    }

    if (numberFormatTooltip == null) numberFormatTooltip = "";

    return numberFormatTooltip;
  }


  /**
   * Get the CATSetting number format.
   *<br><b>Role:</b>
   *- Read the settings associated to the CATNumberFormat.
   *
   *@param setting
   *          the settings repository
   *@return The simple format string used for basic number representation or
   *        SettingsDef.DEFAULT_NUMBER_FORMAT_PATTERN if it cannot be read.
   */
  public static final String getNumberFormatPattern(CATSetting setting)
  {
    String numberFormatPattern = null;

    if (setting != null)
    {
      // Read from settings
      try
      {
        // The default pattern covers an absent entry; the null check below also covers a null
        // setting and a read failure.
        numberFormatPattern = setting.getString(SETTING_REPO_NAME, "NumberFormat", SettingsDef.DEFAULT_NUMBER_FORMAT_PATTERN);
      }
      catch (CATSettingException e)
      {
        _trace.traceException("PPRInfoFormatPrefs getNumberFormatPattern", e);
      }
    }

    if (numberFormatPattern == null)
    {
      numberFormatPattern = SettingsDef.DEFAULT_NUMBER_FORMAT_PATTERN;
    }

    return numberFormatPattern;
  }


  /**
   * Set the CATSetting number format.
   *<br><b>Role:</b>
   *- Set the settings associated to the CATNumberFormat only if "NumberFormat.format" function did
   * not raise an exception.
   *
   *@param setting
   *          The settings repository
   *@param numberFormatPattern
   *          The simple format string used for basic number representation.
   *@return <code>true</code> if the format was correctly set to settings, <code>false</code>
   *        otherwise.
   */
  public static final boolean setNumberFormatPattern(CATSetting setting, String numberFormatPattern)
  {
    boolean writeNumber = false;

    if (setting != null)
    {
      boolean fmtOk = true;
      try
      {
        // The DecimalFormat constructor throws IllegalArgumentException for a malformed pattern,
        // so a bad pattern is never written.
        NumberFormat basicFormat = PPRInfoFormatPrefs.getNumberFormat(numberFormatPattern);
        if (basicFormat != null)
        {
          // Formatting a sample value exercises the pattern; the result is discarded.
          basicFormat.format(1003L);
        }
        else
        {
          fmtOk = false;
        }
      }
      catch (Exception e)
      {
        _trace.traceException("PPRInfoFormatPrefs setNumberFormatPattern(" + numberFormatPattern + ")", e);
        fmtOk = false;
      }

      if (fmtOk)
      {
        try
        {
          // As for dates, the NumberFormat cached in the session is not refreshed by this write.
          setting.setString(SETTING_REPO_NAME, "NumberFormat", numberFormatPattern, 0);
          writeNumber = true;
        }
        catch (CATSettingException e)
        {
          _trace.traceException("PPRInfoFormatPrefs setNumberFormatPattern", e);
        }
      }
    }

    return writeNumber;
  }


  /**
   * Get the CATSetting number format from session.
   *<br><b>Role:</b>
   *- Read the settings associated to the CATNumberFormat.
   *
   *@param session
   *          The CATSession.
   *@return The simple format string used for basic number representation or
   *        SettingsDef.DEFAULT_NUMBER_FORMAT_PATTERN if it cannot be read.
   */
  public static final String getNumberFormatPattern(CATSession session)
  {
    String numberFormatPattern = null;

    if (session != null)
    {
      // Read from settings
      final CATSetting setting = new CATSetting(session.getEnv(), false);
      numberFormatPattern = PPRInfoFormatPrefs.getNumberFormatPattern(setting);
    }

    // Reached only with a null session, because the CATSetting overload never returns null.
    if (numberFormatPattern == null)
    {
      numberFormatPattern = SettingsDef.DEFAULT_NUMBER_FORMAT_PATTERN;
    }

    return numberFormatPattern;
  }


  /**
   * Get the DecimalFormat from the CATNumberFormat String definition.
   *<br><b>Role:</b>
   *- Convert a String definition into an object NumberFormat.
   *
   *@param numberFormatPattern
   *          The simple format string used for basic number representation.
   *@return The NumberFormat corresponding to numberFormatPattern.
   */
  public static final NumberFormat getNumberFormat(String numberFormatPattern)
  {
    NumberFormat modifiedFormat = null;

    if (numberFormatPattern != null)
    {
      // DecimalFormat takes its separators and symbols from the default locale.
      modifiedFormat = new DecimalFormat(numberFormatPattern);
    }

    return modifiedFormat;
  }


  /**
   * Get the DecimalFormat from the CATNumberFormat Session definition.
   *<br><b>Role:</b>
   *- Read the settings associated to the CATNumberFormat .
   *- Convert this definition to an object NumberFormat.
   *
   *@param session
   *          The session
   *@return The NumberFormat corresponding to the session setting.
   */
  public static final NumberFormat getNumberFormat(CATSession session)
  {
    NumberFormat modifiedFormat = null;

    if (session != null)
    {
      // Cached per session under "PPRInfoFormatPrefs.NumberFormat" and shared by every caller
      // using that session, so callers must not change it.
      modifiedFormat = (NumberFormat) session.getVolatileProperty("PPRInfoFormatPrefs.NumberFormat");
    }

    if (modifiedFormat == null)
    {
      modifiedFormat = PPRInfoFormatPrefs.getNumberFormat(PPRInfoFormatPrefs.getNumberFormatPattern(session));

      if (session != null)
      {
        session.setVolatileProperty("PPRInfoFormatPrefs.NumberFormat", modifiedFormat);
      }
    }

    return modifiedFormat;
  }


  /* -------------------------------------- BOOLEAN -------------------------------------- */


  /**
   * Get the Boolean format of a CATBooleanFormat definition.
   *<br><b>Role:</b>
   *<br>- Get the message catalog associated to the session.
   *<br>- The nls associated to the value passed as a parameter is returned.
   *
   *@param bool
   *          Boolean to be converted.
   *@param session
   *          The associated CATSession.
   *@return The NLS associated to the boolean format or boolean if error.
   */
  public static final String getBooleanFormatNls(boolean bool, CATSession session)
  {
    String booleanFormatNls = null;

    if (session != null)
    {
      // The key is "BooleanFormat.true" or "BooleanFormat.false", from Boolean.toString.
      booleanFormatNls = session.getMessageCatalog().get("PPRInfoFormatPrefs", "BooleanFormat." + new Boolean(bool));
    }

    // Without a catalog entry the plain "true" or "false" is returned.
    if (booleanFormatNls == null) booleanFormatNls = "" + new Boolean(bool);

    return booleanFormatNls;
  }


  /* -------------------------------------- MISC -------------------------------------- */


  /**
   * Get the OS as it is displayed depending on the user's language.
   *<br><b>Role:</b>
   *<br>- Look for the associated nls in the messsage catalog, keyed by the upper-cased OS name.
   *
   *@param os
   *          String
   *@param session
   *          The associated CATSession.
   *@return The String corresponding to the local language or os if not possible.
   */
  public static final String getOSFormatNls(String os, CATSession session)
  {
    String osNls = null;

    if (session != null && os != null)
    {
      // The catalog key uses the upper-cased name, e.g. "Linux" reads "OS.LINUX".
      osNls = session.getMessageCatalog().get("PPRInfoFormatPrefs", "OS." + os.toUpperCase());
    }

    // Falls back to the given name, so a null os gives null.
    if (osNls == null) osNls = os;

    return osNls;
  }


  /**
   * Get the value in the set of Values enum to be set to represent an unset value.
   *
   *@param session
   *          The session to be used (language)
   *@return The corresponding string
   */
  public static final String getUnsetValueNls(CATSession session)
  {
    String unsetVal = null;

    if (session != null)
    {
      unsetVal = session.getMessageCatalog().get("PPRInfoFormatPrefs", "UnsetValue");
    }

    // The fallback is a single space, not an empty string.
    if (unsetVal == null) unsetVal = " ";

    return unsetVal;
  }
}
