package com.lanvebex.PPRNBregistry.services.implementation;

import com.lanvebex.PPRNBbase.interfaces.PPRCriteriaModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectNameModelIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.query.PPRQueryServices;
import com.lanvebex.catjsystem.CATSession;

import java.util.Hashtable;

/**
 * Model for content objects' naming.
 * <p>
 * Convention is to use the <tt>Nickname</tt> attribute (or <tt>nickname</tt>, <tt>NickName</tt>),
 * or the last segment of the ID when the UID has no parameters.
 * </p>
 * <p>
 * If the UID has no ID, the name is the type name as it appears in the type list
 * for the associated adapter and environment.
 * </p>
 */

public class PPRObjectNameModelImpl implements PPRObjectNameModelIF {

    // -------------------------------------------------------------------------
    // Model
    // -------------------------------------------------------------------------

    /**
     * see super class
     */
    public String getObjectName (CATSession session, PortalUID uid) {

        // A null UID gives an empty name; this method never returns null.
        if (uid == null)
            return "";

        // An empty ID is treated like a missing one and falls through to the type name.
        if ((uid.getID() != null) && (uid.getID().length() != 0)) {
            String nickname = null;
            Hashtable parameters = uid.extractParameters();

            // With parameters present the ID is not used, so a UID with parameters but no nickname
            // variant gets an empty name.
            if ((parameters != null) && (parameters.size() > 0)) {
                nickname = (String)parameters.get("Nickname");
                if (nickname == null) nickname = (String)parameters.get("nickname");
                if (nickname == null) nickname = (String)parameters.get("NickName");
            }
            else {
                String id = uid.getID();
                // Example: ID a/b/doc gives doc. An ID without a slash, or ending in one, gives an
                // empty name.
                int idx = id.lastIndexOf('/');
                if (idx > -1) {
                    nickname = id.substring(idx + 1);
                }
            }

            return nickname != null ? nickname : "";
        }

        // no ID: use the type name
        return getTypeName(session, uid);
    }

    /**
     * see super class
     */
    public String getTypeName (CATSession session, PortalUID uid) {

        String result = null;

        // Any failure, including a null UID, leaves result null and ends as an empty string.
        try { 
            PPRCriteriaModelIF critModel = PPRQueryServices.getCriteriaModel(session, uid.getAdapter());
            
            if (critModel != null) 
                result = critModel.getTypeList(session, uid.getEnvironment()).getNLSName(session, uid.getType());
        }
        catch (Exception exc) {}
        
        if (result == null) {
            result = "";
        }
        
        return result;
    }

}
