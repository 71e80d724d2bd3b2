package com.lanvebex.PPRNBregistry.services.implementation;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.catjsystem.CATSession;

import java.util.Hashtable;

/**
 * Model for flat <b>file based</b> icondization: specific icon for each filetype extension.
 * <p>
 * When the UID carries no <tt>Extension</tt> parameter, the object type is used as the extension.
 * </p>
 */

public class PPRFileBasedIconModelImpl extends PPRObjectIconModelImpl {

    // -------------------------------------------------------------------------
    // Icon resolution
    // -------------------------------------------------------------------------

    /**
     * see super class
     */
    public String getIconName (CATSession session, PortalUID uid, int size) {
        // A null UID yields null, the same as the super class gives for it.
        if (uid == null)
            return null;

        // the file extension is expected as a UID parameter
        Hashtable parameters = uid.extractParameters ();

        // An Extension parameter already present is used as is.
        if ((parameters != null) && parameters.containsKey ("Extension"))
            return super.getIconName (session, uid, size);
        // allow getIconName call in non file-based mode
        PortalUID newUid = PortalUIDServices.convertToUID (uid.toString ());
        // The type is used as the extension, so a type Model is looked up under normal.model
        // and, failing that, as $/I_File_MODEL.gif.
        newUid.addParameter ("Extension", uid.getType ());
        return super.getIconName (session, newUid, size);
    }

}
