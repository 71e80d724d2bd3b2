package com.lanvebex.PPRNBregistry.services.implementation;

import com.lanvebex.PPRNBbase.icon.IconsServices;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectIconModelIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.type.PPRTypeServices;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATUtilities;

import java.util.Hashtable;

/**
 * Model for <b>flat</b> icondization of content objects.
 * <p>
 * The keys are built with the BACK-OFFICE type.
 * </p>
 */

public class PPRObjectIconModelImpl implements PPRObjectIconModelIF {

    /**
     * the current specific icon key prefix for out class - <b>null</b> by default
     */
    protected String _objIconPrefix = null;

    // -------------------------------------------------------------------------
    // Prefix
    // -------------------------------------------------------------------------

    /**
     * Sets the prefix used to build object type icon names (the adapter is used when null).
     * 
     * @param iPrefix
     *            object icon prefix
     */
    public void setObjectIconPrefix(String iPrefix) {

        // A null prefix makes getObjectTypeIconName use the UID adapter instead.
        _objIconPrefix = iPrefix;

    };

    // -------------------------------------------------------------------------
    // Icon resolution
    // -------------------------------------------------------------------------

    /**
     * see super class
     */
    public String getIconName(CATSession session, PortalUID uid, int iconSize) {

        String iconName = null;

        if (uid == null)
            return iconName;

        try {

            String iconRefName, staticIconName, dynamicIconName, extensionIconName, size;

            // Only size 1 means small; every other value, including 0 and negatives, maps to
            // normal.
            size = iconSize == 1 ? "small" : "normal";

            // get the iconName key (ex: normal/CDA/B2/Model)
            iconRefName = new StringBuffer(size).append('/').append(uid.getAdapter()).append('/').
            	append(uid.getEnvironment()).append('/').append(uid.getType()).toString();

            // cached name, if any
            staticIconName = IconsServices.getIconName(session, iconRefName, null);
            dynamicIconName = staticIconName;

            // On a cache miss the type icon is resolved through the parent type chain.
            if (dynamicIconName == null)
                dynamicIconName = checkIcon(session, getObjectTypeIconName(session, uid, iconSize), iconSize, null);

            // The type icon, possibly null, becomes the fallback for the extension icon below.
            staticIconName = dynamicIconName;

            // with a file extension the cache key becomes size.extension (ex: normal.doc)
            Hashtable parameters = uid.extractParameters();

            // A non-String Extension value throws inside the try, and the method then returns
            // Shortcut.gif.
            String extension = (parameters == null ? null : (String)parameters.get("Extension"));

            if (extension != null) {
	            // Lowercasing makes the cache key case-insensitive: DOC and doc both use
	            // normal.doc.
	            extension = extension.toLowerCase();
	
	            // Replacing iconRefName moves the final cache write to the size.extension key, so
	            // with an Extension parameter the size/adapter/environment/type key is never
	            // written here.
	            iconRefName = new StringBuffer(size).append('.').append(extension).toString();
	            dynamicIconName = IconsServices.getIconName(session, iconRefName, null);
	
	            // build icon name
	            if (dynamicIconName == null) {
	                // A name registered for the bare extension wins over the built $/I_File_ name.
	                extensionIconName = IconsServices.getIconName(session, extension, null);
	                if (extensionIconName == null)
	                    extensionIconName = getFileExtIconName(session, uid, iconSize, extension);
	                // check it, falling back to the type icon
	                dynamicIconName = checkIcon(session, extensionIconName, iconSize, staticIconName);
	            }
            }

            iconName = dynamicIconName;

            // if no icon was found, use the "undefined" icon, else "Shortcut.gif"
            if (iconName == null) {
                // Fallback order is the registered undefined icon, then Shortcut.gif; the result
                // is cached even when it is a fallback.
                iconName = IconsServices.getIconName(session, "undefined", null);
                if (iconName == null)
                    iconName = "Shortcut.gif";
            }

            // cache final icon name
            IconsServices.cacheIconName(session, iconRefName, iconName);

        } catch (Exception exc) {
            // On any exception nothing is cached and Shortcut.gif is returned.
            exc.printStackTrace();
            iconName = "Shortcut.gif";
        }

        return iconName;
    }

    /**
     * see super class
     */
    public String getObjectStateBasedIconName (CATSession session,
                                             PortalUID  uid,
                                             int        iconSize) {

        // Nothing here depends on state; the state-based name equals the plain icon name.
        return getIconName (session, uid, iconSize);
    }

    // -------------------------------------------------------------------------
    // Private
    // -------------------------------------------------------------------------

    /**
     * Returns the name for a icon file associated to a file extension.
     * <p>
     * The returned name is built with the simple pattern:
     * <tt>$/I_File_</tt> + Extension (upper case) + <tt>.gif</tt>.
     * </p>
     * 
     * @param session current session
     * @param uid the indexable obejct uid
     * @param iconSize icon size
     * @param extension file type extension
     * @return the icon name to be associated to the object
     */
    protected String getFileExtIconName (CATSession session, PortalUID uid, int iconSize, String extension) {

        String iconName = null;

        try {
            StringBuffer buffer = new StringBuffer ();

            // The extension is uppercased: doc gives $/I_File_DOC.gif. A null extension throws, is
            // caught, and null is returned.
            buffer.append ("$/I_File_").append (extension.toUpperCase ()).append (".gif");

            iconName = buffer.toString ();

        } catch (Exception exc) {
            exc.printStackTrace ();
        }

        return iconName;
    }

    /**
     * Returns the type Icon name.
     * 
     * @param session current session
     * @param uid the indexable object uid;
     * @param iconSize icon size
     */
    protected String getObjectTypeIconName (CATSession session, PortalUID uid, int iconSize) {

        // look for the Type associated icon
        // icon name is $/I_<prefix>_<type>.gif, the parent type icon being the fallback

        String iconName = null;

        try {
            String iconPrefix = _objIconPrefix;

            // Example: with no prefix set, adapter CDA and type Model give $/I_CDA_Model.gif.
            if (iconPrefix == null)
                iconPrefix = uid.getAdapter ();

            StringBuffer buffer = new StringBuffer ();
            buffer.append ("$/I_").append (iconPrefix).append ('_').append (uid.getType ()).append (".gif");

            iconName = buffer.toString ();

            // The parent icon goes through the full, overridable getIconName, which caches it and
            // climbs further. It is the fallback when this type's own icon is missing. A null
            // parent UID gives a null fallback.
            PortalUID parentUID = PPRTypeServices.parentPortalUID(uid,session);
            String parentIcon = getIconName(session,parentUID,iconSize);
            iconName = checkIcon (session, iconName, iconSize, parentIcon);

        } catch (Exception exc) {
            exc.printStackTrace ();
        }

        return iconName;
    }

    /**
     * Check icon existence (returns the fallbackName if icon is missing).
     * <p>
     * Names starting with <tt>$/</tt> are looked up first under <tt>icons/&lt;size&gt;</tt>,
     * then under <tt>icons</tt>.
     * </p>
     * 
     * @param session current session
     * @param iconName the icon file name, or a resource name starting with $/
     * @param iconSize icon size
     * @param fallbackName fallback name in case of miss
     */
    protected static String checkIcon (CATSession session, String iconName, int iconSize, String fallbackName) {

        // A null name returns null, not fallbackName.
        if (iconName == null)
            return iconName;

        String result = iconName;

        // file icon
        if (! iconName.startsWith ("$/")) {
            StringBuffer buffer = new StringBuffer ();
            // Plain names are searched as /resources/graphic/<name> under CATInstallPath; a miss
            // yields fallbackName.
            buffer.append ("/resources/graphic/").append (iconName);

            // check for the result
            if (CATUtilities.searchFile (session.getEnv ().getValue ("CATInstallPath", null), buffer.toString ()) == null)
                // fall back
                result = fallbackName;
        }
        // resource
		else {
            // Dropping only the $ keeps the leading slash, so $/I_File_DOC.gif becomes
            // /I_File_DOC.gif and is checked as icons/small/I_File_DOC.gif and
            // icons/I_File_DOC.gif.
            iconName = iconName.substring (1);
            String size = iconSize == 1 ? "small" : "normal";
            String rscName = new StringBuffer().append ("icons").append ('/').append (size).append (iconName).toString ();

            // fall back
            fallbackName = checkIcon (session, new StringBuffer().append ("icons").append (iconName).toString (), iconSize, fallbackName);
            // The unsized name is checked first and becomes the fallback of the sized check, so
            // the sized icon wins when both exist. These names lack $/, so recursion stops after
            // one level.
            result = fallbackName;

            // check the sized resource name
            result = checkIcon (session, rscName, iconSize, result);
        }

        return result;
    }

    // -------------------------------------------------------------------------
    // List icon
    // -------------------------------------------------------------------------

    /**
     * Returns the small icon name.
     */
    public String getListIconName (CATSession session, PortalUID uid) {

        // Size 1 selects the small icons.
        return getIconName (session, uid, 1);
    }

}
