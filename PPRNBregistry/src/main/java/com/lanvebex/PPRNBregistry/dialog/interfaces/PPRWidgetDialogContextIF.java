package com.lanvebex.PPRNBregistry.dialog.interfaces;

/**
 * This interface represent the context of the PPR widget page, once created in the PPR Navigator
 * 
 */
public interface PPRWidgetDialogContextIF 
{
    /**
     * get name of the widget factory declared in D. The tag is ctrlName in the XML, or the name of the page in the NLS file.
     * @return widget name
     */
    public String getWidgetName();

    /**
     * This method return title/id provided by D in the XML file of the PPR widget.
     * @return widget id
     */
    public String getWidgetID();

    /**
     * This method is used to get a property from the PPRNBregistry.widgets configuration file.
     * @param propertyName the name of the property
     * @return the property value (insensitive case)
     */
    String getWidgetProperty(String propertyName);
}
