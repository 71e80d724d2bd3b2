/*
 * Picks and caches one WECPersistencyIF implementation for the process. On the first call it reads
 * the repository id from the "wec" setting, falling back to a default. It then scans the
 * resources/wec directory under the install path for .settings files and instantiates the
 * "implementation" class named in the first file whose "id" matches and that implements the
 * interface. Access is synchronized on the class, and if nothing matches the cache stays null, so
 * the next call scans again.
 */
package com.lanvebex.PPRNBregistry.wec.interfaces;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.resource.JExtProperties;
import com.lanvebex.PPRNBregistry.services.adapter.PPRSettingAdapter;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

import java.io.IOException;

/**
 * Factory for persistency delegation.
 */
public class  WECPersistencyFactory
{
  /**
   * The cached implementation shared by all callers; it is set only when a matching settings file
   * yields an instance.
   */
  private static WECPersistencyIF instance = null;
  private final static String defaultId = "ENOVIA";
  
  public static synchronized WECPersistencyIF getWECPersistency(CATSession session) {
    if (instance == null)
    {
      final String settingId = getIdFromSetting(session);
      
     // A null setting, as when loading the "wec" setting fails, selects the default id.
     final String appliedId = settingId == null ? defaultId : settingId;
      
      final CATEnvironment env = session.getEnv();
      
      final String rootDir = env.getValue("CATInstallPath", null);
      
      final String rep = "resources/wec";
      
      final String wecListPropertiesExt = ".settings";
      
      // A null result skips the loop and leaves instance null.
      final String[] list = CATUtilities.searchFileNames(rootDir,rep,wecListPropertiesExt);
      
      JExtProperties props = null;
      
      if(list != null) {
        String sep= System.getProperty("file.separator");
       
        for(int i = 0; i < list.length; i++) {
          // Each listed name gets the extension appended and is opened under wec through the
          // environment.
          final String fileName = "wec"+sep+list[i]+wecListPropertiesExt;
          System.out.println("opening "+fileName);
          try {
            props = new JExtProperties(env,fileName, null); 
            System.out.println("id="+props.getProperty("id"));
            // Files whose id differs from the applied id, or that have no id, are skipped.
            if(!appliedId.equals(props.getProperty("id"))) {
              continue;
            }
            final String className = props.getProperty("implementation");
            System.out.println("implementation="+props.getProperty("implementation"));
            Class  persistencyClass;
            try {
              persistencyClass = Class.forName(className);
              // The interface Class is looked up once and kept in wecPersistencyIFClass for later
              // iterations and calls.
              if (wecPersistencyIFClass == null) {
                wecPersistencyIFClass = classForName("com.lanvebex.PPRNBregistry.wec.interfaces.WECPersistencyIF");
              }
              
              // check class Implements WECPersistencyIF:
              if(wecPersistencyIFClass.isAssignableFrom(persistencyClass)) {
                // newInstance needs an accessible no-argument constructor; the first match wins
                // and ends the loop.
                instance = (WECPersistencyIF)persistencyClass.newInstance();
                break;
              }
              
            } catch (Exception e) {
              // Class loading or instantiation failures are printed, and the scan moves on to the
              // next file.
              e.printStackTrace();
            }
          } catch (IOException e) {
            // skip settings files that cannot be read
          }
        }
      }
    }
    return instance;
  }
  
  /**
   * Returns the Repository value of the "wec" setting, or null when the setting cannot be loaded.
   */
  private static String getIdFromSetting(CATSession session) 
  {
    String retVal = null;
    try 
    {
      final PPRSettingAdapter settings = PPRSettingAdapter.loadSettingAdapter(session, "wec");
      retVal = settings.getValue("Repository");
      System.out.println("Settings WEC Repository id="+retVal);
    }
    catch (CATPPRAccessError error)
    {
      // Ignore; the default id is used instead.
    }
    return retVal;
  }
  
  static Class wecPersistencyIFClass;
  
  static Class classForName(String implClassName)
  {
    try
    {
      return Class.forName(implClassName);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class becomes a NoClassDefFoundError, an Error that the catch (Exception) in
      // getWECPersistency does not intercept.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
