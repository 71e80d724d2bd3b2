package com.lanvebex.PPRNBregistry.admin;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns raw attribute values into display strings using the session's boolean, date and number
 * formats.
 */
public class PPRAttrValueUtils {

  private static CATIMonitor _trace = CATMonitorManager.get("PPRNBbase");
  
  //--------------------------------------------------------------------------------------------------------
  /**
   * Get attribute String value.
   * If attribute value cretaed using dates is not a valid date<br>
   * exeption is displayed
   *
   * @param i_session Session
   * @param i_attrType Type of the attribute
   * @param i_value  Value of the attribute
   * @return The string value.
   */
  //---------------------------------------------------------------------------------------------------------
  public static String getAttrStringValue(CATSession i_session, int i_attrType, Object i_value)
  {
    // A null value always yields "", whatever the type.
    if (i_value == null)
      return "";                   // Check null value 

    String stringValue = null;
    
    // Any exception while formatting is logged, and the method returns null because stringValue is
    // assigned only at the end of each case.
    try
    {
      switch(i_attrType)
      {      
        // getBooleanValue never returns null for a String. Any text other than "true" (ignoring
        // case) shows as false.
        case 3:
          Boolean bValue = getBooleanValue(i_value);
          stringValue = (bValue == null) ? "" : PPRInfoFormatPrefs.getBooleanFormatNls(bValue.booleanValue(), i_session);
          break;
        case 10:
          Date dValue = getDateValue(i_value);
          stringValue = (dValue == null) ? "" : PPRInfoFormatPrefs.getDateFormat(i_session).format(dValue);
          break;
        case 1:
          Integer iValue = getIntegerValue(i_value);
          stringValue = (iValue == null) ? "" : PPRInfoFormatPrefs.getNumberFormat(i_session).format(iValue.intValue());
          break;
        // Unlike integer, date and boolean, a value that cannot be converted falls back to its own
        // toString. An Integer 7 given as type 5 or 4 shows "7".
        case 5:
          Float fValue = getFloatValue(i_value);
          stringValue = (fValue != null) ? PPRInfoFormatPrefs.getNumberFormat(i_session).format(fValue.doubleValue()) : i_value.toString();
          break;
        case 4:
          Double doubleValue = getDoubleValue(i_value);
          stringValue = (doubleValue != null) ? PPRInfoFormatPrefs.getNumberFormat(i_session).format(doubleValue.doubleValue()) : i_value.toString();
          break;
        // Elements of an int[] or an Integer[] are joined with ", ". Any other value type yields
        // "". A null element of an Integer[] renders as "".
        case 17:                   // Integer list
          StringBuffer strBuf = new StringBuffer();
          if (i_value instanceof int[]) 
          {
            int [] array = (int[])i_value;
            for (int i=0; i<array.length; i++) 
            {
              if (i > 0) strBuf.append(", ");
              strBuf.append(getAttrStringValue(i_session, 1, new Integer(array[i])));
            }
          } 
          else if (i_value instanceof Integer[]) 
          {
            Integer [] array = (Integer[])i_value;
            for (int i=0; i<array.length; i++) 
            {
              if (i > 0) strBuf.append(", ");
              strBuf.append(getAttrStringValue(i_session, 1, array[i]));            }
          }
          stringValue = strBuf.toString();
          break;
        // This covers String and String[]; any other object is shown through toString.
        default: // Used for string and string list values
          stringValue = getStringValue(i_value);
          break;
      }
    }
    catch(Exception exc)
    {
      System.err.println("Exception PPRAttrValueUtils.getAttrStringValue " + exc.getMessage());
      // Trace.
      _trace.traceException("PPRAttrValueUtils.getAttrStringValue", exc);
    } 
    return stringValue;
  }
   
  //--------------------------------------------------------------------------------------------------------
   /**
    * Return a Double reference corresponding to the value of i_objValue.
    *
    * @param i_objValue An object which is eithe a Double or a string.
    * @return A Double reference coresponding to the value of the attribute, passed in argument.
    */
   //--------------------------------------------------------------------------------------------------------
  public static Double getDoubleValue(Object i_objValue)
  {
    Double value = null;
    if (i_objValue instanceof Double ) 
      value = (Double)i_objValue;
    else if (i_objValue instanceof String) 
    {
      try 
      {
        // Java number syntax applies, so "1e3" and "NaN" parse. Unparseable text is logged and
        // returns null.
        value = new Double((String) i_objValue);
      } 
      catch (NumberFormatException e) 
      {
        System.err.println("Exception PPRAttrValueUtils.getDoubleValue " + e.getMessage());
        // Trace.
        _trace.traceException("PPRAttrValueUtils.getDoubleValue", e);
      }
    }
    return value;
  }

  //--------------------------------------------------------------------------------------------------------
    /**
     * Return a Float reference corresponding to the value of i_objValue.
     *
     * @param i_objValue An object which is eithe a Float or a string.
     * @return A Float reference coresponding to the value of the attribute, passed in argument.
     */
    //--------------------------------------------------------------------------------------------------------
  public static Float getFloatValue(Object i_objValue )
  {
    Float value = null;
    if (i_objValue instanceof Float) 
      value = (Float)i_objValue;
    else if (i_objValue instanceof String) 
    {
      try 
      {
        // Unparseable text is logged and returns null. Values outside float range become infinity
        // rather than failing.
        value = new Float((String) i_objValue);
      } 
      catch (NumberFormatException e) 
      {
        System.err.println("Exception PPRAttrValueUtils.getFloatValue " + e.getMessage());
        // Trace.
        _trace.traceException("PPRAttrValueUtils.getFloatValue", e);    
      }
    }
    return value;
  }


  //--------------------------------------------------------------------------------------------------------
   /**
     * Return a Boolean reference corresponding to the value of i_objValue.
     *
     * @param i_objValue An object which is eithe a Boolean or a string.
     * @return A Boolean reference coresponding to the value of the attribute, passed in argument.
     */
   //--------------------------------------------------------------------------------------------------------
  public static Boolean getBooleanValue(Object i_objValue)
  {
    Boolean value = null;
    if (i_objValue instanceof Boolean) 
      value = (Boolean)i_objValue;
    else if (i_objValue instanceof String) 
      value = new Boolean((String)i_objValue);
    
    return value;
  }

//--------------------------------------------------------------------------------------------------------
  /**
   * Return a Integer reference corresponding to the value of i_objValue.
   *
   * @param i_objValue An object which is eithe a Integer or a string.
   * @return A Integer reference coresponding to the value of the attribute, passed in argument.
   */
  //--------------------------------------------------------------------------------------------------------
  public static Integer getIntegerValue(Object i_objValue)
  {
    Integer value = null;
    if (i_objValue instanceof Integer) 
      value = (Integer)i_objValue;
    else if (i_objValue instanceof String) 
    {
      try
      {  
        // Text with a fraction or outside int range throws, is logged, and returns null.
        value = new Integer((String) i_objValue);
      }
      catch (NumberFormatException e) 
      {
        System.err.println("Exception PPRAttrValueUtils.getIntegerValue " + e.getMessage());
        // Trace.
        _trace.traceException("PPRAttrValueUtils.getIntegerValue", e);
      }
    }
    return value;
  }

  //--------------------------------------------------------------------------------------------------------
  /**
    * Return a Date reference corresponding to the value of i_objValue.
    *
    * @param i_objValue An object which is eithe a java.util.Date or a string.
    * @return A java.util.Date reference coresponding to the value of the attribute, passed in argument.
    */
  //--------------------------------------------------------------------------------------------------------
  public static Date getDateValue(Object i_objValue)
  {
    Date value = null;
    if (i_objValue instanceof Date) 
      value = (Date)i_objValue;
    else if (i_objValue instanceof String) 
    {
      try
      {
        // Try with hour minutes sec.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
        // The full timestamp layout must be tried first. parse ignores trailing text, so
        // "yyyy-MM-dd" would also accept a timestamp and silently drop its time.
        value = df.parse((String) i_objValue);
      }
      catch (ParseException ex0) 
      {
        try
        {
          SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
          // A date-only string fails the first layout and lands here, giving midnight in the
          // default time zone. Both formats are lenient by default.
          value = df.parse((String) i_objValue);
        }
        catch (ParseException ex) 
        {
          // Keep java.util.Date type.
          System.err.println("PPRSearchResultsTableModel.getDateValue - Use java.util.Date !");
          // When neither layout parses, null is returned and the caller shows "".
          System.err.println("Exception PPRAttrValueUtils.getDateValue " + ex.getMessage());
          // Trace.
          _trace.traceException("PPRAttrValueUtils.getDateValue", ex);
        }
      }
    }
    return value;
  }
  
  //--------------------------------------------------------------------------------------------------------
  /**
   * Return a String reference corresponding to the value of i_objValue.
   *
   * @param i_objValue An object which is eithe a string or a string array.
   * @return A String reference coresponding to the value of the attribute, passed in argument.
   */
  //--------------------------------------------------------------------------------------------------------
  public static String getStringValue(Object i_objValue)
  {
    // i_objValue must not be null, or toString throws. getAttrStringValue checks for null before
    // calling.
    String stringValue = null;
    if (i_objValue instanceof String) 
      stringValue = (String)i_objValue;
    else if (i_objValue instanceof String[]) 
    {
      String[] stringArray = (String[])i_objValue;
      StringBuffer buffer = new StringBuffer();
      for (int i=0; i<stringArray.length; i++) 
      {
        if (i > 0) buffer.append(", ");
        // A null array element is appended as the text "null".
        buffer.append(stringArray[i]);
      }
      stringValue = buffer.toString();
    } 
    else
      stringValue = i_objValue.toString();

    return stringValue;
  }
}
