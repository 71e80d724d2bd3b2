package com.lanvebex.PPRNBregistry.services.viewer;

import com.lanvebex.PPRNBbase.resource.JExtProperties;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.CATSortServices;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Read-only helpers that answer viewer format questions from two sources: per-setting XML lists
 * stored under "PPRNavigator", and a per-session properties mapping file keyed by upper-case
 * extension plus a suffix (".Type", ".Direct", ".OS", ".Info").
 */
public class PPRViewerServices
{

  public static CATIMonitor _trace = CATMonitorManager.get("PPRNBregistry");
  /**
   * Format types are bit flags and may be combined in one value, e.g. 3D plus assembly is 1 | 4 =
   * 5; all tests below mask bits rather than compare for equality.
   */
  public final static int FORMAT_TYPE_3D       = 1;
  public final static int FORMAT_TYPE_2D       = 2;
  public final static int FORMAT_TYPE_ASM      = 4;
  /**
   * Zero means no bit set; callers pass it to say "no mapping-file fallback" and the lookups
   * return it when the extension is missing or its type is not an integer.
   */
  public final static int FORMAT_TYPE_UNKNOWN  = 0;
  public final static String FORMAT_OS_WINDOWS = "Windows";
  public final static String FORMAT_OS_UNIX    = "Unix";
  public final static String FORMAT_OS_ALL     = "All";

  /**
   * Builds the upper-cased extension list for one setting. The stored setting wins; the XML
   * default is used only when the setting is absent; the mapping file is used only when both are
   * missing and defaultFormatType is not zero. Any exception is logged and the entries collected
   * so far are returned, so the caller always gets a vector, possibly empty.
   */
  private final static Vector getListOfSupportedExtensions(CATSession session, String setting, String defaultSetting, int defaultFormatType)
  {
    Vector result = new Vector();
    try
    {
      CATSetting catSetting = new CATSetting(session.getEnv(), true);
      // A setting that exists but has no children yields an empty list; it does not fall through
      // to the defaults.
      byte[] value = catSetting.getXML("PPRNavigator", setting, null);
      if ( ( null == value ) && null != defaultSetting)
      {
        value = defaultSetting.getBytes();
      }

      if ( value != null )
      {
        // Bytes are decoded with the platform default charset, both for the stored setting and for
        // the default string encoded above.
        String str = new String(value);
        CATXMLNode node = CATXMLNode.createNode(new StringReader(str));
        Enumeration extensionsEnumeration = node == null ? null : node.getChildren();
        if ( extensionsEnumeration != null )
        {
          while ( extensionsEnumeration.hasMoreElements() )
          {
            CATXMLNode supportedExtension = (CATXMLNode) extensionsEnumeration.nextElement();
            // Each child contributes its "value" attribute; a child without one adds an empty
            // string rather than being skipped.
            result.addElement(supportedExtension.getAttr("value", "").toUpperCase());
          }
        }
      }
      else
      {
        // No setting available: fall back on the formats of the mapping file
        if ( defaultFormatType != FORMAT_TYPE_UNKNOWN )
        {
          // Passing true sorts the whole vector, which is empty at this point, so the result is
          // just the sorted mapping-file extensions.
          addDefaultSupportedExtensions(session, result, defaultFormatType, true);
        }
      }
    }
    catch ( Exception e )
    {
      _trace.traceException("PPRViewerServices.getListOfSupportedExtensions(" + setting + ")", e);
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Returns true if the given file extension is supported by the given settings
   *
   * @param session
   *          [IN] Current Session
   * 
   * @param setting
   *          [IN] The setting name as it is known in the database
   * 
   * @param defaultSetting
   *          [IN] The default value if the setting is not found in the database
   * 
   * @param defaultFormatType
   *          [IN] The default formats in the case where the settings do not
   *          exist in the database
   * 
   * @param fileExtension
   *          [IN] The file extension to check for
   */
  private final static boolean isSupportedExtension(CATSession session, String setting, String defaultSetting, int defaultFormatType,
      String fileExtension)
  {
    boolean result = false;
    if ( null != fileExtension )
    {
      // Both sides are upper-cased, so "CatPart" and "CATPART" match.
      fileExtension = fileExtension.toUpperCase();

      try
      {
        CATSetting catSetting = new CATSetting(session.getEnv(), true);
        byte[] value = catSetting.getXML("PPRNavigator", setting, null);
        if ( ( null == value ) && ( null != defaultSetting ) )
        {
          value = defaultSetting.getBytes();
        }

        if ( value != null )
        {
          String str = new String(value);
          CATXMLNode node = CATXMLNode.createNode(new StringReader(str));
          Enumeration extensionsEnumeration = node == null ? null : node.getChildren();
          if ( extensionsEnumeration != null )
          {
            while ( !result && extensionsEnumeration.hasMoreElements() )
            {
              CATXMLNode supportedExtension = (CATXMLNode) extensionsEnumeration.nextElement();
              if ( fileExtension.equals(supportedExtension.getAttr("value", "").toUpperCase()) )
              {
                result = true;
              }
            }
          }
        }
        else
        {
          // No setting available: fall back on the format type of the mapping file
          if ( defaultFormatType != FORMAT_TYPE_UNKNOWN )
          {
            int formatType = getViewerFormatType(session, fileExtension);
            // Any shared bit counts: with the 3D mask 1 | 4 = 5, a type of 4 gives 4 & 5 = 4, so
            // it is supported, while a type of 2 gives 0, so it is not.
            result = ( (formatType & defaultFormatType) != 0 );
          }
        }
      }
      catch ( Exception e )
      {
        _trace.traceException("PPRViewerServices.getListOfSupportedExtensions(" + setting + ")", e);
        e.printStackTrace();
      }
    }

    return result;
  }

  /**
   * Returns the list of supported 3D formats that can be specified in the
   * configuration file
   * 
   * @param session
   *          [IN] Current Session
   * 
   * @return A vector containing the supported 3D extensions.
   */
  public final static Vector getListOfSupported3DExtensions(CATSession session)
  {
    // No default XML, so without a stored setting the list comes from mapping-file entries having
    // the 3D or assembly bit.
    return getListOfSupportedExtensions(session, "3DViewerMTSettings", null, FORMAT_TYPE_3D | FORMAT_TYPE_ASM);
  }

  /**
   * Returns the list of supported 2D formats that can be specified in the
   * configuration file
   * 
   * @param session
   *          [IN] Current Session
   * 
   * @return A vector containing the supported 2D extensions.
   */
  public final static Vector getListOfSupported2DExtensions(CATSession session)
  {
    return getListOfSupportedExtensions(session, "2DViewerMTSettings", null, FORMAT_TYPE_2D);
  }

  /**
   * Returns the list of supported non-3DXL formats that can be open in Windows application
   * 
   * @param session
   *          [IN] Current Session
   * 
   * @return A vector containing a list of extensions to be open
   */
  public final static Vector getListOfSupportedOpenExtensions(CATSession session)
  {
    // This default is repeated in isOpenExtension; both copies must stay identical or the list and
    // the membership test will disagree. Zero as format type means there is no mapping-file
    // fallback here.
    final String DEFAULT_OPEN_CMD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><OpenCMDMT><MimeType value=\"PDF\"/><MimeType value=\"XLS\"/><MimeType value=\"DOC\"/><MimeType value=\"PPT\"/><MimeType value=\"HTML\"/><MimeType value=\"GIF\"/><MimeType value=\"TXT\"/></OpenCMDMT>";
    return getListOfSupportedExtensions(session, "OpenCMDMTSettings", DEFAULT_OPEN_CMD, FORMAT_TYPE_UNKNOWN);
  }

  /**
   * Returns true if the file is a 3D file
   * 
   * @param session
   *          [IN] Current Session
   * 
   * @param fileExtension
   *          [IN] The file extension to check for
   * 
   * @return true if the file is 3D extension
   */
  public final static boolean is3DExtension(CATSession session, String fileExtension)
  {
    return isSupportedExtension(session, "3DViewerMTSettings", null, FORMAT_TYPE_3D | FORMAT_TYPE_ASM, fileExtension);
  }

  /**
   * Returns true if the file is a 2D file
   * 
   * @param session
   *          [IN] Current Session
   * 
   * @param fileExtension
   *          [IN] The file extension to check for
   * 
   * @return true if the file is 2D extension
   */
  public final static boolean is2DExtension(CATSession session, String fileExtension)
  {
    return isSupportedExtension(session, "2DViewerMTSettings", null, FORMAT_TYPE_2D, fileExtension);
  }

  /**
   * Returns true if the file can be opened in an external application
   * 
   * @param session
   *          [IN] Current Session
   * 
   * @param fileExtension
   *          [IN] The file extension to check for
   * 
   * @return true if the file is a supported extension
   */
  public final static boolean isOpenExtension(CATSession session, String fileExtension)
  {
    final String DEFAULT_OPEN_CMD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><OpenCMDMT><MimeType value=\"PDF\"/><MimeType value=\"XLS\"/><MimeType value=\"DOC\"/><MimeType value=\"PPT\"/><MimeType value=\"HTML\"/><MimeType value=\"GIF\"/><MimeType value=\"TXT\"/></OpenCMDMT>";
    return isSupportedExtension(session, "OpenCMDMTSettings", DEFAULT_OPEN_CMD, FORMAT_TYPE_UNKNOWN, fileExtension);
  }

  /**
   * Returns the viewer formats that can be specified in the Viewer Format
   * properties file
   * 
   * @param session
   *          [IN] Current Session
   */
  public final static Properties getViewerFormats(CATSession session)
  {
    Properties viewerFormatProps = null;

    try
    {
      if ( session == null )
      {
        session = CATSession.getCurrentSession();
      }

      if ( session != null )
      {

        viewerFormatProps = (Properties) session.getVolatileProperty("PPRViewerServices.Formats");
        if ( viewerFormatProps == null )
        {

          String fileSeparator = System.getProperty("file.separator");

          // The path is relative to the session environment and built with the platform file
          // separator.
          viewerFormatProps = new JExtProperties(session.getEnv(), "webviewer" + fileSeparator + "ViewerFormatSupport.properties",
              null);

          session.setVolatileProperty("PPRViewerServices.Formats", viewerFormatProps);

        }
      }

    }
    catch ( IOException e )
    {
      _trace.traceException("PPRViewerServices.getViewerFormats", e);
      System.err.println("PPRViewerServices.getViewerFormats" + e.getMessage());
    }

    return viewerFormatProps;
  }

  /**
   * Adds the default supported extensions in the vector.
   * These loads the formats from the mapping file.
   * 
   * @param session
   *          [IN] Current Session
   *          
   * @param supportedExtensions
   *          [IN] The vector to store the extensions
   * 
   * @param formatType
   *          [IN] The format type to add
   * 
   * @param sort
   *          [IN] If true sort the supported formats.
   * 
   */
  public final static void addDefaultSupportedExtensions(CATSession session, Vector supportedExtensions, int formatType, boolean sort)
  {
    if ( ( null != supportedExtensions ) && ( formatType != FORMAT_TYPE_UNKNOWN ) )
    {
      // Get the supported formats from the mapping file
      Properties supportedFormats = getViewerFormats(session);
      if ( null != supportedFormats )
      {
        String suffix = ".Type";
        Enumeration enm = supportedFormats.keys();
        while ( enm.hasMoreElements() )
        {
          String key = (String) enm.nextElement();
          if ( key.endsWith(suffix) )
          {
            // Strips the suffix: a key of length n gives the first n - 5 characters.
            String extension = key.substring(0, key.length() - suffix.length());
            // Skips extensions already in the vector, so repeated calls do not add duplicates.
            if ( !supportedExtensions.contains(extension) )
            {
              try
              {
                int type = Integer.parseInt((String) supportedFormats.get(key));
                if ( ( type & formatType ) != 0 )
                {
                  // At this point, type is compatible with formatType
                  supportedExtensions.addElement(extension.toUpperCase());
                }
              }
              catch ( NumberFormatException e )
              {
                // A non-integer type only skips that entry; the scan continues.
                System.out.println("Key " + key + " is not an integer");
              }
            }
          }
        }

        // Properties key order is unspecified, so without sorting the order of the list is
        // arbitrary. Sorting covers entries the caller put in the vector before the call too.
        if ( true == sort )
        {
          // Sort the supported extensions
          String[] sort_extensions = new String[supportedExtensions.size()];
          supportedExtensions.copyInto(sort_extensions);
          CATSortServices.sort(sort_extensions, CATSortServices.getStringComparator(false), true);

          // Update the list
          supportedExtensions.removeAllElements();
          for ( int i = 0; i < sort_extensions.length; i++ )
          {
            supportedExtensions.addElement(sort_extensions[i]);
          }
        }
      }
    }
  }

  /**
   * Retrieves the <code>isNativeFormat</code> of the viewer format for a given
   * <code>extension</code>
   * 
   * @param session
   *          [IN] Current Session
   * 
   * @param extension
   *          [IN] A string containing the extension of the format
   * 
   * @return <code>true</code> if the format is native; <code>false</code>
   *         otherwise.
   */
  public final static boolean isViewerFormatNative(CATSession session, String extension)
  {
    boolean isNative = false;

    if ( extension != null )
    {
      Properties supportedFormats = getViewerFormats(session);
      if ( supportedFormats != null )
      {
        String isNativeStr = supportedFormats.getProperty(extension.toUpperCase() + ".Direct");

        if ( isNativeStr != null )
          isNative = new Boolean(isNativeStr).booleanValue();
      }
    }

    return isNative;
  }

  /**
   * Retrieves the <code>isNativeFormat</code> of the viewer format for a given
   * <code>portalUID</code>
   * 
   * @param session
   *          [IN] Current Session
   * 
   * @param portalUID
   *          [IN] A <code>PortalUID</code> object containing the type or exten
   *          sion of the format
   * 
   * @return <code>true</code> if the format is native; <code>false</code>
   *         otherwise.
   */
  public final static boolean isViewerFormatNative(CATSession session, PortalUID portalUID)
  {
    boolean isNative = false;

    if ( portalUID != null )
    {
      Properties supportedFormats = getViewerFormats(session);

      String extension = portalUID.getType();
      if ( extension != null && supportedFormats != null )
      {
        String isNativeStr = supportedFormats.getProperty(extension.toUpperCase() + ".Direct");

        if ( isNativeStr == null )
        {
          extension = portalUID.getExtension();
          if ( extension != null )
          {
            isNativeStr = supportedFormats.getProperty(extension.toUpperCase() + ".Direct");
          }
        }

        if ( isNativeStr != null )
          isNative = new Boolean(isNativeStr).booleanValue();
      }

    }

    return isNative;
  }

  /**
   * returns the viewer format type of the viewer format <code>extension</code>
   * 
   * @param session
   *          [IN] Current Session
   * 
   * @param extension
   *          [IN] A string containing the extension of the format
   * 
   * @return <code>int</code> The format type that is either FORMAT_TYPE_3D or
   *         FORMAT_TYPE_2D or FORMAT_TYPE_UNKNOWN (which means that it is not
   *         a 3D nor a 2D format).
   */
  public final static int getViewerFormatType(CATSession session, String extension)
  {
    int type = FORMAT_TYPE_UNKNOWN;

    if ( extension != null )
    {
      Properties supportedFormats = getViewerFormats(session);
      if ( supportedFormats != null )
      {
        String str_type = supportedFormats.getProperty(extension.toUpperCase() + ".Type");
        if ( null != str_type )
        {
          try
          {
            type = Integer.parseInt(str_type);
          }
          catch ( NumberFormatException e )
          {
            System.out.println("Key " + str_type + " is not an integer");
          }
        }
      }
    }

    return type;
  }

  /**
   * Retrieves the <code>type</code> of the viewer format for a given
   * <code>portalUID</code>
   * 
   * @param session
   *          [IN] Current Session
   * 
   * @param portalUID
   *          [IN] A <code>PortalUID</code> object containing the type or exten
   *          sion of the format
   * 
   * @return <code>int</code> The format type of the viewer format, or
   *         FORMAT_TYPE_UNKNOWN if it is not found.
   */
  public final static int getViewerFormatType(CATSession session, PortalUID portalUID)
  {
    int type = FORMAT_TYPE_UNKNOWN;

    if ( portalUID != null )
    {
      Properties supportedFormats = getViewerFormats(session);
      if ( supportedFormats != null )
      {

        String extension = portalUID.getType();
        if ( extension != null )
        {
          String str_type = supportedFormats.getProperty(extension.toUpperCase() + ".Type");

          if ( str_type == null )
          {
            extension = portalUID.getExtension();
            if ( extension != null )
            {
              str_type = supportedFormats.getProperty(extension.toUpperCase() + ".Type");
            }
          }

          if ( null != str_type )
          {
            try
            {
              type = Integer.parseInt(str_type);
            }
            catch ( NumberFormatException e )
            {
              System.out.println("Key " + str_type + " is not an integer");
            }
          }
        }
      }
    }

    return type;
  }

  /**
   * returns true if the viewer format type correspond to a 3D format type
   * 
   * @param type
   *          [IN] format type
   * 
   * @return <code>boolean</code> true if the type corresponds to a 3D
   *         format. If the type correspond to both 3D and 2D formats, true is
   *         returned as well.
   */
  public final static boolean isViewerFormatType3D(int type)
  {
    // True whenever the 3D bit is set, e.g. for 1, 3 and 5, regardless of the other bits.
    return ( ( type & FORMAT_TYPE_3D ) == FORMAT_TYPE_3D );
  }

  /**
   * returns true if the viewer format type correspond to a 2D format type
   * 
   * @param type
   *          [IN] format type
   * 
   * @return <code>boolean</code> true if the type corresponds to a 2D
   *         format.
   */
  public final static boolean isViewerFormatType2D(int type)
  {
    return ( ( type & FORMAT_TYPE_2D ) == FORMAT_TYPE_2D );
  }

  /**
   * returns true if the viewer format type correspond to a format type
   * supporting assembly
   * 
   * @param type
   *          [IN] format type
   * 
   * @return <code>boolean</code> true if the type corresponds to an assembly
   *         format.
   */
  public final static boolean isViewerFormatTypeAssembly(int type)
  {
    return ( ( type & FORMAT_TYPE_ASM ) == FORMAT_TYPE_ASM );
  }
  

  /**
   * Retrieves the os supported for a given <code>extension</code>
   * 
   * @param session
   *          [IN] Current Session
   * 
   * @param extension
   *          [IN] A string containing the extension of the format
   * 
   * @return A string containing the list of operating systems that support the
   *         format. The possible values can be one of the following: Windows,
   *         Unix or All. If an empty string is returned, it means that the
   *         format is not supported by any of the operating systems.
   */
  public final static String getViewerFormatOS(CATSession session, String extension)
  {
    String os = null;

    if ( extension != null )
    {
      Properties supportedFormats = getViewerFormats(session);
      if ( supportedFormats != null )
      {
        os = supportedFormats.getProperty(extension.toUpperCase() + ".OS");
      }
    }

    return os == null ? FORMAT_OS_ALL : os;
  }

  /**
   * Retrieves the <code>os</code> supported for a given
   * <code>portalUID</code>
   * 
   * @param session
   *          [IN] Current Session
   * 
   * @param portalUID
   *          [IN] A <code>PortalUID</code> object containing the type or exten
   *          sion of the format
   * 
   * @return A string containing the list of operating systems that support the
   *         format. The possible values can be one of the following: Windows,
   *         Unix or All. If an empty string is returned, it means that the
   *         format is not supported by any of the operating systems.
   */
  public final static String getViewerFormatOS(CATSession session, PortalUID portalUID)
  {
    String os = null;

    if ( portalUID != null )
    {
      Properties supportedFormats = getViewerFormats(session);
      if ( supportedFormats != null )
      {
        String extension = portalUID.getType();
        if ( extension != null )
        {
          os = supportedFormats.getProperty(extension.toUpperCase() + ".OS");

          if ( os == null )
          {
            extension = portalUID.getExtension();
            if ( extension != null )
            {
              os = supportedFormats.getProperty(extension.toUpperCase() + ".OS");
            }
          }
        }
      }

    }

    return os == null ? FORMAT_OS_ALL : os;
  }

  /**
   * Retrieves the additional <code>info</code> of the viewer format for a
   * given <code>extension</code>
   * 
   * @param session
   *          [IN] Current Session
   * 
   * @param extension
   *          [IN] A string containing the extension of the format
   * 
   * @return A string containing additional information on the viewer format
   *         which can be used to display additional information in the UI if
   *         needed.
   */
  public final static String getViewerFormatInfo(CATSession session, String extension)
  {
    String info = null;

    if ( extension != null )
    {
      Properties supportedFormats = getViewerFormats(session);
      if ( supportedFormats != null )
      {
        info = supportedFormats.getProperty(extension.toUpperCase() + ".Info");
      }
    }

    return info;
  }

  /**
   * Retrieves the <code>info</code> of the viewer format for a given
   * <code>portalUID</code>
   * 
   * @param session
   *          [IN] Current Session
   * 
   * @param portalUID
   *          [IN] A <code>PortalUID</code> object containing the type or exten
   *          sion of the format
   * 
   * @return A string containing additional information on the viewer format
   *         which can be used to display additional information in the UI if
   *         needed.
   */
  public final static String getViewerFormatInfo(CATSession session, PortalUID portalUID)
  {
    String info = null;

    if ( portalUID != null )
    {
      Properties supportedFormats = getViewerFormats(session);
      if ( supportedFormats != null )
      {
        String extension = portalUID.getType();
        if ( extension != null )
        {
          info = supportedFormats.getProperty(extension.toUpperCase() + ".Info");
        
          if(info == null)
          {
            extension = portalUID.getExtension();
            if (extension != null)
            {
              info = supportedFormats.getProperty(extension.toUpperCase() + ".Info");
            }            
          }
        }
      }
    
    }

    return info;
  }
}
