package com.lanvebex.PPRNBregistry.action;

import com.lanvebex.PPRNBbase.resource.JExtProperties;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/** 
 *  Class that contains the configuration of the Registry System
 **/
public class PPRRegistryManagerConfiguration
{
 
  private static CATTrace       _trace      = CATTrace.getTrace("PPRActionManager");
  /**
   * One loaded settings file per slot. Indices passed to the accessors below must lie in
   * 0..size()-1.
   */
  JExtProperties[] h_settings =null;

  
  protected PPRRegistryManagerConfiguration()
  {
  }

  public void destroy()
  {
    h_settings = null;
  }

  /**
   *  Loads every pprregistry .settings file found under the install path
   */
  public void init(CATEnvironment env)
  {
    _trace.println("PPRRegistryManagerConfiguration init");
    String installPath = env.getValue( "CATInstallPath", null ); 
    String[] list_file = CATUtilities.searchFileNames(installPath, "resources/pprregistry", ".settings");
    
    if (list_file != null)
    {
    	// A file that cannot be read or parsed gets no slot, so every slot up to size() is loaded.
    	Vector loaded = new Vector(list_file.length);
    	// windows return \ and UNIX /
    	String separator = System.getProperty("file.separator");
    	for(int k=0 ; k<list_file.length; k++)
	    {
    		String fileResource = "pprregistry"+separator+list_file[k]+".settings";
    		try {
				loaded.addElement(new JExtProperties(env, fileResource, null));
			} catch (IOException | IllegalArgumentException e) {
				e.printStackTrace();
			}
	    }
    	h_settings = new JExtProperties[loaded.size()];
    	loaded.copyInto(h_settings);
    }
    else
    {
      System.err.println( "list_file is null. No O2A actions available" );
      System.err.println( "InstallPath=" + env.getValue( "CATInstallPath", null ) );
      System.err.println( "System file separator=" + System.getProperty("file.separator") );
      System.err.println( "File.pathSeparator=" + File.pathSeparator );
    }
  } 

  /**
   * Returns 0 before init, after destroy, or when no settings file was found.
   */
  public int size()
  {
    if (h_settings != null)
      return h_settings.length;
    return 0;
  }
  
  
  /** 
   * i : index of JExtProperties
   * return true if WP supported
   **/
  public boolean  isWPSupported(int i)
  {
	  String  valueWPS = h_settings[i].getProperty( "WPSEnvironmentSupported", "no" );
	  return valueWPS.equalsIgnoreCase("yes");
  }
  /** 
   *  Returns true when the PortalEnvironment setting is "all" or matches
   *  the given portal, case insensitive
   */
  public boolean isAvailableInPortal(String portalRefName, int i)
  {
	String value = h_settings[i].getProperty( "PortalEnvironment", "all" );
    return ( (value.equalsIgnoreCase("all")) || (value.equalsIgnoreCase(portalRefName)));
  }
   
  public String getNameValue(int i)
  {
    return h_settings[i].getProperty( "Name");
  }
 
  public String getImplValue(int i)
  {
    return h_settings[i].getProperty( "Impl");
  }
 

  public String getControlerValue(int i)
  {
    return  h_settings[i].getProperty( "Ctrl");
  }
 
  
  /**
   * Returns the categories in which the action is supposed to be displayed,
   * read from the comma separated Category setting.
   * @param i   : index of the settings
   */
  public String[] getCategoryValue(int i)
  { 
    String category= h_settings[i].getProperty( "Category");
    if (category==null)
      {return null;}
    
    // handle ex: mySettingValue="security,administration,administration2"
    
    Vector parts=new Vector();
    
    // Splits only while a comma appears after the first character, so a value that starts with a
    // comma is returned as one element.
    while(category.indexOf(",") > 0) 
    {
      String mStringPart1= category.substring(0, category.indexOf(","));
      String mStringPart2= category.substring(category.indexOf(",")+1);
      
      parts.addElement(mStringPart1.trim()); // append the extracted part without any leading nor trailing blank
      
      category=mStringPart2.trim(); // remove any leading and trailing blanks
    } 
    // Do not forget to assign the remaining String chunk to the Vector Once the while loop 
    // has discovered that there was no "," left in the String
    parts.addElement(category.trim()); // append the remaining string without any leading nor trailing blank
     
    String[] categories=new String[parts.size()];
        
    for(int k=0; k<categories.length; k++)
    {categories[k]=(String)parts.elementAt(k);}
    return categories;
   
  }
}
