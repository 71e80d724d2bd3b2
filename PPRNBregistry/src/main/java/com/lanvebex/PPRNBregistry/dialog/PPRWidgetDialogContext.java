package com.lanvebex.PPRNBregistry.dialog;

import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogContextIF;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogIF;

import java.util.Hashtable;

/**
 * Representa la información contextual asociada a un PPRWidgetDialog.
 */
public class PPRWidgetDialogContext implements PPRWidgetDialogContextIF
{
  /**
   * Widget ID (from the path).
   */
  private String _widgetId = null;

  /**
   * Widget Name.
   */
  private String _widgetName = null;

  /**
   * Table of non standard properties defined by the developers.
   */
  private Hashtable _properties = null;

  /**
   * Constructor from a widget dialog itself.
   * 
   * @param iWidgetDialog
   *          : the widget to get the information from.
   */
  public PPRWidgetDialogContext(PPRWidgetDialogIF iWidgetDialog)
  {
    // A null widget leaves both the ID and the name null.
    if (iWidgetDialog != null)
    {
      // Sets the standards properties.
      _widgetId = iWidgetDialog.getWidgetID();
      _widgetName = iWidgetDialog.getCtrlName();
    }
  }

  /**
   * Provides the calling panel ID associated.
   * 
   * @return the <code>String</code> object representing the ID of the caller.
   */
  public String getWidgetID()
  {
    return _widgetId;
  }

  /**
   * Provides the calling panel Name associated.
   * 
   * @return the <code>String</code> object representing the name of the
   *         caller.
   */
  public String getWidgetName()
  {
    return _widgetName;
  }

  /**
   * Provides the property specified by the developer. If the key does not
   * exists, the function returns <b>null</b>.
   * 
   * @param iPropName
   *          : the key (name) of the needed information.
   * 
   * @return the property value as a <code>String</code>, or null.
   */
  public String getWidgetProperty(String iPropName)
  {
    // Returns null when the name is null or no property table exists. Non-String values are
    // returned through toString().
    Object ret = _properties != null && iPropName != null ? _properties
        .get(iPropName) : null;
    return ret == null ? null : ret.toString();
  }

  /**
   * Prints the context to the string.
   */
  public String toString()
  {
    // With name "Nav" and no ID, this gives "PPRWidgetDialogContext[Nav,null]".
    return "PPRWidgetDialogContext[" + _widgetName + "," + _widgetId + "]";
  }
}
